// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException (only the members the app calls).
package com.lidroid.xutils.exception;

/** 请求失败：非2xx状态码或IO异常 */
public class HttpException extends Exception {

	/**
	 * This keeps no exception code, unlike xUtils' HttpException, which has getExceptionCode.
	 */
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
