// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils (only the members the app calls).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求：在后台线程用 HttpURLConnection 发出(遵从JVM的 http.proxyHost/http.proxyPort)，
 * 回调都投递到主线程。非2xx状态或IO异常算失败。
 */
public class HttpUtils {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * This returns nothing, whereas xUtils' send returns an HttpHandler that can cancel the
	 * request.
	 */
	public void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		String query = params == null ? "" : params.getQueryString();
		final String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					final int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						String msg = code + " " + conn.getResponseMessage();
						deliverFailure(callBack, new HttpException(msg), msg);
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int r; (r = in.read(buf)) != -1;) {
						out.write(buf, 0, r);
					}
					in.close();
					final long length = out.size();
					final String body = new String(out.toByteArray(), "UTF-8");
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Progress is reported only once, after the whole body has been read,
							// with total and current both equal to its byte count, unlike xUtils,
							// which reports during the download.
							callBack.onLoading(length, length, false);
							callBack.onSuccess(new ResponseInfo<String>(body, code));
						}
					});
				} catch (IOException e) {
					deliverFailure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "HttpUtils").start();
	}

	private void deliverFailure(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
