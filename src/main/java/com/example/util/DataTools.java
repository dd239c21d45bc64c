/*
 * Loads JSON text from a local file or from a URL, keeping whichever copy has the higher "version"
 * field. The two-argument overload only reads the file. The three-argument overload downloads,
 * compares versions, and falls back to the file on any URL, connection or status failure. The
 * download is returned but is not written to disk here.
 */
package com.example.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取本地Json文件
 *
 */
public class DataTools {
	// 读取本地文件，返回json数据

	public static String getJsonString(String filedir, String filename) {
		// Null comes back only when the file is missing; after a read error the method returns
		// whatever text was appended so far, which may be empty.
		String result = null;
		File file = new File(filedir + filename);
		if (!file.exists()) {
			return result;
		}

		String LineTxt = null;
		StringBuffer Result = new StringBuffer();
		try {

			InputStream instream = new FileInputStream(file);
			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream, "gbk");
				BufferedReader buffreader = new BufferedReader(inputreader);

				while ((LineTxt = buffreader.readLine()) != null) {
					// readLine strips line breaks, so the lines are joined with nothing between
					// them.
					Result.append(LineTxt);
				}
				buffreader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result.toString();
	}

	// 联网获取json，若失败则返回本地json

	public static String getJsonString(String filedir, String filename,
			String myurl) {
		HttpURLConnection conn = null;
		InputStream in = null;
		InputStreamReader reader = null;
		char[] buff = new char[1024];
		int len;
		URL url;
		try {
			url = new URL(myurl);

		} catch (IOException e) {
			return getJsonString(filedir, filename);
		}
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return getJsonString(filedir, filename);
			} else {
				in = conn.getInputStream();
				reader = new InputStreamReader(in);
				StringBuffer sb = new StringBuffer();
				while ((len = reader.read(buff)) != -1) {
					sb.append(buff, 0, len);
				}
				// These starting values settle the edge cases. A missing or unparsable local file
				// leaves -1, and an unparsable reply leaves -2, so such a reply never wins. Any
				// remote version of 0 or more beats a missing file. Local 3 with remote 5 returns
				// the download; local 5 with remote 5 returns the file.
				int localversion = -1;
				int remoteversion = -2;
				JSONObject json = null;
				File file = new File(filedir + filename);
				if (!file.exists()) {
					localversion = -1;
				} else {
					try {
						json = new JSONObject(getJsonString(filedir, filename));
						localversion = json.getInt("version");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				try {
					json = new JSONObject(sb.toString());
					remoteversion = json.getInt("version");
				} catch (JSONException e) {
					LogUtil.i("enter JSONException");
					e.printStackTrace();
				}
				if (remoteversion > localversion) {
					return sb.toString();
				} else {
					return getJsonString(filedir, filename);
				}
			}

		} catch (IOException e) {
			return getJsonString(filedir, filename);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (reader != null) {
					reader.close();
				}
				if (conn != null) {
					conn.disconnect();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
