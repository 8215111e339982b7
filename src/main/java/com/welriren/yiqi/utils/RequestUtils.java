/*
 * Wraps PublicApi calls so that screens learn results through the DataChangeNotification singleton
 * instead of callbacks. Each method builds a request and executes it with a typed callback, and
 * mostly broadcasts the response under an IssueKey only when the code is 200. Where onError is
 * overridden, network failures broadcast NET_ERROR with no payload. The two image uploads first
 * compress a Bitmap into a JPEG in the external storage root, then send that file. Listeners tell
 * results apart only by the IssueKey, so that key is the contract for each call.
 */
package com.welriren.yiqi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.MyIndexResult;
import com.welriren.yiqi.model.UserinfoResult;
import com.welriren.yiqi.request.PublicApi;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

public class RequestUtils {

	public static void requestUpLoadImg(String token, Bitmap bm) {
		// Both upload methods use this same timestamp-based name, so a later upload overwrites the
		// file written by an earlier one.
		File file = new File(Environment.getExternalStorageDirectory(),
				PublicApi.BASE_TIMESTAMP_VALUE + ".JPG");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// JPEG quality 80 on the 0-100 scale. If opening or writing fails, the exception is
			// only printed and the upload below still runs with whatever file is at that path.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		PublicApi.requestUpLoadImg(file, token).execute(new BaseResult() {
			@Override
			public void onResponse(BaseResult response, int id) {
				// Codes other than 200 send no notification at all, so listeners hear nothing
				// back.
				if (response.getCode() == 200) {
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.UPLOAD);
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NET_ERROR);
			}

		});
	}

	public static void requestUserInfo(String mobile, String token) {
		PublicApi.requestUserInfo(mobile, token).execute(
				new UserinfoResult() {
					@Override
					public void onResponse(UserinfoResult response, int id) {
						if (response.getCode() == 200) {
							// The whole UserinfoResult is passed as the payload for USER_INFO
							// listeners.
							DataChangeNotification.getInstance()
									.notifyDataChanged(IssueKey.USER_INFO,
											response);
						}
					}
					@Override
					public void onError(Call call, Exception e, int id) {
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NET_ERROR);
					}
				});
	}

	public static void requestSMSCode(String mobile) {
		// No onError override here, so a failed request posts no NET_ERROR and is left to
		// BaseResult's own handler.
		PublicApi.requestSMSCode(mobile).execute(new BaseResult() {
					@Override
					public void onResponse(BaseResult response, int id) {
						if (response.getCode() == 200) {
							DataChangeNotification.getInstance()
									.notifyDataChanged(IssueKey.SMS_CODE,
											response);
						}
					}
				});
	}

	public static void requestMDUserInfo(String token, String nickName,
			String sex) {
		PublicApi.requestMDUserInfo(token, nickName, sex).execute(
				new BaseResult() {

					@Override
					public void onResponse(BaseResult response, int id) {
						// Notifies whatever the response code is, so MD_USER_INFO listeners must
						// check the code in the payload themselves.
						DataChangeNotification.getInstance().notifyDataChanged(
								IssueKey.MD_USER_INFO, response);
					}
					@Override
					public void onError(Call call, Exception e, int id) {
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NET_ERROR);
					}
				});
	}

	public static void requestMyIndex(String token) {
		PublicApi.requestMyIndex(token).execute(new MyIndexResult() {
					@Override
					public void onResponse(MyIndexResult response, int id) {
						if (response.getCode() == 200) {
							DataChangeNotification.getInstance()
									.notifyDataChanged(IssueKey.MY_INDEX,
											response);
						}
					}
					@Override
					public void onError(Call call, Exception e, int id) {
						// Runs MyIndexResult's own error handling before broadcasting NET_ERROR.
						super.onError(call, e, id);
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NET_ERROR);
					}
				});
	}

	/**
	 * context is cast to Activity on success, so it must be one. On code 200 the method shows a
	 * toast, notifies ADD_OK and then finishes that activity, in that order.
	 */
	public static void requestAddFriends(final Context context, String uid,String content,
			String token) {
		PublicApi.requestAddFriends(uid, content,token).execute(
				new BaseResult() {

					@Override
					public void onResponse(BaseResult response, int id) {
						super.onResponse(response, id);
						if (response.getCode() == 200) {
							PromptUtils.showToast("添加成功， 等待对方同意", Toast.LENGTH_LONG);
							DataChangeNotification
									.getInstance()
									.notifyDataChanged(IssueKey.ADD_OK);
							((Activity) context).finish();
						}
					}

				});
	}

	/**
	 * 分享调用结果
	 * 
	 * @param token
	 * @param link
	 * @param status
	 */
	public static void requestShareResult(String token, String link, int status) {
		// status is sent as its decimal string. Both callbacks are empty, so the outcome is
		// ignored either way.
		PublicApi.requestShareResult(token, link, String.valueOf(status))
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {

					}
				});
	}
	
	/**
	 * 创建/修改跑团信息
	 * @param token
	 * @param teamId
	 * @param name
	 * @param cityId
	 * @param charityId
	 */
	public static void requestMDTeamInfo(String token , String teamId, String name , String cityId, String charityId,String introduction) {
 		// Posts TEAM_CHANGE only on code 200. Without an onError override, network failures post
 		// nothing from here.
 		PublicApi.requestMDTeam( token ,  teamId,  name ,  cityId,  charityId,introduction).execute(new BaseResult() {

			@Override
			public void onResponse(BaseResult response, int id) {
				if (response.getCode() == 200) {
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_CHANGE);
				}
				
			}

			});
		
	}
	
	/**
	 * 上传图片
	 * @param token
	 * @param teamId
	 * @param bm
	 */
	public static void requestUpLoadTeamImage(String token ,String teamId , Bitmap bm) {
		// Same steps as requestUpLoadImg, but the upload is tied to teamId. It reuses the UPLOAD
		// key, so listeners cannot tell the two uploads apart by key alone.
		File file = new File(Environment.getExternalStorageDirectory(),
				PublicApi.BASE_TIMESTAMP_VALUE + ".JPG");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		PublicApi.upLoadTeamImage(token, teamId, file).execute(new BaseResult() {
			@Override
			public void onResponse(BaseResult response, int id) {
				if (response.getCode() == 200) {
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.UPLOAD);
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NET_ERROR);
			}

		});
	}
	
}
