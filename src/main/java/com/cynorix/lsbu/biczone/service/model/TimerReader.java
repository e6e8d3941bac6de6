/*
 * Packs and unpacks an 80-bit scene timer schedule held as a string of '0' and '1' characters,
 * laid out as the eleven fixed-width fields listed in ALL_CNT_LIST. parseLsbuSceneTime slices such
 * a string by those widths, reads each field through the IDX_ positions and fills a
 * TimerDetailModel with a formatted start time and transition settings. composeLsbuSceneTime works
 * the other way: it takes a model's start time and transition values and passes plain numbers to
 * composeLsbuSchedule. composeLsbuSchedule builds the bit string, cuts it into ten bytes and
 * returns them as hex. Years are stored as an offset from TimeUtils.getMinYear, and months as a
 * single set bit.
 */
package com.cynorix.lsbu.biczone.service.model;

import android.util.Log;

import com.cynorix.lsbu.biczone.database.Model.TimerDetailModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TimeUtils;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class TimerReader {
    private static String TAG = "TimerReader";

    // Bit widths of the timer fields
    private static final int CNT_SCENE_NUM = 16;
    /**
     * Resolution (2 bits) and steps (6 bits) sit side by side right after the scene number, and
     * composeLsbuSchedule writes them as one 8-bit transition-time value instead of two fields.
     */
    private static final int CNT_TRANSRESOLUTION = 2;
    private static final int CNT_TRANSSTEPS = 6;
    private static final int CNT_DAYOFWEEK = 7;
    private static final int CNT_SECOND = 6;
    private static final int CNT_MINUTE = 6;
    private static final int CNT_HOUR = 5;
    private static final int CNT_DAY = 5;
    /**
     * One bit per month rather than a month number, so June is 1 << 5 = 32.
     */
    private static final int CNT_MONTH = 12;
    private static final int CNT_YEAR = 7;
    /**
     * The widths sum to 16+2+6+7+6+6+5+5+12+7+8 = 80 bits, which are the ten bytes that both parse
     * and compose walk over.
     */
    private static final int CNT_INDEX = 8;

    // Field widths in the order they appear in the binary timer string
    private static final int[] ALL_CNT_LIST = new int[]{
            CNT_SCENE_NUM,
            CNT_TRANSRESOLUTION,
            CNT_TRANSSTEPS,
            CNT_DAYOFWEEK,
            CNT_SECOND,
            CNT_MINUTE,
            CNT_HOUR,
            CNT_DAY,
            CNT_MONTH,
            CNT_YEAR,
            CNT_INDEX
    };

    /**
     * Numeric codes 0 to 2 for timer actions, read through getValue.
     */
    public enum TIMER_ACTION {
        all(0),
        flashOnOff(1),
        itself(2);

        private int mValue;

        TIMER_ACTION(int iValue) {
            mValue = iValue;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Expects at least 80 characters of '0' and '1'. A shorter string makes substring throw, and
     * any other character makes Integer.parseInt throw NumberFormatException.
     */
    static public TimerDetailModel parseLsbuSceneTime(String strTimerData) {
        List<Integer> allFiledList = new ArrayList<>();

        int fromIdx = 0;
        int toIdx = 0;
        // Each pass takes the next ALL_CNT_LIST[i] characters from where the previous pass stopped
        // and parses them in base 2, so list positions line up with the IDX_ constants.
        for (int i = 0; i < ALL_CNT_LIST.length; i++) {
            toIdx = fromIdx + ALL_CNT_LIST[i];
            String strPart = strTimerData.substring(fromIdx, toIdx);
            int value = Integer.parseInt(strPart, 2);
            allFiledList.add(value);
            fromIdx = toIdx;
        }

        int detail_index = allFiledList.get(IDX_INDEX);
        GlobalClass.myLoge(TAG,"detail_index:" + detail_index);
        int detail_year = allFiledList.get(IDX_YEAR);
        GlobalClass.myLoge(TAG,"detail_year:" + detail_year);
        // The 7-bit year is an offset added to TimeUtils.getMinYear for the current date, then
        // padded to four digits.
        String str_detail_year = String.format(Locale.getDefault(), "%04d", TimeUtils.getMinYear(new Date()) + detail_year);
        int detail_month = allFiledList.get(IDX_MONTH);
        GlobalClass.myLoge(TAG,"detail_month:" + detail_month);
        // The month is stored as a single set bit (1 << zero-based month)
        String str_detail_month = String.format(Locale.getDefault(), "%02d", log2(detail_month) + 1);
        GlobalClass.myLoge(TAG,"str_detail_month:" + str_detail_month);
        int detail_day = allFiledList.get(IDX_DAY);
        GlobalClass.myLoge(TAG,"detail_day:" + detail_day);
        String str_detail_day = String.format(Locale.getDefault(), "%02d", detail_day);
        GlobalClass.myLoge(TAG,"str_detail_day:" + str_detail_day);
        int detail_hour = allFiledList.get(IDX_HOUR);
        GlobalClass.myLoge(TAG,"detail_hour:" + detail_hour);
        String str_detail_hour = String.format(Locale.getDefault(), "%02d", detail_hour);
        int detail_minute = allFiledList.get(IDX_MINUTE);
        GlobalClass.myLoge(TAG,"detail_minute:" + detail_minute);
        String str_detail_minute = String.format(Locale.getDefault(), "%02d", detail_minute);
        int detail_second = allFiledList.get(IDX_SECOND);
        GlobalClass.myLoge(TAG,"detail_second:" + detail_second);
        String str_detail_second = String.format(Locale.getDefault(), "%02d", detail_second);
        int detail_week = allFiledList.get(IDX_DAYOFWEEK);
        GlobalClass.myLoge(TAG,"detail_week:" + detail_week);

        int detail_trans_steps = allFiledList.get(IDX_TRANS_STEPS);
        GlobalClass.myLoge(TAG,"detail_trans_steps:" + detail_trans_steps);
        int detail_trans_resolution = allFiledList.get(IDX_TRANS_RESOLUTION);
        GlobalClass.myLoge(TAG,"detail_trans_resolution:" + detail_trans_resolution);
        // Transition time is shown as steps then resolution, two digits each: steps 5 with
        // resolution 1 gives "05:01".
        String str_detail_trans_steps = String.format(Locale.getDefault(), "%02d", detail_trans_steps) + ":" + String.format(Locale.getDefault(), "%02d", detail_trans_resolution);
        int detail_scene_num = allFiledList.get(IDX_SCENE_NUMBER);
        GlobalClass.myLoge(TAG,"detail_scene_num:" + detail_scene_num);
        // The start time is assembled in the form yyyy/MM/dd HH:mm:ss.
        String startTime = str_detail_year + "/" + str_detail_month + "/" + str_detail_day + " " + str_detail_hour + ":" + str_detail_minute + ":" + str_detail_second;
        GlobalClass.myLoge(TAG,"startTime:" + startTime);
        byte[] bytes = new byte[10];
        // The same 80 characters are read again as ten 8-bit bytes in string order, and the byte
        // order is reversed before being rendered as sceneTime.
        for (int i = 0; i < 10; i++) {
            int value1 = Integer.parseInt(strTimerData.substring(i * 8, (i + 1) * 8), 2);
            value1 = value1 < 0 ? 255 + value1 : value1;
            bytes[i] = (byte) (value1);
        }
        String sceneTime = Utils.byteArrayToBinaryString(Utils.reverse(bytes));
        GlobalClass.myLoge(TAG, "sceneTime:" + sceneTime);
        TimerDetailModel timerDetailModel = new TimerDetailModel();
        timerDetailModel.setIndex(detail_index);
        timerDetailModel.setSceneNum(detail_scene_num);
        timerDetailModel.setStartTime(startTime);
        timerDetailModel.setTransSteps(detail_trans_steps);
        timerDetailModel.setTransResolution(detail_trans_resolution);
        timerDetailModel.setTransTime(str_detail_trans_steps);
        timerDetailModel.setSceneTime(sceneTime);
        return timerDetailModel;
    }

    /**
     * Reads the model's start time into a Calendar in the default time zone and derives each
     * schedule field from it, with the weekday mask fixed to all seven days. The returned hex
     * string also replaces the model's sceneTime.
     */
    static public String composeLsbuSceneTime(TimerDetailModel timerDetailModel) {
        Date date = TimeUtils.getDateTime(timerDetailModel.getStartTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // The year becomes an offset from TimeUtils.getMinYear, so it has to fit the 7-bit year
        // field.
        int myYear = calendar.get(Calendar.YEAR) - TimeUtils.getMinYear(new Date());
        // Calendar.MONTH is zero-based, so June (5) becomes 1 << 5 = 32, the one-hot form that
        // parseLsbuSceneTime turns back with log2.
        int myMonth = 1 << calendar.get(Calendar.MONTH);
        int myDay = calendar.get(Calendar.DAY_OF_MONTH);
        int myHour = calendar.get(Calendar.HOUR_OF_DAY);
        int myMinute = calendar.get(Calendar.MINUTE);
        int mySecond = calendar.get(Calendar.SECOND);
        // TransitionTimeUtil.toInt merges steps and resolution into the single 8-bit value that
        // fills the resolution and steps bits.
        int transTime = TransitionTimeUtil.toInt(timerDetailModel.getTransSteps(), timerDetailModel.getTransResolution());
        // "1111111": every day of the week
        String sceneTime = composeLsbuSchedule(
                timerDetailModel.getIndex(),
                timerDetailModel.getSceneNum(),
                myYear,
                myMonth,
                myDay,
                myHour,
                myMinute,
                mySecond,
                "1111111",
                transTime
        );
        timerDetailModel.setSceneTime(sceneTime);
        return sceneTime;
    }

    /**
     * All arguments are raw numbers except mWeek, which must already be seven '0'/'1' characters.
     * Each value must fit its field width; otherwise its padded string grows, the total runs past
     * 80 characters and every later field shifts.
     */
    static public String composeLsbuSchedule(int mIndex, int mSceneNumber, int mYear, int mMonth,
                                             int mDay, int mHour, int mMinute, int mSecond,
                                             String mWeek, int mTransTime
    ) {
        // Integer.toBinaryString gives the bits as digits, and wrapping them in BigInteger lets
        // %0Nd zero-pad them to the field width. For example, hour 9 is "1001", which %05d turns
        // into "01001".
        String str_mSceneNumber = String.format(Locale.getDefault(), "%016d", new BigInteger(Integer.toBinaryString(mSceneNumber)));
        String str_mTransTime = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(mTransTime)));
        String str_mSecond = String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(mSecond)));
        String str_mMinute = String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(mMinute)));
        String str_mHour = String.format(Locale.getDefault(), "%05d", new BigInteger(Integer.toBinaryString(mHour)));
        String str_mDay = String.format(Locale.getDefault(), "%05d", new BigInteger(Integer.toBinaryString(mDay)));
        String str_mMonth = String.format(Locale.getDefault(), "%012d", new BigInteger(Integer.toBinaryString(mMonth)));
        String str_mYear = String.format(Locale.getDefault(), "%07d", new BigInteger(Integer.toBinaryString(mYear)));
        String str_mIndex = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(mIndex)));
        Log.e(TAG, "str_mSceneNumber: " + str_mSceneNumber);
        Log.e(TAG, "str_mTransTime: " + str_mTransTime);
        Log.e(TAG, "str_mWeek: " + mWeek);
        Log.e(TAG, "str_mSecond: " + str_mSecond);
        Log.e(TAG, "str_mMinute: " + str_mMinute);
        Log.e(TAG, "str_mHour: " + str_mHour);
        Log.e(TAG, "str_mDay: " + str_mDay);
        Log.e(TAG, "str_mMonth: " + str_mMonth);
        Log.e(TAG, "str_mYear: " + str_mYear);
        Log.e(TAG, "str_mIndex: " + str_mIndex);
        // Concatenation follows the field order of ALL_CNT_LIST, with the 8-bit transition time
        // filling the resolution and steps slots.
        String fullStr = "";
        fullStr += str_mSceneNumber;
        fullStr += str_mTransTime;
        fullStr += mWeek;
        fullStr += str_mSecond;
        fullStr += str_mMinute;
        fullStr += str_mHour;
        fullStr += str_mDay;
        fullStr += str_mMonth;
        fullStr += str_mYear;
        fullStr += str_mIndex;
        Log.e(TAG, "fullStr: " + fullStr);
        Log.e(TAG, "fullStr.length: " + fullStr.length());
        byte[] bytes = new byte[10];
        // Each 8-character slice becomes one byte, left to right. Values above 127 wrap to
        // negative bytes on the cast but keep their bit pattern.
        for (int i = 0; i < 10; i++) {
            int value1 = Integer.parseInt(fullStr.substring(i * 8, (i + 1) * 8), 2);
            value1 = value1 < 0 ? 255 + value1 : value1;
            bytes[i] = (byte) (value1);
        }
        GlobalClass.myLoge("sceneTime", Utils.byteArrayToBinaryString(Utils.reverse(bytes)));
        // The method returns the unreversed bytes, hex-encoded by MeshParserUtils.bytesToHex; the
        // reversed binary form is only logged.
        String strTimerData = MeshParserUtils.bytesToHex(bytes, false);
        GlobalClass.myLoge("strTimerData", strTimerData);
        return strTimerData;
    }

    /**
     * Counts right shifts until the value reaches 1, so 32 gives 5 and 1 gives 0. For a value with
     * several bits set, it gives the position of the highest one.
     */
    static private int log2(int bits) {
        if (bits == 1)
            return 0;
        return 1 + log2(bits >> 1);
    }

    // Positions of the fields in the parsed field list
    private static final int IDX_SCENE_NUMBER = 0;
    /**
     * Resolution comes before steps in the bit string, so resolution is index 1 and steps is index
     * 2.
     */
    private static final int IDX_TRANS_STEPS = 2;
    private static final int IDX_TRANS_RESOLUTION = 1;

    private static final int IDX_DAYOFWEEK = 3;
    private static final int IDX_SECOND = 4;
    private static final int IDX_MINUTE = 5;
    private static final int IDX_HOUR = 6;
    private static final int IDX_DAY = 7;
    private static final int IDX_MONTH = 8;
    private static final int IDX_YEAR = 9;
    private static final int IDX_INDEX = 10;
}
