/*
 * Running statistics from elapsed seconds and metres: pace per km, average speed in km/h, a
 * calorie estimate, distance text, and a timer string parsed back to seconds. meanTimeSpeed feeds
 * countKcal. div supplies the rounded BigDecimal division for speed and for the pace-limit check.
 */
package com.welriren.yiqi.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RunUtils {

	/** 配速 */
	public static String meanMinuesSpeed(int time, float distence) {
		int seconde;
		String speed = "0'00''";
		if (time > 0) {
			if (distence > 0) {
				// Seconds per kilometre, truncated by the cast: 300 s over 1000 m gives 300, shown
				// as 5'00''.
				seconde = (int) ((time / distence) * 1000f);

				// Minutes are left unpadded and seconds padded to two digits, e.g. 125 s/km
				// becomes 2'05''.
				if (seconde >= 60) {

					int s = seconde % 60;
					int m = (seconde - s) / 60;
					String sneconde = s > 9 ? String.valueOf(s) : "0" + s;

					speed = m + "'" + sneconde + "''";

				} else {
					String sneconde = seconde > 9 ? String.valueOf(seconde)
							: "0" + seconde;
					speed = "0'" + sneconde + "''";
				}
			}
		}

		return speed;
	}

	/** 分钟之间换算 */
	public static String getMinute(int duration) {
		String time;
		// Same layout as the pace text, e.g. 125 becomes 2'05'' and 7 becomes 0'07''.
		if (duration >= 60) {
			int s = duration % 60;
			int m = (duration - s) / 60;
			String sneconde = s > 9 ? String.valueOf(s) : "0" + s;
			time = m + "'" + sneconde + "''";
		} else {
			time = "0'"
					+ (duration > 9 ? String.valueOf(duration) : "0" + duration)
					+ "''";
		}
		return time;
	}

	/** 速度：米数除以秒数，单位公里/小时 */
	public static float meanTimeSpeed(int time, float distence) {
		// distance×3.6/time rounded to one decimal: 1000 m in 300 s gives 12.0 km/h. A time of 0
		// makes div throw ArithmeticException.
		float meanSpeed = (float) div(distence * 3.6, time, 1);
		if (meanSpeed <= 0) {
			meanSpeed = 0;
		}
		return meanSpeed;
	}

	/** 计算卡路里 */

	public static int countKcal(float weight, int time, float distance) {
		int kcal = 0;
		// A zero time or distance returns 0 before meanTimeSpeed could divide by zero.
		if (time != 0 && distance != 0) {
			float speed = meanTimeSpeed(time, distance);
			double hours = (double) time / 3600;
			// 每400米所用分钟数
			double mm = 400.0f / ((1000 * speed) / 60);
			double temporaryValue = (double) weight * hours * 30 / mm;
			if (temporaryValue > 0) {
				kcal = (int) temporaryValue;
			}
		}
		return kcal;
	}

	/** 保证每公里最小跑步时间为：3分45秒 */
	public static boolean countKmLogIllegal(int km, int time) {
		// Assumes one kilometre in time seconds. Above 16 km/h means faster than 225 s per km, so
		// 225 s passes and 224 s is flagged; time must be non-zero.
		double speed = div(3600, time, 4);
		if (speed > 16.0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 提供(相对)精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @param scale
	 *            表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Going through Double.toString keeps values like 0.1 exact rather than their binary
		// expansion before rounding half-up.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String m2Km(float distence) {
		// Above 10 m the result is kilometres with two decimals and no unit, e.g. 1234.5 gives
		// "1.23". Otherwise it is raw metres with "m", e.g. "8.0m".
		if (distence > 10) {
			float kmFloat = distence / 1000.0f;
			BigDecimal bd = new BigDecimal(kmFloat);
			kmFloat = bd.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String kmStr = decimalFormat.format(kmFloat);
			return kmStr;
		} else {
			return distence + "m";
		}
	}

	/*
	 * 获取计时器的时间秒数
	 */
	public static int getRunTimeSeconde(String timeTxt) {
		int seconds = 0;
		// Accepts "m:s" or "h:m:s", e.g. "01:02:03" gives 3723. Other shapes give 0, and
		// non-numeric parts throw NumberFormatException.
		String[] secondesTxt = timeTxt.split(":");
		if (secondesTxt.length == 2) {
			int m = Integer.valueOf(secondesTxt[0]) * 60;
			int s = Integer.valueOf(secondesTxt[1]);
			seconds = m + s;
		} else if (secondesTxt.length == 3) {
			int h = Integer.valueOf(secondesTxt[0]) * 3600;
			int m = Integer.valueOf(secondesTxt[1]) * 60;
			int s = Integer.valueOf(secondesTxt[2]);
			seconds = h + m + s;
		}
		return seconds;
	}
}
