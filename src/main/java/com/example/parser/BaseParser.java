/*
 * Base for JSON-to-T parsers. checkResponse returns the top-level "response" string, or null for
 * blank input, a missing field or "error"; malformed JSON propagates fastjson's exception.
 */
package com.example.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public abstract class BaseParser<T> {
	public abstract T parseJSON(String jsonStr) throws JSONException;

	/**
	 * 这个方法是用于判断返回的response结果是否为正常数据
	 */
	public String checkResponse(String responseStr) throws JSONException {
		if (responseStr == null || "".equals(responseStr.trim())) {
			return null;
		}
		JSONObject jsonObj = JSONObject.parseObject(responseStr);
		String responseInfo = jsonObj.getString("response");
		if (responseInfo == null) {
			return null;
		} else if (responseInfo.equals("error")) {
			return null;
		} else {
			return responseInfo;
		}
	}

}
