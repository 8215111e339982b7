/*
 * Routes links in the app's own scheme (run, team and pay) to native screens. isGoing tells
 * whether a path matches any of the three prefixes. The first gotoActivity dispatches from an
 * Activity and finishes it for run and team links. The push-result overload either routes data
 * through startNewActivity when code is 0, or opens it as a web page. startNewActivity adds
 * NEW_TASK to every intent it starts, so it can run from a context that is not an Activity.
 */
package com.welriren.yiqi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welriren.yiqi.activity.PayActActivity;
import com.welriren.yiqi.activity.PayInfoActivity;
import com.welriren.yiqi.activity.RunTeamInfoActivity;
import com.welriren.yiqi.activity.RunningPrepareActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.model.BaseReceiverResult;
import com.umeng.analytics.MobclickAgent;

public class WebUrlUtils {
	/** 跑步准备 */
	public static String RUN_PREPARE = "yiplayapp://run/";
	/** 跑团信息 */

	public static String TEAM_PREPARE = "yiplayapp://team/";
	
	public static String YIQI_PAY = "yiplayapp://pay";

	public static boolean isGoing(String path) {
		// path must be non-null; the match is a plain prefix test.
		return path.startsWith(RUN_PREPARE) || path.startsWith(TEAM_PREPARE)||path.startsWith(YIQI_PAY);
	}

	public static void gotoActivity(Context context, String path,
			String content ,String businessName ,int projectId) {
		if (path.startsWith(RUN_PREPARE)) {
			// The analytics event is logged only for run links.
			MobclickAgent.onEvent(context, "projectDetailRun");
			Intent intent = new Intent(context, RunningPrepareActivity.class);
			intent.putExtra("cid",
					path.substring(RUN_PREPARE.length(), path.length()));
			intent.putExtra("content", content);
			// The caller is finished after the new screen starts, so context must be an Activity.
			context.startActivity(intent);
			((Activity)context).finish();
		} else if (path.startsWith(TEAM_PREPARE)) {
			Intent intent = new Intent(context, RunTeamInfoActivity.class);
			intent.putExtra("team_id",
					path.substring(TEAM_PREPARE.length(), path.length()));
			context.startActivity(intent);
			((Activity)context).finish();
		} else if(path.startsWith(YIQI_PAY)){
			String[] strPath = path.split("&");
			String str = strPath[0];
			if(!StringUtils.isEmpty(str)){
				if (str.substring(str.length()-1).equals("1")) {
					Intent intent = new Intent(context, PayInfoActivity.class);
					intent.putExtra("business_name", businessName);
					intent.putExtra("name", content);
					intent.putExtra("cid", projectId);
					context.startActivity(intent);
				}else {
					Intent intent = new Intent(context, PayActActivity.class);
					intent.putExtra("cid", projectId);
					context.startActivity(intent);
				}
			}
		}
	}

	public static void gotoActivity(Context context,
			BaseReceiverResult receiverResult) {
		// Code 0 treats data as an in-app link. Any other code treats data as a URL opened in
		// WebActivity with the given title.
		if (receiverResult.getCode() == 0) {
			startNewActivity(context, receiverResult.getData(),
					receiverResult.getContent());
		} else {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("title", receiverResult.getTitle());
			intent.putExtra("web_url", receiverResult.getData());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void startNewActivity(Context context, String path,
			String content) {
		// Paths matching neither prefix, including pay links, start nothing here.
		if (path.startsWith(RUN_PREPARE)) {
			Intent intent = new Intent(context, RunningPrepareActivity.class);
			intent.putExtra("cid",
					path.substring(RUN_PREPARE.length(), path.length()));
			intent.putExtra("content", content);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (path.startsWith(TEAM_PREPARE)) {
			Intent intent = new Intent(context, RunTeamInfoActivity.class);
			intent.putExtra("team_id",
					path.substring(TEAM_PREPARE.length(), path.length()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
