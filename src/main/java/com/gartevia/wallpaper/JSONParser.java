/*
 * Downloads a URL with Apache HttpClient and parses the body as a JSONObject, returning null on a
 * non-200 status or any failure. https URLs get a client from getNewHttpClient, whose
 * MySSLSocketFactory makes its sockets from a TLS context built with the platform's default trust
 * managers. StrictMode is relaxed on the calling thread first so the blocking request may run
 * there, the main thread included.
 */
package com.gartevia.wallpaper;

import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSONParser {

	// to parse json file
	public static JSONObject getJSONfromURL(String url) {
		Log.d("url", url);
		// permitAll lifts every thread-policy check, network on the main thread included, for this
		// thread until the policy is set again, not just for this call.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		HttpClient httpClient;
		try {
			// The prefix test is case-sensitive, so a URL starting "HTTPS" takes the plain
			// DefaultHttpClient.
			if (url.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = new DefaultHttpClient();
			}
		} catch (Exception e) {
			// If building the first client throws, getNewHttpClient is tried once more; only a
			// failure there returns null.
			try {
				httpClient = getNewHttpClient();
			} catch (Exception e2) {
				e2.printStackTrace();
				return null;
			}
		}

		// get response
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Only 200 yields a parsed object; any other status, other 2xx codes included, returns
			// null without reading the body.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				String response = EntityUtils.toString(httpEntity);
				return new JSONObject(response);
			}
			return null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Each call builds its own client, so shutting its connection manager down here
			// releases connections on every path, early returns included.
			httpClient.getConnectionManager().shutdown();
		}
	}

	// Keys
	public static final String KEY_JSON_SUB_CATEGORY = "sub_category";
	/**
	 * Names of fields read from the parsed JSON objects.
	 */
	public static final String KEY_JSON_IS_LAST_PAGE = "is_last";
	public static final String KEY_JSON_CATEGORY = "category";
	public static final String KEY_JSON_USER_NAME = "user_name";
	public static final String KEY_JSON_ID = "id";
	public static final String KEY_JSON_URL_IMAGE = "url_image";
	public static final String KEY_JSON_URL_THUMBNAIL = "url_thumb";
	public static final String KEY_JSON_IMAGE_HEIGHT = "height";
	public static final String KEY_JSON_IMAGE_WIDTH = "width";
	public static final String KEY_JSON_FILE_SIZE = "file_size";

	/**
	 * Loads an empty key store into MySSLSocketFactory, registers http on port 80 and https on
	 * 443, and wraps them in a thread-safe connection manager using HTTP/1.1 and UTF-8. Any
	 * exception falls back to a default client.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	public static class MySSLSocketFactory extends SSLSocketFactory {

		/**
		 * Initialized before the constructor body runs; getInstance can throw
		 * NoSuchAlgorithmException, which the constructor declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
				UnrecoverableKeyException {
			super(truststore);

			// system default trust managers
			sslContext.init(null, null, null);
		}

		/**
		 * Both overrides create sockets from sslContext rather than the superclass, so the
		 * handshake uses sslContext's trust managers.
		 */
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			// Layers TLS over an already connected socket for the given host and port; autoClose
			// decides whether closing the TLS socket also closes the underlying one.
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}
	}
}
