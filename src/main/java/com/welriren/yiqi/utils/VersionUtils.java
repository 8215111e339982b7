/*
 * Checks the server for a newer app version, shows an update dialog, downloads the APK and
 * installs it only if it matches this app. requestCheckVersion stores the response in
 * versionResult, then calls showUpdateInfo. Confirming the dialog calls requestUpDateApp, which
 * reads versionResult. The download callback verifies package name and signing certificates,
 * starts the installer and kills the process. updateType is shared between showUpdateInfo and the
 * cancel listener.
 */
package com.welriren.yiqi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.VersionResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.widget.dialog.UpDataDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

public class VersionUtils {
	public Context context;
	public VersionResult versionResult;
	/**
	 * Only 1 and 2 produce a dialog; any other server value shows nothing.
	 */
	public int updateType = 1; // 更新类型 1-普通更新 2-强制更新
	public UpDataDialog dialog;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public VersionUtils(Context context) {
		this.context = context;
		// The dialog is created up front from this context, so the context must be able to host a
		// dialog.
		dialog = new UpDataDialog(context);
	}

	/**
	 * 获取版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		PackageInfo packageInfo = null;
		try {
			// Flags 0 fetch only basic package data, which is enough for the name and code.
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public static int getVersionCode(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionCode;
	}

	/**
	 * 显示更新信息
	 * 
	 * @param result
	 */
	private void showUpdateInfo(VersionResult result) {
		// Shown only when the server's version code is strictly greater than the installed one;
		// equal or older does nothing.
		if (dialog != null
				&& getVersionCode(context) < result.getData()
						.getVersionCode()) {
			String updateInfo = "益起 V" + result.getData().getVersion()
					+ "新特性:\n" + result.getData().getDescription();
			updateType = result.getData().getUpdateType();
			// A normal update sets only the confirm action, so the dialog stays dismissable.
			if (updateType == 1) {
				dialog.getMainText().setText("版本更新");
				dialog.getViceText().setText(updateInfo);
				dialog.getConfirmText().setText("确认更新");
				dialog.getConfirmText().setTextColor(context.getResources().getColor(R.color.main_color));
				dialog.setConfirmlListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The progress bar is made visible before the download starts, so
						// inProgress updates can be seen.
						dialog.setProgressBarVisibe(View.VISIBLE);
						requestUpDateApp();
					}
				});
				dialog.show();

			} else if (updateType == 2) {
				dialog.getMainText().setText("版本更新");
				dialog.getViceText().setText(updateInfo);
				// A forced update turns cancel into exit, finishing the Activity. Together with
				// setCancelable(false), this leaves no way to keep using the app without updating.
				dialog.getCancelText().setText("退出");
				dialog.getConfirmText().setText("确认更新");
				dialog.getConfirmText().setTextColor(context.getResources().getColor(R.color.main_color));
				dialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// updateType is read at click time, not captured when the listener was
						// set.
						if (updateType == 2) {
							((Activity) context).finish();
						}
					}
				});
				dialog.setConfirmlListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.setProgressBarVisibe(View.VISIBLE);
						requestUpDateApp();
					}
				});
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	/**
	 * 请求版本更新信息
	 */
	public void requestCheckVersion() {
		PublicApi.requestCheckVersion().execute(new VersionResult() {

			@Override
			public void onResponse(VersionResult response, int id) {
				// versionResult is set only on code 200. Without it, the confirm button's
				// requestUpDateApp does nothing.
				if (response.getCode() == 200) {
					versionResult = response;
					showUpdateInfo(response);
				}
			}

			// Errors go only to VersionResult's own handling, so no dialog appears.
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

		});
	}

	/**
	 * 下载更新版本
	 */
	private void requestUpDateApp() {
		// With no stored result, there is no URL to download, so the call returns silently.
		if (versionResult != null) {
			OkHttpUtils
					.get()
					.url(versionResult.getData().getUpdatePath())
					.build()
					.execute(
							new FileCallBack(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath(), "YiQi_apk") {

								@Override
								public void inProgress(float progress,
										long total, int id) {
									super.inProgress(progress, total, id);
									if (dialog != null) {
										dialog.setProgress((int) (progress * 100));
										// progress runs from 0 to 1 and is scaled to a percentage;
										// the dialog closes once it reaches 100.
										if (progress * 100 >= 100) {
											dialog.dismiss();
										}
									}
								}

								// Download failures are ignored, leaving the dialog open with its
								// progress bar.
								@Override
								public void onError(Call call, Exception e,
										int id) {

								}

								@Override
								public void onResponse(File response, int id) {
									File apkFile = new File(
											Environment
													.getExternalStorageDirectory(),
											"YiQi_apk");
									// An APK whose package or certificates differ is deleted and
									// never offered to the installer.
									if (!isSignedLikeThisApp(apkFile)) {
										apkFile.delete();
										return;
									}
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									// NEW_TASK lets the installer start from a context that is not
									// an Activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setDataAndType(
											Uri.fromFile(apkFile),
											"application/vnd.android.package-archive");
									context.startActivity(intent);
									// The app's own process is killed right after the installer is
									// launched.
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
		}
	}

	/**
	 * 校验安装包的包名和签名与当前应用一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		if (apk == null || !apk.isFile()) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		// Any archive that cannot be parsed, has another package name or has no signatures is
		// rejected.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null
				|| !context.getPackageName().equals(archive.packageName)
				|| archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Certificates are compared as sets, so order and duplicates are ignored, but both
			// sides must hold exactly the same certificates.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

}
