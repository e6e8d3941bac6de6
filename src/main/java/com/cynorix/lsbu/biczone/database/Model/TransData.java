/*
 * Holds one transition-time choice for a wheel picker, which shows the time value string as its
 * label.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.service.scenelist.model.STEP_RESOLUTION;
import com.cynorix.lsbu.biczone.view.wheelview.interfaces.IPickerViewData;

public class TransData implements IPickerViewData {

    private String mTimeValue;
    private int mResolution;
    private int mStep;
    private String mType;
    private int mIndex;
    private float mSec;
    private STEP_RESOLUTION stepResolution;

    /**
     * Fills every field except stepResolution, which stays null.
     */
    public TransData(String timeValue, int resolution, int step, String type, int index, float sec) {
        this.mTimeValue = timeValue;
        this.mResolution = resolution;
        this.mStep = step;
        this.mType = type;
        this.mIndex = index;
        this.mSec = sec;
    }

    /**
     * Sets only the step and the step resolution. The time value stays null, so getPickerViewText
     * returns null for objects built this way, and the other numbers stay 0.
     */
    public TransData(int step, STEP_RESOLUTION stepData) {
        this.mStep = step;
        this.stepResolution = stepData;
    }


    @Override
    public String getPickerViewText() {
        return this.mTimeValue;
    }

    public String getmTimeValue() {
        return mTimeValue;
    }

    public int getmResolution() {
        return mResolution;
    }

    public int getmStep() {
        return mStep;
    }

    public String getmType() {
        return mType;
    }

    public int getmIndex() {
        return mIndex;
    }

    public float getmSec() {
        return mSec;
    }

    public STEP_RESOLUTION getStepResolution() {
        return stepResolution;
    }

}
