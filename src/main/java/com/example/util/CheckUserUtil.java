/*
 * Asks the server for the settings stored under one user name and returns the reply to
 * MainActivity. The constructor captures the application, the activity and the name; task() fires
 * one asynchronous GET, and the callback routes a non-null body to handleServerResult or any
 * failure to handleError.
 */
package com.example.util;

import android.util.Log;

import com.example.gpstest1.MainActivity;
import com.example.gpstest1.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**获取服务器数据
 *
 */
public class CheckUserUtil {

	private MyApplication myData;
	private MainActivity activity;
	private String name;

	public CheckUserUtil(MyApplication myData, MainActivity activity, String name) {
		super();
		this.myData = myData;
		this.activity = activity;
		this.name = name;
	}

	//执行HTTP单向网络访问
	public void task() {
		RequestParams params = new RequestParams();
		// The name travels as the username query parameter of the GETUSERINFO address.
		params.addQueryStringParameter("username", name);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Constant.GETUSERINFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.d("onStart: ", "onStart");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							Log.d("upload: ", current + "/" + total);

						} else {
							Log.d("reply: ", current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						getJson(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The activity gets only a bare call here; the error object and message
						// are not passed on.
						getError();
					}
				});
	}

	private void getError() {
		activity.handleError();
	}

	private void getJson(String jsonStr) {
		// A null body is dropped, so in that case neither activity callback fires.
		if (jsonStr != null) {
			activity.handleServerResult(jsonStr);
		}

	}
}
