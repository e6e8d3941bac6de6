/*
 * Date and time helpers built on SimpleDateFormat and Calendar. They format the current time, a
 * Date or epoch milliseconds as "yyyy-MM-dd HH:mm:ss" and parse that pattern back. They also round
 * a year down to its century, turn "H:M:S" text into seconds, and measure the hour-and-minute gap
 * between two clock times. Each call builds its own formatter, so no formatter is shared between
 * threads.
 */
package com.cynorix.lsbu.biczone.utils;

import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

	private static final String VIEW_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String VIEW_FORMAT2 = "yyyy";

	public static String getNowDateTimeString() {
		SimpleDateFormat sdf = new SimpleDateFormat(VIEW_FORMAT);
		return sdf.format(new Date());
	}

	public static String getDateTimeString(Date mDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(VIEW_FORMAT);
		return sdf.format(mDate);
	}

	public static int getMinYear(Date mDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(VIEW_FORMAT2);
		int mYear = Integer.parseInt(sdf.format(mDate));
		// Integer division truncates to the century: 2024 becomes 20, then 2000.
		int temp = mYear / 100;
		mYear = temp * 100;
		return mYear;
	}

	/**
	 * Returns null when the text does not match the pattern; the ParseException is only printed.
	 */
	public static Date getDateTime(String strDateTime) {
		Date date = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat(VIEW_FORMAT,
				Locale.getDefault());
		try {
			date = dateFormat.parse(strDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String parseToDateTimeString(long dateTime) {

		SimpleDateFormat sdf = new SimpleDateFormat(VIEW_FORMAT,
				Locale.getDefault());

		return sdf.format(new Date(dateTime));
	}

	public static long getCurrentTime(){
		final Date date = new Date();
		return date.getTime();
	}

	public static long getDurationSec(String durationTime) {

		long totalSec = 0;

		// Expects at least three colon-separated parts, or indexing [2] throws. "01:02:03" gives
		// 3600 + 120 + 3 = 3723, and any part failing Utils.isInteger leaves the result at 0.
		String[] durationValues = durationTime.split(":");

		if (Utils.isInteger(durationValues[0])
				&& Utils.isInteger(durationValues[1])
				&& Utils.isInteger(durationValues[2])) {
			totalSec = totalSec + Integer.parseInt(durationValues[0]) * 60 * 60;
			totalSec = totalSec + Integer.parseInt(durationValues[1]) * 60;
			totalSec = totalSec + Integer.parseInt(durationValues[2]);
		}

		return totalSec;
	}

	public static TimeHHMM getIntervalTimeHHMM(TimeHHMM startTime, TimeHHMM endTime) {
		// calculate duration
		Date date = new Date();
		//start time
		Calendar timeOnStart = Calendar.getInstance(TimeZone.getDefault());
		// Both calendars start from the same Date, so their seconds and milliseconds are equal and
		// cancel in the difference.
		timeOnStart.setTime(date);
		timeOnStart.set(Calendar.HOUR_OF_DAY, startTime.getHour());
		timeOnStart.set(Calendar.MINUTE, startTime.getMin());
		//end time
		Calendar timeOnEnd = Calendar.getInstance(TimeZone.getDefault());
		timeOnEnd.setTime(date);
		// An end time earlier than the start time is moved to the next day. For example, 22:30 to
		// 01:15 becomes 25:15 minus 22:30, which is 2h45m. The lenient Calendar rolls hour 25
		// over.
		timeOnEnd.set(Calendar.HOUR_OF_DAY, (endTime.getHour()<startTime.getHour()
				|| (endTime.getHour()==startTime.getHour() && endTime.getMin()<startTime.getMin()))? endTime.getHour()+24 : endTime.getHour());
		timeOnEnd.set(Calendar.MINUTE, endTime.getMin());

		final long diffMs = timeOnEnd.getTimeInMillis() - timeOnStart.getTimeInMillis();
		final long diffS = TimeUnit.MILLISECONDS.toSeconds(diffMs);
		// Seconds left over after whole hours, turned into minutes below: 9900 s gives 2 h with
		// 2700 s left, which is 45 min.
		long diffm = diffS - (diffS/3600*3600);
		long diffh = diffS/3600;
		diffm = diffm/60;
		return new TimeHHMM((int)diffh, (int)diffm);
	}
}
