/*
 * Static HTTP helpers for the backend. GET requests use commons-httpclient on paths joined to
 * baseUrl; JSON POSTs use the HttpComponents client on a full URL. Both send SConfig.userName and
 * the shared key header, which GET adds only when key is non-null. Failures come back as null, and
 * status details are written into SConfig's code, error and codeInfo fields for callers to inspect
 * afterwards.
 */
package com.brilezo.common;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpTools {

	/**
	 * Ends with a slash, so relative paths are appended without a leading one, e.g.
	 * "News.aspx?action=list".
	 */
	public static String baseUrl = "http://203.0.113.10:8012/";

	/** 请求头中的Key */
	public static String key = null;

	/**
	 * Returns the UTF-8 body only for status 200. A 404 sets SConfig.error and returns null, any
	 * other status returns null, and any exception returns null. SConfig.code is updated only when
	 * the server actually answered.
	 */
	public static String httpGet(String strGet) {
		String strData = null;
		strGet = baseUrl + strGet;
		Tools.Syso(strGet);
		HttpClient httpClient = new HttpClient();
		GetMethod getMethod = new GetMethod(strGet);
		int statusCode;
		getMethod.setRequestHeader("User-Agent", SConfig.ua);
		getMethod.setRequestHeader("username", SConfig.userName);
		if(key!=null){
			getMethod.setRequestHeader("Key", key);
		}
		// Read timeout of 10000 ms; a stalled response throws, and the catch turns that into a
		// null result.
		getMethod.getParams().setParameter("http.socket.timeout", 10000); // 设置超时
		try {
			statusCode = httpClient.executeMethod(getMethod);
			SConfig.code = statusCode;
			if (statusCode == 200) {
				InputStream inputStream = getMethod.getResponseBodyAsStream();
				strData = getData(inputStream);
			} else if (statusCode == 404) {
				InputStream inputStream = getMethod.getResponseBodyAsStream();
				strData = getData(inputStream);
				SConfig.error = "查询无结果";
				strData = null;
			} else {
				InputStream inputStream = getMethod.getResponseBodyAsStream();
				strData = getData(inputStream);
				strData = null;
			}
		} catch (Exception e) {
			System.out.println("HttpGet:" + e.toString());
			return null;
		} finally {
			// Runs on success, on a non-200 status and on an exception alike, so the connection is
			// always handed back.
			getMethod.releaseConnection();
		}
		return strData;
	}

	/**
	 * Builds "<strMethod>.aspx?action=<function>[&<varible>]" and delegates to httpGet(String).
	 * For example, ("User", "login", "id=3") gives "User.aspx?action=login&id=3". A null or empty
	 * function returns null without sending a request. A null varible throws, and the catch turns
	 * that into null.
	 */
	public static String httpGet(String strMethod, String function, String varible) {
		try {
			String strGet = null;
			if (TextUtils.isEmpty(function)) {
				return strGet;
			}
			if (varible.length() > 0) {
				strGet = strMethod + ".aspx?action=" + function + "&" + varible;
			} else {
				strGet = strMethod + ".aspx?action=" + function;
			}
			strGet = HttpTools.httpGet(strGet);
			return strGet;
		} catch (Exception e) {
			System.out.println("e:" + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks, then decodes all the bytes as UTF-8 at
	 * once, so a multi-byte character split across two chunks still decodes correctly. An
	 * IOException is rethrown wrapped in a plain Exception.
	 */
	private static String getData(InputStream inputStream) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		String result = null;
		try {
			while ((len = inputStream.read(data)) != -1) {
				baos.write(data, 0, len);
			}
			data = baos.toByteArray();
			result = new String(data, "UTF-8");
		} catch (IOException e) {
			throw new Exception(e.getMessage(), e);
		} finally {
			baos.close();
		}

		return result;
	}

	/** httpPost方法实现新的请求方式 */
	public static String httpPost2(String PathUrl, String str) {
		String strResult = null;
		org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();// 获取http实例

		HttpPost httpPost = new HttpPost(PathUrl);
		try {
			HttpResponse httpResponse;
			StringEntity postEntity = new StringEntity(str, "UTF-8");
			httpPost.addHeader("Content-Type", "application/json");
			httpPost.addHeader("Key", key);
			httpPost.addHeader("username", SConfig.userName);
			httpPost.setEntity(postEntity);
			httpResponse = httpClient.execute(httpPost);
			strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				SConfig.codeInfo = strResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
			System.out.println(e.toString());
		}
		return strResult;
	}

}
