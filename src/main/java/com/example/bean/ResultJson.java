/*
 * Holds three string fields, VER_NUMBER, VER_NAME and APP_URL, each read and written through a
 * plain getter and setter with no checks or defaults, so unset fields stay null.
 */
package com.example.bean;

public class ResultJson {

	private String VER_NUMBER;
	private String VER_NAME;
	private String APP_URL;
	

	public String getVER_NUMBER() {
		return VER_NUMBER;
	}

	public void setVER_NUMBER(String vER_NUMBER) {
		VER_NUMBER = vER_NUMBER;
	}

	public String getVER_NAME() {
		return VER_NAME;
	}

	public void setVER_NAME(String vER_NAME) {
		VER_NAME = vER_NAME;
	}

	public String getAPP_URL() {
		return APP_URL;
	}

	public void setAPP_URL(String aPP_URL) {
		APP_URL = aPP_URL;
	}


}
