// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException (only the members the app calls).
package com.lidroid.xutils.exception;

/** 请求失败：非2xx状态码或IO异常 */
public class HttpException extends Exception {

	private int mExceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		mExceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	/** HTTP状态码，IO异常时为0 */
	public int getExceptionCode() {
		return mExceptionCode;
	}
}
