/*
 * Converts between date strings, epoch milliseconds and Date objects, and renders them as short
 * Chinese display labels for chats, activities, ages, weekdays and countdowns. Most formatting and
 * parsing goes through getFormatter, which keeps one SimpleDateFormat per pattern string in a
 * static map shared by every caller. DateCompare, getAge, getCountTime and timeInterval build
 * their own formatters instead. The relative labels work by formatting both the target and the
 * current moment as yyyy-MM-dd and comparing the strings, stepping the current calendar back one
 * day at a time.
 */
package com.example.xiaohe.gooddirector.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class XhDateUtil
{

	/**
	 * Cache keyed by the exact pattern text; an entry is created on first use and never removed,
	 * so each distinct template adds one formatter for the life of the process.
	 */
	private static Map<String, DateFormat> FormatterPool = new HashMap<>();

    /**
     *
     * @param DATE1
     * @param DATE2
     * @return
     * 比较俩个时间大小，前面大就返回true 后面大或者相等就返回false
     * @throws ParseException
     */
    public static boolean DateCompare(String DATE1, String DATE2) throws ParseException {

        // Only the leading date part is parsed, so two strings on the same day compare equal
        // whatever follows; the result is true only when DATE1 is strictly later, and a string
        // that does not match throws ParseException.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = df.parse(DATE1);
        Date dt2 = df.parse(DATE2);
        long diff= dt1.getTime() - dt2.getTime();
        if (diff>0)
        {
            return true;
        }


        return false;
    }

	public static String formatTime(String template, long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return getFormatter(template).format(calendar.getTime());
	}

	/**
	 * 格式化日期
	 *
	 * @param template
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static String formatTime(String template, String time) throws ParseException {
		// Parses with the same template it formats with, so the call rewrites a string into that
		// pattern's canonical form and throws ParseException when the text does not fit.
		Date date = parseTime(time, template);
		return getFormatter(template).format(date);
	}

	public static String formatTime(String template, Date time) {
		return getFormatter(template).format(time);
	}

	/**
	 * 获取活动时间
	 *
	 * @param activityTime
	 * @return
	 */
	public static String getActivityDuringTime(String activityTime) {
		String activityDuringTime = "";
		// Null or empty input yields an empty string; otherwise activityTime must be in
		// java.sql.Timestamp form (yyyy-mm-dd hh:mm:ss with an optional fraction), or
		// Timestamp.valueOf throws IllegalArgumentException.
		if (TextUtils.isEmpty(activityTime)) {
			return activityDuringTime;
		}

		Calendar currentCalendar = Calendar.getInstance();
		Calendar activityCalendar = Calendar.getInstance();

		activityCalendar.setTimeInMillis(Timestamp.valueOf(activityTime).getTime());

		// The year is dropped whenever the activity falls in the current calendar year, whether it
		// is past or future.
		if (currentCalendar.get(Calendar.YEAR) == activityCalendar.get(Calendar.YEAR)) {
			activityDuringTime = formatTime("MM月dd日", activityCalendar.getTimeInMillis());
		} else {
			activityDuringTime = formatTime("yyyy年MM月dd日", activityCalendar.getTimeInMillis());
		}
		return activityDuringTime;
	}

	/**
	 * 根据出生日期获得年龄
	 *
	 * @param birthDay
	 * @return
	 */
	public static String getAge(String birthDay) {

		// "0" is returned for null, empty or unparseable input; a full result gives years, months
		// and days.
		String age = "0";

		if (null == birthDay || birthDay.equals("")) {
			return age;
		}

		Date date = new Date();
		String currentDay = new SimpleDateFormat("yyyy-MM-dd").format(date);// 当前时间

		if (null == currentDay || currentDay.equals("")) {
			return age;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date birthDate = null;
		Date today = null;
		try {
			birthDate = sdf.parse(birthDay);
			today = sdf.parse(currentDay);
		} catch (Exception e) {
			return age;
		}

		// Both dates are parsed at midnight, so the difference is counted in whole days and then
		// split using fixed 365-day years and 30-day months. For 800 days, year is 2, the
		// remaining 70 days give month 2, and day is 10. A birth date after today gives negative
		// parts.
		Long differ = (today.getTime() - birthDate.getTime()) / DateUtils.DAY_IN_MILLIS;
		Long year = differ / 365;

		Long month = (differ - year * 365) / 30;
		Long day = differ - 365 * year - 30 * month;

		age = year + "岁 " + month + "个月 " + day + "天";

		return age;
	}

	public static String getChatTime(long time) {
		String chatTime = "";

		Calendar currentCalendar = Calendar.getInstance();
		Calendar chatCalendar = Calendar.getInstance();

		chatCalendar.setTimeInMillis(time);
		// Labels are chosen by comparing yyyy-MM-dd strings rather than elapsed hours, so a
		// message from 23:59 the previous day is labelled yesterday even if it is only minutes
		// old.
		String chatDate = formatTime("yyyy-MM-dd", chatCalendar.getTimeInMillis());
		String currentDate = formatTime("yyyy-MM-dd", currentCalendar.getTimeInMillis());

		if (currentDate.equals(chatDate)) {
			chatTime = "今天 " + formatTime("HH:mm", chatCalendar.getTimeInMillis());
		} else {
			// Each fallback moves currentCalendar back one more day and reformats it, checking
			// yesterday and then the day before. Anything older, or any time later than today,
			// falls through to the full date and time.
			currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
			currentDate = formatTime("yyyy-MM-dd", currentCalendar.getTimeInMillis());
			if (currentDate.equals(chatDate)) {
				chatTime = "昨天 " + formatTime("HH:mm", chatCalendar.getTimeInMillis());
			} else {
				currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
				currentDate = formatTime("yyyy-MM-dd", currentCalendar.getTimeInMillis());
				if (currentDate.equals(chatDate)) {
					chatTime = "前天 " + formatTime("HH:mm", chatCalendar.getTimeInMillis());
				} else {
					chatTime = formatTime("yyyy-MM-dd HH:mm", chatCalendar.getTimeInMillis());
				}
			}
		}
		return chatTime;
	}

	/**
	 * 获取倒计时的时间
	 *
	 * @param time
	 * @return
	 */
	public static long getCountTime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Returns milliseconds from now until the parsed time, negative once that time has passed,
		// and 0 when the string does not match yyyy-MM-dd HH:mm:ss.
		long remaining = 0;
		long now = System.currentTimeMillis();
		try {
			Date date = formatter.parse(time);
			remaining = date.getTime() - now;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return remaining;
	}

	public static String getCurrentTime(String template) {
		return formatTime(template, getCurrentTime());
	}

	/**
	 * 当前时间
	 *
	 * @return
	 */
	public static Date getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	/**
	 * Creates and stores a formatter the first time a template is requested, and later calls with
	 * the same string reuse that instance; each formatter keeps the default locale and time zone
	 * in effect when it was created.
	 */
	private static DateFormat getFormatter(String template) {
		DateFormat formatter = FormatterPool.get(template);
		if (formatter == null) {
			formatter = new SimpleDateFormat(template);
			FormatterPool.put(template, formatter);
		}
		return formatter;
	}

	/**
	 * 获取聊天的时间
	 *
	 * @param messageTime
	 * @return
	 */
	public static String getMessageTime(String messageTime) {
		String chatTime = "";
		// Uses the same day-bucket comparison as getChatTime, except that today shows only HH:mm
		// and anything older than the day before yesterday shows a date without the time. The
		// input must be in java.sql.Timestamp form.
		if (TextUtils.isEmpty(messageTime)) {
			return chatTime;
		}

		Calendar currentCalendar = Calendar.getInstance();
		Calendar messageCalendar = Calendar.getInstance();

		messageCalendar.setTimeInMillis(Timestamp.valueOf(messageTime).getTime());
		String chatDate = formatTime("yyyy-MM-dd", messageCalendar.getTimeInMillis());
		String currentDate = formatTime("yyyy-MM-dd", currentCalendar.getTimeInMillis());

		if (currentDate.equals(chatDate)) {
			chatTime = formatTime("HH:mm", messageCalendar.getTimeInMillis());
		} else {
			currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
			currentDate = formatTime("yyyy-MM-dd", currentCalendar.getTimeInMillis());
			if (currentDate.equals(chatDate)) {
				chatTime = "昨天 " + formatTime("HH:mm", messageCalendar.getTimeInMillis());
			} else {
				currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
				currentDate = formatTime("yyyy-MM-dd", currentCalendar.getTimeInMillis());
				if (currentDate.equals(chatDate)) {
					chatTime = "前天 " + formatTime("HH:mm", messageCalendar.getTimeInMillis());
				} else {
					// By this point currentCalendar has been moved back two days, so the year test
					// compares against that earlier date rather than today.
					if (currentCalendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR)) {
						chatTime = formatTime("MM月dd日", messageCalendar.getTimeInMillis());
					} else {
						chatTime = formatTime("yyyy年MM月dd日", messageCalendar.getTimeInMillis());
					}
				}
			}
		}
		return chatTime;
	}

	/**
	 * 将秒转换成分钟
	 *
	 * @param second
	 * @param isChinese
	 * @return
	 */
	public static String getMinuteBySecond(int second, boolean isChinese) {
		StringBuffer sb = new StringBuffer();
		int minute = 0;
		// Minutes are not capped at 59: 125 seconds gives "02:05" and 3700 seconds gives "61:40".
		// The %02d pattern only pads, so minutes of 100 or more print in full.
		minute = second / 60;
		second = second % 60;
		Formatter mFormatter = new Formatter(sb, Locale.getDefault());
		if (isChinese) {
			return mFormatter.format("%02d分%02d秒", minute, second).toString();
		}
		return mFormatter.format("%02d:%02d", minute, second).toString();
	}

	/**
	 * 剩余时间,时间转字符串
	 *
	 * @param time
	 * @return
	 */
	public static String getRemainTime(long time) {
		String string = "";
		// 如果大于一天
		if (time / (1000 * 60 * 60 * 24) > 0) {
			string = time / (1000 * 60 * 60 * 24) + "天";
			//如果大于一小时
		} else if (time / (1000 * 60 * 60) > 0 && time / (1000 * 60 * 60) < 24) {
			string = time / (1000 * 60 * 60) + "小时";
			//如果大于一分钟,不算秒,直接显示一分钟
		} else if (time / (1000 * 60) > -1 && time / (1000 * 60) < 60) {
			if (time / (1000 * 60) < 1) {
				string = "1分";
			} else {
				string = time / (1000 * 60) + "分";
			}
		}
		return string;
	}

	public static String getWeekDate(long date) {
		String str = "星期";
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the chain maps each
		// value to its Chinese weekday suffix.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		if (week == 1) {
			str += "日";
		} else if (week == 2) {
			str += "一";
		} else if (week == 3) {
			str += "二";
		} else if (week == 4) {
			str += "三";
		} else if (week == 5) {
			str += "四";
		} else if (week == 6) {
			str += "五";
		} else if (week == 7) {
			str += "六";
		}

		return str;
	}

	/**
	 * 获取一周的所有日期
	 *
	 * @param date
	 * @return
	 */
	public static List<String> getWeekDates(String date) {
		List<String> weekDates = new ArrayList<String>();

		try {
			Date time = parseTime(date, "yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);

			int week = calendar.get(Calendar.DAY_OF_WEEK);
			// Moves the calendar back to the Monday of the same week, treating Sunday as the last
			// day (six days back); Monday (2) needs no shift. From a Thursday (5) it steps back
			// three days, and the loop then emits Monday through Sunday.
			if (week == 1) {
				calendar.add(Calendar.DATE, -6);
			} else if (week == 3) {
				calendar.add(Calendar.DATE, -1);
			} else if (week == 4) {
				calendar.add(Calendar.DATE, -2);
			} else if (week == 5) {
				calendar.add(Calendar.DATE, -3);
			} else if (week == 6) {
				calendar.add(Calendar.DATE, -4);
			} else if (week == 7) {
				calendar.add(Calendar.DATE, -5);
			}

			for (int i = 0; i < 7; i++) {
				weekDates.add(formatTime("yyyy-MM-dd", calendar.getTime()));
				calendar.add(Calendar.DATE, 1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// A date that does not parse yields an empty list instead of an exception.
			weekDates.clear();
		}

		return weekDates;
	}

	public static Date parseTime(String time, String template) throws ParseException {
		// Uses the shared cached formatter for the template; text that does not fit throws
		// ParseException to the caller.
		DateFormat formatter = XhDateUtil.getFormatter(template);
		return formatter.parse(time);
	}

	public static long parseTimeToLong(String time, String template) throws ParseException {
		DateFormat formatter = XhDateUtil.getFormatter(template);
		return formatter.parse(time).getTime();
	}

	/**
	 * 判断俩个时间是否相差days天
	 *
	 * @param DATE1
	 * @param DATE2
	 * @return
	 * @throws ParseException
	 */
	public static boolean timeInterval(String DATE1, String DATE2, long days) throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date dt1 = df.parse(DATE1);
		Date dt2 = df.parse(DATE2);
		// The order of the two dates does not matter, and the whole-day gap is compared strictly:
		// with days = 7, a gap of 8 days returns true and a gap of exactly 7 returns false.
		long diff = Math.abs(dt2.getTime() - dt1.getTime());
		long daysApart = diff / DateUtils.DAY_IN_MILLIS;
		if (daysApart > days) {
			return true;
		}
		return false;
	}

	/**
	 * 跟当前时间比较，返回相应的时间转换逻辑
	 *
	 * @return
	 */
	public static String timeLogic(String s) {
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.DATE);
		long now = calendar.getTimeInMillis();
		Date date = null;
		try {
			// Unparseable input returns an empty string; s must also follow the exact 16-character
			// yyyy-MM-dd HH:mm layout for the substring calls below.
			date = parseTime(s, "yyyy-MM-dd HH:mm");
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		calendar.setTime(date);
		long then = calendar.getTimeInMillis();
		// Counts elapsed whole seconds from s to now. Under five minutes gives "刚刚", five minutes
		// up to a day gives the HH:mm tail from index 11, a day or more gives the first 11
		// characters (the date plus the following space), and a time not in the past gives an
		// empty string.
		long seconds = (now - then) / 1000;
		if (seconds > 0 && seconds < 5 * 60) {
			return "刚刚";
		} else if (seconds >= 60 * 5 && seconds < 24 * 60 * 60) {
			return s.substring(11);
		} else if (seconds >= (24 * 60 * 60)) {
			return s.substring(0, 11);
		}
		return "";
	}
}
