// Stand-in for xUtils 2 com.lidroid.xutils.http.client.HttpRequest (only the members the app calls).
package com.lidroid.xutils.http.client;

/** 只用到其中的请求方法枚举 */
public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET exists here; xUtils also has POST, PUT, DELETE and other methods.
		 */
		GET
	}
}
