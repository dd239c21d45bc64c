/*
 * Checks for a newer app build. task() issues one asynchronous GET to BASE_PATH, Gson turns the
 * body into a ResultJson, and getJson stores the server version and asks MainActivity to update
 * when that version is newer than the installed one. A failure only shows a toast, and nothing is
 * retried.
 */
package com.example.util;

import android.util.Log;

import com.example.bean.ResultJson;
import com.example.gpstest1.MainActivity;
import com.example.gpstest1.MyApplication;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 检查更新服务
 */
public class Update {

	private MyApplication myData;
	private Gson gson;
	private MainActivity activity;

	public Update(MyApplication myData, MainActivity activity) {
		super();
		this.myData = myData;
		this.activity = activity;
	}

	// 执行HTTP单向网络访问
	public void task() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Constant.BASE_PATH, params,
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
						Log.d("onSuccess: ", responseInfo.result);
						gson = new Gson();
						ResultJson mResult = gson.fromJson(responseInfo.result, ResultJson.class);
						getJson(mResult);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.showTextToast(myData, "连接服务器异常，请重试！");
					}
				});
	}

	private void getJson(ResultJson result) {
		if (result != null) {
			// The server version is saved before the comparison, so it is stored even when no
			// update follows.
			myData.setPreferences("lastVersion", result.getVER_NUMBER());//服务器版本号
			//本地版号与服务器版号比较
			if (Integer.parseInt(myData.getStringPreferences("appVersionNo")) < Integer.parseInt(result.getVER_NUMBER())) {
				// Both sides are parsed as decimal integers, and "appVersionNo" comes from
				// PhoneData.initdata. With 12 installed and 13 on the server, the update starts;
				// 13 against 13 does nothing.
				activity.update(result.getAPP_URL());//下载地址
			}
		}
	}

}
