/*
 * Turns a timestamp in seconds into a yyyy-MM-dd date string in the default time zone.
 */
package com.gardadex.app.yangcongtouenterprise.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * 时间戳（秒）转为 yyyy-MM-dd
	 */
	public static String times(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The seconds are multiplied by 1000 to get milliseconds. Text that is not a number throws
		// NumberFormatException.
		return format.format(new Date(Long.parseLong(time.trim()) * 1000L));
	}
}
