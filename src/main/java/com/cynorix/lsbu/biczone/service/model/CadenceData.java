/*
 * Holds one sensor cadence setting as eight plain ints and builds it from a mesh
 * SensorCadenceStatus reply. get reads each part of the reply's cadence in turn and turns the
 * loosely typed delta and fast cadence values into ints. It leaves any part it cannot read at 0.
 * The setters accept any int without checks.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

import no.nordicsemi.android.meshprovisioner.sensorutils.DevicePropertyCharacteristic;
import no.nordicsemi.android.meshprovisioner.sensorutils.StatusTriggerDelta;
import no.nordicsemi.android.meshprovisioner.sensorutils.StatusTriggerType;
import no.nordicsemi.android.meshprovisioner.transport.SensorCadenceStatus;

// Cadence has: Period Divisor ( state ), Trigger Type ( state ), Trigger Delta ( state ), min Interval ( state ), fast Cadence Low ( state ), fast Cadence High ( state )
public class CadenceData {
    /**
     * Every field starts at 0, which is also what get stores for a missing or unreadable part.
     */
    private int property = 0;
    private int periodDivisor = 0;
    private int triggerType = 0;
    private int deltaDown = 0;
    private int deltaUp = 0;
    private int minInterval = 0;
    private int cadenceLow = 0;
    private int cadenceHigh = 0;

    public CadenceData() {
    }

    /**
     * Takes the values in the same order that get reads them from the reply.
     */
    public CadenceData(int property, int periodDivisor, int triggerType, int deltaDown, int deltaUp, int minInterval, int cadenceLow, int cadenceHigh) {
        this.property = property;
        this.periodDivisor = periodDivisor;
        this.triggerType = triggerType;
        this.deltaDown = deltaDown;
        this.deltaUp = deltaUp;
        this.minInterval = minInterval;
        this.cadenceLow = cadenceLow;
        this.cadenceHigh = cadenceHigh;
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public int getPeriodDivisor() {
        return periodDivisor;
    }

    public void setPeriodDivisor(int periodDivisor) {
        this.periodDivisor = periodDivisor;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public int getDeltaDown() {
        return deltaDown;
    }

    public void setDeltaDown(int deltaDown) {
        this.deltaDown = deltaDown;
    }

    public int getDeltaUp() {
        return deltaUp;
    }

    public void setDeltaUp(int deltaUp) {
        this.deltaUp = deltaUp;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public int getCadenceLow() {
        return cadenceLow;
    }

    public void setCadenceLow(int cadenceLow) {
        this.cadenceLow = cadenceLow;
    }

    public int getCadenceHigh() {
        return cadenceHigh;
    }

    public void setCadenceHigh(int cadenceHigh) {
        this.cadenceHigh = cadenceHigh;
    }

    // Cadence has: Period Divisor ( state ), Trigger Type ( state ), Trigger Delta ( state ), min Interval ( state ), fast Cadence Low ( state ), fast Cadence High ( state )
    public static CadenceData get(SensorCadenceStatus cadenceData) {
        // Each local starts at 0 and changes only when the reply holds a usable value. The
        // constructor call at the end builds the returned object, so this empty instance is
        // replaced.
        CadenceData result = new CadenceData();
        int propertyValue = 0;
        int periodDivisorValue = 0;
        int triggerTypeValue = 0;
        int deltaDownValue = 0;
        int deltaUpValue = 0;
        int minIntervalValue = 0;
        int cadenceLowValue = 0;
        int cadenceHighValue = 0;

        // Property:
        propertyValue = cadenceData.getCadence().getDeviceProperty().getPropertyId();
        GlobalClass.myLoge("CadenceData", "propertyId:" + propertyValue);

        // Period Divisor:
        periodDivisorValue = (int) cadenceData.getCadence().getPeriodDivisor();

        // Trigger Type:
        StatusTriggerType statusTriggerType = cadenceData.getCadence().getTriggerType();
        // A null trigger type leaves triggerTypeValue at 0.
        if (statusTriggerType != null) {
            triggerTypeValue = (int) statusTriggerType.getStatusTriggerType();
        }

        // Delta:
        StatusTriggerDelta delta = cadenceData.getCadence().getDelta();
        GlobalClass.myLoge("CadenceData", "delta:" + delta);
        // Down and up come back as general objects, so each is checked by runtime type. An Integer
        // is kept, a Float is cut toward zero (2.9f gives 2, -1.5f gives -1), a Boolean becomes 1
        // or 0, and a String is only logged. A String, any other type, null or a null delta leaves
        // the value at 0.
        if (delta != null) {
            if (delta.getDown() instanceof Integer) {
                GlobalClass.myLoge("CadenceData", "deltaDown:This is an Integer");
                deltaDownValue = (Integer) delta.getDown();
            } else if (delta.getDown() instanceof String) {
                GlobalClass.myLoge("CadenceData", "deltaDown:This is an String");
            } else if (delta.getDown() instanceof Float) {
                GlobalClass.myLoge("CadenceData", "deltaDown:This is an Float");
                deltaDownValue = ((Float) delta.getDown()).intValue();
            } else if (delta.getDown() instanceof Boolean) {
                GlobalClass.myLoge("CadenceData", "deltaDown:This is an Boolean");
                if ((Boolean) delta.getDown()) {
                    deltaDownValue = 1;
                } else {
                    deltaDownValue = 0;
                }
            }

            // The up value follows the same type rules as deltaDown, and it is read independently,
            // so one side can be set while the other stays 0.
            if (delta.getUp() instanceof Integer) {
                GlobalClass.myLoge("CadenceData", "deltaUp:This is an Integer");
                deltaUpValue = (Integer) delta.getUp();
            } else if (delta.getUp() instanceof String) {
                GlobalClass.myLoge("CadenceData", "deltaUp:This is an String");
            } else if (delta.getUp() instanceof Float) {
                GlobalClass.myLoge("CadenceData", "deltaUp:This is an Float");
                deltaUpValue = ((Float) delta.getUp()).intValue();
            } else if (delta.getUp() instanceof Boolean) {
                GlobalClass.myLoge("CadenceData", "deltaUp:This is an Boolean");
                if ((Boolean) delta.getUp()) {
                    deltaUpValue = 1;
                } else {
                    deltaUpValue = 0;
                }
            }
        }

        // Min Interval:
        minIntervalValue = cadenceData.getCadence().getStatusMinInterval();

        // Fast Cadence Low:
        DevicePropertyCharacteristic fastCadenceLow = cadenceData.getCadence().getFastCadenceLow();
        // Fast cadence low uses the same type rules as the delta; a null characteristic leaves 0.
        if (fastCadenceLow != null) {
            if (fastCadenceLow.getValue() instanceof Integer) {
                GlobalClass.myLoge("CadenceData", "cadenceLow:This is an Integer");
                cadenceLowValue = (Integer) fastCadenceLow.getValue();
            } else if (fastCadenceLow.getValue() instanceof String) {
                GlobalClass.myLoge("CadenceData", "cadenceLow:This is an String");
            } else if (fastCadenceLow.getValue() instanceof Float) {
                GlobalClass.myLoge("CadenceData", "cadenceLow:This is an Float");
                cadenceLowValue = ((Float) fastCadenceLow.getValue()).intValue();
            } else if (fastCadenceLow.getValue() instanceof Boolean) {
                GlobalClass.myLoge("CadenceData", "cadenceLow:This is an Boolean");
                if ((Boolean) fastCadenceLow.getValue()) {
                    cadenceLowValue = 1;
                } else {
                    cadenceLowValue = 0;
                }
            }
        }

        // Fast Cadence High:
        DevicePropertyCharacteristic fastCadenceHigh = cadenceData.getCadence().getFastCadenceHigh();
        // Fast cadence high follows the same rules, so for example a Boolean true gives 1 and a
        // Float 7.6f gives 7.
        if (fastCadenceHigh != null) {
            if (fastCadenceHigh.getValue() instanceof Integer) {
                GlobalClass.myLoge("CadenceData", "cadenceHigh:This is an Integer");
                cadenceHighValue = (Integer) fastCadenceHigh.getValue();
            } else if (fastCadenceHigh.getValue() instanceof String) {
                GlobalClass.myLoge("CadenceData", "cadenceHigh:This is an String");
            } else if (fastCadenceHigh.getValue() instanceof Float) {
                GlobalClass.myLoge("CadenceData", "cadenceHigh:This is an Float");
                cadenceHighValue = ((Float) fastCadenceHigh.getValue()).intValue();
            } else if (fastCadenceHigh.getValue() instanceof Boolean) {
                GlobalClass.myLoge("CadenceData", "cadenceHigh:This is an Boolean");
                if ((Boolean) fastCadenceHigh.getValue()) {
                    cadenceHighValue = 1;
                } else {
                    cadenceHighValue = 0;
                }
            }
        }

        // The argument order must match the constructor: property, divisor, trigger type, delta
        // down, delta up, min interval, cadence low, cadence high.
        result = new CadenceData(propertyValue, periodDivisorValue, triggerTypeValue, deltaDownValue, deltaUpValue, minIntervalValue, cadenceLowValue, cadenceHighValue);

        return result;
    }
}
