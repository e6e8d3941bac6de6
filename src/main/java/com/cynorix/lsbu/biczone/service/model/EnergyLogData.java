/*
 * Pairs a list of integer kWh readings with a list of float period times; nothing here keeps the
 * two lists the same length, and both stay null until set.
 */
package com.cynorix.lsbu.biczone.service.model;

import java.util.List;

/**
 * 에너지 로그 데이터
 */
public class EnergyLogData {

    private List<Integer> kwHrs;

    private List<Float> periodTimes;

    public List<Integer> getKwHrs() {
        return kwHrs;
    }

    public void setKwHrs(List<Integer> kwHrs) {
        this.kwHrs = kwHrs;
    }

    public List<Float> getPeriodTimes() {
        return periodTimes;
    }

    public void setPeriodTimes(List<Float> periodTimes) {
        this.periodTimes = periodTimes;
    }
}
