/*
 * Sends a prepared string to the server and passes the reply to SystemSetActivity. The constructor
 * captures the application, the activity and the string. task() issues one asynchronous GET; a
 * non-null reply goes to getServerInfo, and a failure shows a toast through the application
 * instead of reaching the activity.
 */
package com.example.util;

import android.util.Log;

import com.example.gpstest1.MyApplication;
import com.example.gpstest1.SystemSetActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**上传用户到服务器上
 *
 */
public class UploadUserUtil {

	private MyApplication myData;
	private SystemSetActivity activity;
	private String uploadString;

	public UploadUserUtil(MyApplication myData, SystemSetActivity activity, String uploadString) {
		super();
		this.myData = myData;
		this.activity = activity;
		this.uploadString = uploadString;
	}

	public void task() {
		RequestParams params = new RequestParams();
		// The whole payload travels in the uploadString query parameter of a GET, so it becomes
		// part of the request URL.
		params.addQueryStringParameter("uploadString", uploadString);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Constant.UPLOADUSERINFO, params,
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
						MyToast.showTextToast(myData, "连接服务器异常，请重试！");
					}
				});
	}

	private void getJson(String jsonStr) {
		// A null body is ignored, so the activity hears nothing in that case.
		if (jsonStr != null) {
			activity.getServerInfo(jsonStr);
		}

	}
}
