/*
 * Converts between epoch values and date text, and formats a duration in seconds as h:mm:ss. The
 * two parsing methods print the ParseException and return null on unparseable text. Each call
 * builds its own SimpleDateFormat in the default time zone.
 */
package com.welriren.yiqi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static String getDate(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
		// The input is epoch seconds, scaled to milliseconds. Non-numeric text throws
		// NumberFormatException.
		long lcc = Long.parseLong(time);
		Date d = new Date(lcc * 1000);
		String times = sdr.format(d);
		return times;
	}

	/**
	 * The reverse direction: returns epoch milliseconds as a string, so round-tripping through
	 * getDate loses the factor of 1000.
	 */
	public static String getTime(String timeString) {
		String timeStamp = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		try {
			Date d = sdf.parse(timeString);
			long l = d.getTime();
			timeStamp = String.valueOf(l);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

	public static String getStrTime(String timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(timeStamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date == null ? null : String.valueOf(date.getTime());
	}
	
	/**
	 * 格式化运动时间
	 * @param duration
	 * @return
	 */
	public static String timeParse(int duration) {
        String time = "00:00:00" ;

        // Hours are unpadded: 3725 gives "1:02:05" and 7200 gives "2:00:00". Zero or negative
        // stays "00:00:00", and 125 gives "00:02:05".
        if (duration >= 3600) {
        	int my = duration % 3600;
        	int h = (duration - my) / 3600;
        	if (my == 0)
        		time = h + ":00:00" ;
        	else 
        		 time = h + ":" + getMinute(my);
        } 
        if (duration >= 60 && duration < 3600)
        	time = "00:" + getMinute(duration) ; 
        
        if (duration > 0 && duration <60)
        	time = "00:00:" + (duration > 9 ? String.valueOf(duration): "0"+duration);
        
        
        return time;
    }
	
	/** 分钟之间换算 */
	public static String getMinute(int duration) {
		String time;
		if (duration >= 60) {
			int s = duration % 60;
			int m = (duration - s) / 60;
			String ss = s > 9 ? String.valueOf(s) : "0" + s;
			String mm = m > 9 ? String.valueOf(m) : "0" + m;
			time = mm + ":" + ss;
		} else {
			time = "00:" + (duration > 9 ? String.valueOf(duration) : "0" + duration);
		}
		return time;
	}
	
}
