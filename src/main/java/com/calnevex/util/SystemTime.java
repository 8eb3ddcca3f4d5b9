/*
 * Formats the current time with a given pattern and counts whole calendar days from a date to a
 * yyyyMMdd string, building a new Chinese-locale formatter on each call.
 */
package com.calnevex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SystemTime {

	/********************************************************************************************
	 * 当前日期，格式 yyyy-MM-dd
	 ********************************************************************************************/
	public static String getStringDateShort() {
		return getUserDate("yyyy-MM-dd");
	}

	/********************************************************************************************
	 * 按指定格式返回当前时间
	 ********************************************************************************************/
	public static String getUserDate(String pattern) {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state and
		// must not be shared across threads.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
		return formatter.format(new Date());
	}

	/********************************************************************************************
	 * 从 date 所在的日期到 endDate（yyyyMMdd）的整天数，endDate 已过时为负数
	 ********************************************************************************************/
	public static int DateCompare(Date date, String endDate) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over, so such input throws ParseException.
		formatter.setLenient(false);
		Date end = formatter.parse(endDate);
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		// Clearing the time of day makes the count run from midnight to midnight: any time on the
		// day before endDate gives 86,400,000 ms, which is 1 day.
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// 四舍五入，夏令时的一小时差不影响天数
		return (int) Math.round((end.getTime() - start.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
	}
}
