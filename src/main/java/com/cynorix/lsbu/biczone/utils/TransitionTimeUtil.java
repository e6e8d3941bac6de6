/*
 * Converts transition times to and from a compact eight-bit code, with a two-bit resolution above
 * a six-bit step. genTransTimeData must run first: it fills the public static lists of labelled
 * entries, one of second values and one of minute values. The lookup methods search those lists by
 * resolution and step and hit null lists if generation has not run. extract and toInt encode and
 * decode the eight-bit value directly without the lists. The mWithMs flag persists between calls
 * and decides whether tenth-of-a-second entries are generated.
 */
package com.cynorix.lsbu.biczone.utils;

import android.content.Context;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.database.Model.TransTypeData;
import com.cynorix.lsbu.biczone.service.scenelist.model.STEP_RESOLUTION;

import java.util.ArrayList;
import java.util.List;

public class TransitionTimeUtil {

    private static final int MIN_NUM_STEP = 0;
    /**
     * toInt clamps steps to 0..62, which fits the six low bits.
     */
    private static final int MAX_NUM_STEP = 62;

    /**
     * Defaults to true; the one-argument genTransTimeData reuses whatever the last two-argument
     * call stored.
     */
    private static boolean mWithMs = true;

    /**
     * Index 0 carries the seconds label and index 1 the minutes label, both read from string
     * resources.
     */
    public static List<TransTypeData> transTypeDatas;
    /**
     * Element 0 holds second entries including tenths, element 1 the minute entries; getTransData
     * searches only this list.
     */
    public static List<List<TransData>> transTypeValueDatas;
    /**
     * Like transTypeValueDatas without the tenth-of-a-second entries; element 1 is the same minute
     * list object.
     */
    public static List<List<TransData>> transTypeValueNoDecimalDatas;

    // ------------------------------------------------------------> //
    // -------Find a transition time from resolution and step--------//
    // ------------------------------------------------------------> //
    public static int getTransTime(int resolution , int step){
        int transTime = 0;
        TransData transTimeData = getTransData(resolution, step);
        if(transTimeData != null){
            // 0 is also returned when nothing matches, the same as for the real entry at
            // resolution 0, step 0, whose index is 0.
            transTime = transTimeData.getmIndex();

        }
        return transTime;
    }
    public static float findTransTimeSec(int resolution, int step){
        float transTimeSec = 0;
        TransData transTimeData = getTransData(resolution, step);
        if(transTimeData != null){
            transTimeSec = transTimeData.getmSec();
        }
        return transTimeSec;
    }
    public static String findStrTransTime(int resolution, int step){
        String strTransTime = "";
        TransData transTimeData = getTransData(resolution, step);
        if(transTimeData != null){
            strTransTime = transTimeData.getmTimeValue() +" " + transTimeData.getmType();
        }
        return strTransTime;
    }

    /**
     * Linear search returning the first entry with matching resolution and step, or null. The
     * inner break leaves one list and isFound leaves the outer loop.
     */
    private static TransData getTransData(int resolution, int step){
        boolean isFound = false;
        TransData transTimeData = null;
        for(int i = 0; i < transTypeValueDatas.size(); i++){
            List<TransData> uiTransValue = transTypeValueDatas.get(i);
            for(int j = 0; j < uiTransValue.size(); j++){
                TransData tempTransData = uiTransValue.get(j);
                if(tempTransData.getmResolution() == resolution && tempTransData.getmStep() == step){
                    transTimeData = tempTransData;
                    isFound = true;
                    break;
                }
            }
            if(isFound){
                break;
            }
        }
        return transTimeData;
    }

    public static void genTransTimeData(Context context, boolean withMs) {
        mWithMs = withMs;
        genTransTimeData(context);

    }
    public static void genTransTimeData(Context context) {

        String mSec = context.getString(R.string.trans_time_secs);
        String mMin = context.getString(R.string.trans_time_mins);

        transTypeDatas = new ArrayList<>();
        transTypeDatas.add(new TransTypeData(0, mSec));
        transTypeDatas.add(new TransTypeData(1, mMin));

        transTypeValueDatas = new ArrayList<>();
        transTypeValueNoDecimalDatas = new ArrayList<>();
        List<TransData> mSecDatas = new ArrayList<TransData>();
        List<TransData> mSecNoDecimalDatas = new ArrayList<TransData>();
        int mIndex = 0;
        int viewIndex = 0;
        // With tenths, i from 0 to 6 yields resolution 0 steps 0..62 for 0.0 to 6.2 s, one step
        // per tenth. i from 7 to 62 yields resolution 1 with step equal to the seconds.
        for(int i = 0 ; i < MAX_NUM_STEP + 1; i++){
            if(i>=MIN_NUM_STEP && i < 7){
                String tempMs = i + "";
                mSecDatas.add(new TransData(tempMs, 0, viewIndex, mSec,
                        mIndex, Float.parseFloat(tempMs)));
                mSecNoDecimalDatas.add(new TransData(tempMs, 0, viewIndex, mSec,
                        mIndex, Float.parseFloat(tempMs)));
                // Both counters advance nine places even when tenths are off, so whole seconds
                // 0..6 keep steps 0, 10, ..., 60 in both modes.
                for(int j = 1; j < 10 ; j++){
                    mIndex++;
                    viewIndex++;
                    if(mWithMs) {
                        tempMs = i + "." + j;
                        mSecDatas.add(new TransData(tempMs, 0, viewIndex, mSec,
                                mIndex, Float.parseFloat(tempMs)));
                        // Stops at 6.2 s, step 62. The break sits inside the mWithMs branch, so
                        // without tenths the counters reach 70 instead of 63 after i = 6, shifting
                        // every later mIndex by 7.
                        if(i == 6) if(j == 2) break;
                    }

                }
                mIndex++;
                viewIndex++;
            }else if(i >= 7){
                mIndex++;
                String tempMs = i+"";
                mSecDatas.add(new TransData(tempMs, 1, i, mSec,
                        mIndex, Float.parseFloat(tempMs)));
                mSecNoDecimalDatas.add(new TransData(tempMs, 1, i, mSec,
                        mIndex, Float.parseFloat(tempMs)));
            }
        }
        // Resolution 2 covers 70..620 s in tens, with step = seconds / 10, so steps 7..62.
        for( int i = 70 ; i <= 620; i+=10){
            int uiIndex = i/10;
            mIndex++;
            String tempMs = i+"";
            mSecDatas.add(new TransData(tempMs, 2, uiIndex, mSec, mIndex, Float.parseFloat(tempMs)));
            mSecNoDecimalDatas.add(new TransData(tempMs, 2, uiIndex, mSec, mIndex, Float.parseFloat(tempMs)));
        }
        transTypeValueDatas.add(mSecDatas);
        transTypeValueNoDecimalDatas.add(mSecNoDecimalDatas);
        List<TransData> mMinDatas = new ArrayList<TransData>();
        int uiIndex = 0;
        // Resolution 3 steps 0..62 carry values 0..620 labelled in minutes. The last argument is
        // that labelled number itself, as for the second entries.
        for( int i = 0 ; i <= 620 ; i += 10){
            if(i != 0) uiIndex = i/10;
            mIndex++;
            String tempMs = i+"";
            mMinDatas.add(new TransData(tempMs, 3, uiIndex, mMin, mIndex, Float.parseFloat(tempMs)));
        }

        transTypeValueDatas.add(mMinDatas);
        transTypeValueNoDecimalDatas.add(mMinDatas);
    }

    // ------------------------------------------------------------> //
    // ---------------------Extract/Convert---------------------//
    // ------------------------------------------------------------> //
    public static TransData extract(int eightBitsTime){
        // >> binds tighter than &, so this is (bits >> 6) & 3. 135 (0b10000111) gives resolution 2
        // and step 7, the 70 s entry.
        int resolution = eightBitsTime >> 6 & 0b11;
        int step = eightBitsTime & 0b111111;
        return new TransData("", resolution, step, "", 0, 0);
    }

    /**
     * Resolutions are tried in list order, and the first whose maxSecond() is at least totalSecond
     * wins, so finest-first order gives the finest fitting step. The division truncates toward
     * zero.
     */
    public static TransData extract(int totalSecond, List<STEP_RESOLUTION> resolutions){
        if (resolutions == null)
        {
            resolutions = new ArrayList<>();
            resolutions.add(STEP_RESOLUTION.BY_100_MILLISECONDS);
            resolutions.add(STEP_RESOLUTION.BY_1_SECOND);
            resolutions.add(STEP_RESOLUTION.BY_10_SECONDS);
            resolutions.add(STEP_RESOLUTION.BY_10_MINUTES);
        }

        for (STEP_RESOLUTION resolution : resolutions) {
            if (totalSecond <= resolution.maxSecond()) {
                int step = (int) ((double) totalSecond / resolution.bySecond());
                return new TransData(step, resolution);
            }
        }

        // A value beyond every listed maximum falls back to the largest step at BY_10_MINUTES.
        return new TransData(MAX_NUM_STEP, STEP_RESOLUTION.BY_10_MINUTES);
    }

    public static int toInt(int step, STEP_RESOLUTION resolution) {
        return toInt(step, resolution.getValue());
    }

    public static int toInt(int step, int resolution){
        // The step is clamped to 0..62 and the resolution shifted into bits 6 and 7: step 7 with
        // resolution 2 gives 128 | 7 = 135, and step 70 is cut to 62. Only resolutions 0 to 3 keep
        // the result within eight bits.
        int valueOfSetting = Math.min(Math.max(step, MIN_NUM_STEP), MAX_NUM_STEP);
        resolution = resolution << 6;
        valueOfSetting = valueOfSetting | resolution;
        return valueOfSetting;
    }
}
