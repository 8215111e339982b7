/*
 * Signs request parameters: any null gives "", otherwise the sorted values are joined, prefixed
 * with a fixed string and MD5-hashed, so argument order never matters.
 */
package com.welriren.yiqi.utils;

import java.util.Arrays;

public class SignUtils {

	/** 参数签名
	 * @param params
	 * @return
	 */
	public static String getSign(String... params){
		for (String param : params) {
			if(param == null)
				return "";
		}
		Arrays.sort(params);
		String encStr = "";
		for (String param : params) {
			encStr += param;
		}
		String sign = "YOUR_SIGN_SALT" + encStr;
		return SecurityUtils.MD5.get32MD5String(sign);
	}
	
}
