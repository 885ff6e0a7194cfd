/*
 * Sends the app's requests to the media service and returns each response body as an InputStream,
 * or null when the request fails or the status is not 200. Subscribed channels, favorites changes
 * and DVR lists are fetched by GET from built or given URLs; login, logout, keep-alive and the
 * full channel listing are POSTed as form fields. Every request goes through one lazily built
 * HttpClient whose thread-safe pooled connection manager lets several threads share it.
 */
package com.solvirel.thehiphop.service_access_layer;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SolvirelClient {

	/**
	 * Each template's first %s takes the base URL ending in "?", then the channel id, then the
	 * session id, inserted as given and not URL-encoded, so they must already be valid query text;
	 * e.g. channel "42" and sid "abc" give base +
	 * "operation=addChannelToUserFavorites&channelId=42&sid=abc".
	 */
	private static final String getSubscribedChannelsRequestURL = "%soperation=getSubscribedPlanChannels&sid=%s";
	private static final String addToFavoritesRequestURL = "%soperation=addChannelToUserFavorites&channelId=%s&sid=%s";
	private static final String removeFromFavoritesRequestURL = "%soperation=removeChannelFromUserFavorites&channelId=%s&sid=%s";

	/** The system property solvirel.service.url names the media service; each request reads it. */
	private static String serviceBaseURL() {
		// The appended "?" lets the GET templates add their query directly; POST requests use the
		// same URL with an empty query and send their fields in the body.
		return System.getProperty("solvirel.service.url", "https://www.media-service.example/xml/tv/android/service.php") + "?";
	}

	/**
	 * Timeouts in milliseconds: 12000 for connecting and for waiting on a free pooled connection,
	 * 21000 for waiting on data once connected.
	 */
	private static final int HTTP_CONNECT_TIMEOUT = 12000;
	private static final int HTTP_SEND_TIMEOUT = 12000;
	private static final int HTTP_RECEIVE_TIMEOUT = 21000;

	
	private static HttpClient singularHttpClientInst = null;

	/**
	 * Built on first use; being synchronized on the class, it also waits while any synchronized
	 * request method below holds that lock for its whole network call.
	 */
	private static synchronized HttpClient getHttpClient() {

		if (singularHttpClientInst == null) {
			// The keep-alive thread's requests overlap the screens' ones, so connections come from a pool.
			singularHttpClientInst = new DefaultHttpClient(new ThreadSafeClientConnManager());
			HttpParams params = singularHttpClientInst.getParams();
			HttpConnectionParams
					.setConnectionTimeout(params, HTTP_CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_RECEIVE_TIMEOUT);

			ConnManagerParams.setTimeout(params, HTTP_CONNECT_TIMEOUT);

		}
		return singularHttpClientInst;
	}

	/**
	 * GET helper: returns the response only on status 200; a non-200 reply yields null, and a
	 * protocol or I/O failure leaves resp null too.
	 */
	private static HttpResponse getHttpResponseForURL(String url) {

		HttpResponse resp = null;
		HttpGet get = new HttpGet(url);
		HttpClient client = getHttpClient();
		try {
			resp = client.execute(get);

			StatusLine status = resp.getStatusLine();
			// Check response
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				Log.e("getHttpResponseForURL()",
						"HTTP error, invalid server status code: "
								+ resp.getStatusLine());
				// Reading the unwanted body to the end hands the connection back to the pool.
				EntityUtils.consumeQuietly(resp.getEntity());
				return null;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resp;
	}
	
	private static HttpResponse getHttpResponseForURL(String url, List<NameValuePair> nameValuePair) {
		HttpResponse resp = null;

		try {
			HttpClient client = getHttpClient();

			HttpPost post = new HttpPost(url);
			// The pairs become an application/x-www-form-urlencoded body.
			post.setEntity(new UrlEncodedFormEntity(nameValuePair));
			
			resp = client.execute(post);
			
			StatusLine status = resp.getStatusLine();
			// Check response
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				Log.e("getHttpResponseForURL()",
						"HTTP error, invalid server status code: "
								+ resp.getStatusLine());
				EntityUtils.consumeQuietly(resp.getEntity());
				return null;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resp;
	}

	public static InputStream loginUser(String email, String password, String udid) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>(3);
		pair.add(new BasicNameValuePair("operation", "userLogin"));
		pair.add(new BasicNameValuePair("loginToken", email + ":" + password));
		pair.add(new BasicNameValuePair("udid", udid));

		InputStream httpConInStream = null;
		try {
			HttpResponse httpConResponse = getHttpResponseForURL(serviceBaseURL(), pair);
			// A null response from the helper throws NullPointerException here, which the catch
			// turns into a null return, so callers see null for every failure.
			httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The caller owns the returned stream and should read it to the end or close it so its
		// pooled connection is released.
		return httpConInStream;
	}

	/**
	 * Synchronized on the class like the favorites and keep-alive calls, so these four requests
	 * run one at a time; the lock is held until the response arrives or times out.
	 */
	public synchronized static InputStream logoutUser(String sessionId) {

		List<NameValuePair> pair = new ArrayList<NameValuePair>(2);
		pair.add(new BasicNameValuePair("operation", "logoutUser"));
		pair.add(new BasicNameValuePair("sid", sessionId));

		InputStream httpConInStream = null;
		try {
			HttpResponse httpConResponse = getHttpResponseForURL(serviceBaseURL(), pair);
			httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return httpConInStream;
	}

	public synchronized static InputStream addChannelToFavorites(String sessionId, String channelID) {

		InputStream httpConInStream = null;
		
		// Arguments follow the template: base URL, channel id, then session id.
		String requestURL = String.format(addToFavoritesRequestURL, serviceBaseURL(), channelID, sessionId);
		
		try {
			HttpResponse httpConResponse = getHttpResponseForURL(requestURL);
			httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return httpConInStream;
	}
	
	public synchronized static InputStream removeChannelFromFavorites(String sessionId, String channelID) {

		InputStream httpConInStream = null;
		
		String requestURL = String.format(removeFromFavoritesRequestURL, serviceBaseURL(), channelID, sessionId);
		
		try {
			HttpResponse httpConResponse = getHttpResponseForURL(requestURL);
			httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return httpConInStream;
	}

	public static InputStream getChannelsListing() {

		List<NameValuePair> pair = new ArrayList<NameValuePair>(2);
		// Only the operation is sent; this listing carries no session id.
		pair.add(new BasicNameValuePair("operation", "getChannels"));

		InputStream httpConInStream = null;
		try {
			HttpResponse httpConResponse = getHttpResponseForURL(serviceBaseURL(), pair);
			httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return httpConInStream;
	}

	public static InputStream getUserChannels(String sessionId) {
		InputStream httpConInStream = null;
		
		String requestURL = String.format(getSubscribedChannelsRequestURL, serviceBaseURL(), sessionId);

		try {
			HttpResponse httpConResponse = getHttpResponseForURL(requestURL);
			httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return httpConInStream;
	}
	
	/**
	 * The given URL is fetched by GET exactly as passed, so it must be complete.
	 */
	public static InputStream getDVRListForChannel(String sessionId, String channelDVRListURL) {
		InputStream httpConInStream = null;

		try {
			HttpResponse httpConResponse = getHttpResponseForURL(channelDVRListURL);
			httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return httpConInStream;
	}

	public synchronized static InputStream keepAliveUser(String sessionId) {

		List<NameValuePair> pair = new ArrayList<NameValuePair>(2);
		pair.add(new BasicNameValuePair("operation", "keepAlive"));
		pair.add(new BasicNameValuePair("sid", sessionId));

		InputStream httpConInStream = null;
		try {
			HttpResponse httpConResponse = getHttpResponseForURL(serviceBaseURL(), pair);
			httpConInStream = httpConResponse.getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return httpConInStream;
	}

}
