/*
 * Builds the transition-time tables once, then checks that a step count and a resolution map to a
 * label and to seconds, and that they pack into one int and unpack again.
 */
package com.cynorix.lsbu.biczone.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.TransData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransitionTimeUtilTest {

    @Test
    public void transitionTimeByteRoundTripsThroughTheTables() {
        Context context = RuntimeEnvironment.getApplication();
        TransitionTimeUtil.genTransTimeData(context, true);
        // 1.5 s is 15 steps of 100 ms; 100 s is 10 steps of 10 s
        assertEquals("1.5 " + context.getString(R.string.trans_time_secs), TransitionTimeUtil.findStrTransTime(0, 15));
        assertEquals(100f, TransitionTimeUtil.findTransTimeSec(2, 10), 0f);
        // toInt(steps, resolution) puts steps in the low six bits and resolution in the top two:
        // 10 | 2 << 6 = 138. Asking for 99 steps, more than six bits hold, is expected to give 62.
        int oneByte = TransitionTimeUtil.toInt(10, 2);
        TransData back = TransitionTimeUtil.extract(oneByte);
        assertEquals(2, back.getmResolution());
        assertEquals(10, back.getmStep());
        assertEquals(62 | 3 << 6, TransitionTimeUtil.toInt(99, 3));
    }
}
