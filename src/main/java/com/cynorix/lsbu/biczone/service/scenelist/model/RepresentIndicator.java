/*
 * Pairs a list of indicator types with a time interval stored as a double. The setter keeps the
 * list it is given, so later changes to that list show through here.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

import java.util.List;

public class RepresentIndicator {
    private List<IndicatorType> indicators;
    private double timeInterval;

    public List<IndicatorType> getIndicators() {
        return indicators;
    }

    public void setIndicators(List<IndicatorType> indicators) {
        this.indicators = indicators;
    }

    public double getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(double timeInterval) {
        this.timeInterval = timeInterval;
    }
}
