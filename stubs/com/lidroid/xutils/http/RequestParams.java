// Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams (only the members the app calls).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 请求参数：查询串参数，UTF-8 URL编码 */
public class RequestParams {

	private final StringBuilder mQuery = new StringBuilder();

	public void addQueryStringParameter(String name, String value) {
		try {
			if (mQuery.length() > 0) {
				mQuery.append('&');
			}
			mQuery.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 编码后的查询串，没有参数时为空串 */
	public String getQueryString() {
		return mQuery.toString();
	}
}
