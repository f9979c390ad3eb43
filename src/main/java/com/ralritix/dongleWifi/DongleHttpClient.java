/*
 * Builds small JSON request bodies for a dongle's HTTP endpoints, posts them and returns the
 * parsed reply. Each public request method formats its fields with String.format and escapes
 * string values through JSONObject.quote. It then hands the text to postForJsonObject or, for the
 * AP scan, postForJsonArray. Those helpers open a fresh DefaultHttpClient per call, resend the
 * same body while the reply is empty, and turn transport errors, empty replies and unparseable
 * JSON into null, so callers must null-check. postJson is a separate HttpURLConnection path that
 * returns raw text through readStream and lets exceptions propagate.
 */
package com.ralritix.dongleWifi;

import android.annotation.SuppressLint;
import org.apache.http.impl.client.DefaultHttpClient;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongleHttpClient {

	/**
	 * 将wifi的SSID和密码发送出去，让对方连接到这个ap
	 * 
	 * @param ssid
	 *            wifi的SSID
	 * @param password
	 *            wifi的密码
	 */
	public JSONObject connectAp(String url, String token, String ssid,
			String password) {

		// JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
		// characters, so the %s slots carry no quotes of their own; a password a"b is sent as
		// "a\"b".
		String params = String.format(
				"{\"Token\":%s,\"SSID\":%s,\"password\":%s}",
				JSONObject.quote(token), JSONObject.quote(ssid),
				JSONObject.quote(password));
		// Null means no usable reply: a swallowed transport error, five empty responses, or text
		// that is not a JSON object.
		JSONObject retVal = this.postForJsonObject(url, params);
		Log.d("HttpPostJson", "connectAP retVal is " + retVal);
		return retVal;
	}

	/**
	 * 同上，paramArr中的JSON片段原样拼接在请求末尾
	 */
	public JSONObject connectApWithParams(String url, String token, String ssid,
			String password, String[] paramArr) {
		// Fragments are joined with no separator after the format's trailing comma, so each must
		// be a raw "key":value member and the caller supplies the commas between them; a null
		// array throws at paramArr.length.
		String paramArrStr = "";
		for (int i = 0 ; i <paramArr.length ; i++) {
			paramArrStr += paramArr[i];
		}
		Log.d("HttpPostJson", "connectAP paramArrStr is " + paramArrStr);
		// Example: paramArr {"\"x\":1", ",\"y\":2"} yields
		// {"Token":…,"SSID":…,"password":…,"x":1,"y":2}.
		String params = String.format(
				"{\"Token\":%s,\"SSID\":%s,\"password\":%s,",
				JSONObject.quote(token), JSONObject.quote(ssid),
				JSONObject.quote(password)) + paramArrStr + "}";
		JSONObject retVal = this.postForJsonObject(url, params);
		Log.d("HttpPostJson", "connectAP retVal is " + retVal);
		return retVal;
	}
	
	
	/**
	 * 将wifi的SSID和密码发送出去，让对方连接到这个ap
	 * 
	 * @param ssid
	 *            wifi的SSID
	 * @param password
	 *            wifi的密码
	 */
	@SuppressLint("DefaultLocale")
	public JSONObject connectApWithUrlDelay(String url, String token,
			String ssid, String password, String connApUrl, int delay) {

		// Integers go through %d inside literal quotes, so delay 5 is sent as the string
		// "delay":"5", not the number 5.
		String params = String
				.format("{\"Token\":%s,\"SSID\":%s,\"password\":%s,\"url\":%s,\"delay\":\"%d\"}",
						JSONObject.quote(token), JSONObject.quote(ssid),
						JSONObject.quote(password), JSONObject.quote(connApUrl),delay);
		JSONObject retVal = this.postForJsonObject(url, params);
		Log.d("HttpPostJson", "connectAP retVal is " + retVal);
		return retVal;
	}
	
	/**
	 * 将wifi的SSID和密码发送出去，让对方连接到这个ap
	 * 
	 * @param ssid
	 *            wifi的SSID
	 * @param password
	 *            wifi的密码
	 */
	@SuppressLint("DefaultLocale")
	public JSONObject connectApWithUrlDelayMode(String url, String token,
			String ssid, String password, String connApUrl, int delay, int mode) {

		String params = String
				.format("{\"Token\":%s,\"SSID\":%s,\"password\":%s,\"url\":%s,\"delay\":\"%d\",\"mode\":\"%d\"}",
						JSONObject.quote(token), JSONObject.quote(ssid),
						JSONObject.quote(password), JSONObject.quote(connApUrl),delay, mode);
		JSONObject retVal = this.postForJsonObject(url, params);
		Log.d("HttpPostJson", "connectAP retVal is " + retVal);
		return retVal;
	}
	
	/**
	 * 将wifi的SSID和密码发送出去，让对方连接到这个ap
	 * 
	 * @param ssid
	 *            wifi的SSID
	 * @param password
	 *            wifi的密码
	 */
	public JSONObject connectApWithUrlDelayModeAnd3g(String url, String token,
			String ssid, String password, String connApUrl, int delay, int mode,int threeG) {
		// threeG goes under the key mode3g, quoted like the others: delay 3, mode 1, threeG 0 give
		// "delay":"3","mode":"1","mode3g":"0".
		String params = String
				.format("{\"Token\":%s,\"SSID\":%s,\"password\":%s,\"url\":%s,\"delay\":\"%d\",\"mode\":\"%d\",\"mode3g\":\"%d\"}",
						JSONObject.quote(token), JSONObject.quote(ssid),
						JSONObject.quote(password), JSONObject.quote(connApUrl),delay, mode,threeG);
		JSONObject retVal = this.postForJsonObject(url, params);
		Log.d("HttpPostJson", "connectAP retVal is " + retVal);
		return retVal;
	}
	

	/**
	 * 将wifi的SSID和密码发送出去，让对方连接到这个ap
	 * 
	 * @param ssid
	 *            wifi的SSID
	 * @param password
	 *            wifi的密码
	 */
	public JSONObject connectApWithDelay(String url, String token, String ssid,
			String password, int delay) {

		String params = String
				.format("{\"Token\":%s,\"SSID\":%s,\"password\":%s,\"delay\":\"%d\"}",
						JSONObject.quote(token), JSONObject.quote(ssid),
						JSONObject.quote(password), delay);
		JSONObject retVal = this.postForJsonObject(url, params);
		Log.d("HttpPostJson", "connectAP retVal is " + retVal);
		return retVal;
	}
	
	/**
	 * 将wifi的SSID和密码发送出去，让对方连接到这个ap
	 * 
	 * @param ssid
	 *            wifi的SSID
	 * @param password
	 *            wifi的密码
	 */
	public JSONObject connectApWithDelayMode(String url, String token, String ssid,
			String password, int delay, int mode) {

		String params = String
				.format("{\"Token\":%s,\"SSID\":%s,\"password\":%s,\"delay\":\"%d\",\"mode\":\"%d\"}",
						JSONObject.quote(token), JSONObject.quote(ssid),
						JSONObject.quote(password), delay, mode);
		JSONObject retVal = this.postForJsonObject(url, params);
		Log.d("HttpPostJson", "connectAP retVal is " + retVal);
		return retVal;
	}

	
	/**
	 * 将wifi的SSID和密码发送出去，让对方连接到这个ap
	 * 
	 * @param ssid
	 *            wifi的SSID
	 * @param password
	 *            wifi的密码
	 */
	public JSONObject connectApWithDelayModeAnd3g(String url, String token, String ssid,
			String password, int delay, int mode , int mode3g) {

		String params = String
				.format("{\"Token\":%s,\"SSID\":%s,\"password\":%s,\"delay\":\"%d\",\"mode\":\"%d\",\"mode3g\":\"%d\"}",
						JSONObject.quote(token), JSONObject.quote(ssid),
						JSONObject.quote(password), delay, mode,mode3g);
		JSONObject retVal = this.postForJsonObject(url, params);
		Log.d("HttpPostJson", "connectAP retVal is " + retVal);
		return retVal;
	}


	
	
	/**
	 * Login the dongle
	 * 
	 * @param Url
	 * @param tokenId
	 */
	public JSONObject login(String Url, String tokenId) {

		// Unlike the other requests, the token goes under the key auth_key, not Token.
		String requestParam = String.format("{\"auth_key\" : %s}",
				JSONObject.quote(tokenId));
		JSONObject retVal = this.postForJsonObject(Url, requestParam);
		Log.d("HttpPostJson", "login retVal is " + retVal);
		return retVal;
	}

	/**
	 * @param Url
	 * @param tokenid
	 * @param SSID
	 */
	public JSONObject getConnectionState(String Url, String tokenid,
			String SSID) {

		String requestParam = String.format(
				"{\"Token\" : %s,\"SSID\" : %s}", JSONObject.quote(tokenid),
				JSONObject.quote(SSID));
		JSONObject retVal = this.postForJsonObject(Url, requestParam);
		Log.d("HttpPostJson", "getConnectionState retVal is " + retVal);
		return retVal;
	}

	/**
	 * @param Url
	 * @param tokenid
	 */
	public JSONObject getFactoryInfo(String Url, String tokenid) {

		String requestParam = String.format("{\"Token\" : %s}",
				JSONObject.quote(tokenid));
		JSONObject retVal = this.postForJsonObject(Url, requestParam);
		Log.d("HttpPostJson", "getFactoryInfo retVal is " + retVal);
		return retVal;
	}

	/**
	 * @param Url
	 * @param tokenid
	 * @param code
	 */
	public JSONObject submitKey(String Url, String tokenid, int code) {

		// code is an int printed with %s between literal quotes, so 1234 is sent as the string
		// "1234".
		String requestParam = String.format(
				"{\"Token\" : %s,\"code\" : \"%s\"}", JSONObject.quote(tokenid),
				code);
		JSONObject retVal = this.postForJsonObject(Url, requestParam);
		Log.d("HttpPostJson", "key retVal is " + retVal);
		return retVal;
	}

	/**
	 * 
	 * @param Url
	 * @param tokenid
	 */
	public JSONArray startDongleApScan(String Url, String tokenid) {

		String params = String.format("{\"Token\":%s}",
				JSONObject.quote(tokenid));

		// The scan reply must be a top-level JSON array, hence postForJsonArray; a JSON object
		// reply yields null.
		JSONArray retval = this.postForJsonArray(Url, params);
		Log.d("HttpPostJson", "StartDongleAPScan retVal is " + retval);
		return retval;
	}

	/**
	 * Posts a JSON request and returns the response body, or null if there is no content.
	 * 
	 * @param strJsonRequest
	 * @param strURL
	 * @throws Exception
	 */
	public String postJson(String strJsonRequest, String strURL)
			throws Exception {
		Log.d("HttpPostJson", " urlPost ret,strJsonRequest is "
				+ strJsonRequest + " strURL is " + strURL);
		try {
			URL url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setAllowUserInteraction(false);
			conn.setUseCaches(false);
			// Connect waits up to 10 s and each read up to 30 s; a timeout surfaces as an
			// exception to the caller.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			// Content-Length counts UTF-8 bytes, not chars ("é" counts 2), matching the bytes
			// written below.
			conn.setRequestProperty("Content-Length", ""
					+ strJsonRequest.toString().getBytes("UTF8").length);
			DataOutputStream writer = new DataOutputStream(
					conn.getOutputStream());
			writer.write(strJsonRequest.getBytes("UTF-8"));
			writer.flush();
			// The reply stream comes from getContent; when it is null the method returns null
			// rather than an empty string.
			InputStream is = (InputStream) conn.getContent();
			String strAnswer = null;
			if (is != null) {
				strAnswer = DongleHttpClient.readStream(is);
			}
			return strAnswer;

		} catch (Exception e) {
			// Any failure in connecting, writing or reading reaches the caller unchanged.
			throw e;
		}
	}

	/**
	 * Reads the whole stream as UTF-8, joining the lines without separators, and closes it.
	 * 
	 * @param strInputStream
	 */
	private static String readStream(InputStream strInputStream) {
		BufferedReader reader = null;
		StringBuilder strAnswerBuilder = null;

		try {
			reader = new BufferedReader(new InputStreamReader(strInputStream,
					"UTF-8"), 8000);
			strAnswerBuilder = new StringBuilder();

			String line = null;
			// readLine strips line terminators, so a reply spread over several lines comes back as
			// one unbroken string.
			while ((line = reader.readLine()) != null) {
				strAnswerBuilder.append(line);
			}
		} catch (Exception e) {
			// A read error is only logged; the text gathered so far is still returned, and the
			// stream is closed below either way.
			e.printStackTrace();
		} finally {
			try {
				if (strInputStream != null)
					strInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return strAnswerBuilder.toString();
	}

	/**
	 * Posts params and parses the response as a JSON object, retrying up to 5 times on an empty response
	 * 
	 * @param url
	 * @param params
	 */
	public JSONObject postForJsonObject(String url, String params) {
		Log.d("HttpPostJson", "ret postData");

		HttpClient httpclient = null;
		String response = "";

		try {
			// A new client per call, shut down in the finally block on every path, so no
			// connection is kept between requests.
			httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(url);
			// 5 s to connect and 15 s for socket data; these keys are the standard HttpClient
			// parameter names.
			httpclient.getParams().setParameter("http.connection.timeout", 5000);
			httpclient.getParams().setParameter("http.socket.timeout", 15000);

			// UTF-8 encoding keeps non-ASCII SSIDs and passwords intact.
			StringEntity se = new StringEntity(params, "UTF-8");
			httppost.setEntity(se);

			int numRetry = 0;
			// numRetry++ is only evaluated while the reply is empty, so at most five requests go
			// out, reusing the repeatable StringEntity. Example: empty, empty, then {"ok":1} means
			// three requests and three 100 ms sleeps.
			while (response.length() <= 0 && numRetry++ < 5) {
				HttpResponse httpResponse = httpclient.execute(httppost);
				response = EntityUtils.toString(httpResponse.getEntity());
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (response.length() <= 0) {
				return null;
			}

			JSONObject json = null;
			try {
				// A reply that is a JSON array or plain text fails here and also yields null.
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			return json;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {

		} finally
		{
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		// Reached only after a swallowed ClientProtocolException or IOException; other runtime
		// exceptions are not caught and propagate.
		return null;
	}

	/**
	 * Posts params and parses the response as a JSON array, retrying up to 5 times on an empty response
	 */
	public JSONArray postForJsonArray(String url, String params) {
		HttpClient httpclient = null;
		String response = "";
		try {
			httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(url);
			httpclient.getParams().setParameter("http.connection.timeout",5000);
			// Socket timeout is 30 s here against 15 s in postForJsonObject; the connect timeout
			// is the same 5 s.
			httpclient.getParams().setParameter("http.socket.timeout",30000);

			// No charset is given, so the body uses the library's default charset rather than the
			// UTF-8 of postForJsonObject.
			StringEntity se = new StringEntity(params);
			httppost.setEntity(se);

			int numRetry = 0;
			// Same retry rule as postForJsonObject: at most five requests while the reply is
			// empty, 100 ms sleep after each.
			while (response.length() <= 0 && numRetry++ < 5) {
				HttpResponse httpResponse = httpclient.execute(httppost);
				response = EntityUtils.toString(httpResponse.getEntity());
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (response.length() <= 0)
				return null;

			
			JSONArray json = null;
			try {
				// A JSON object reply does not parse as an array and returns null.
				json = new JSONArray(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return json;
		} catch (ClientProtocolException e) {
			// Here the transport errors return null inside their catch blocks; the finally still
			// shuts the client down.
			return null;
		} catch (IOException e) {
			return null;
		} finally
		{
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
	}
}
