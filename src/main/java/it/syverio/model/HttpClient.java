/*
 * Sends one form-encoded POST with an HTTP Basic header and returns the response body stream, or
 * null on any I/O failure; inputStreamToString turns that stream, or the null, into text. Each
 * getResponse call opens a new connection from the stored fields.
 */
package it.syverio.model;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * POSTs the given pairs form-encoded to a script, authenticated with HTTP Basic credentials.
 */
public class HttpClient implements IHttpClient {

	private final String urlString;
	private final String username;
	private final String password;
	private final List<NameValuePair> valuesPair;

	public HttpClient(String urlString, String username, String password,
			List<NameValuePair> valuesPair) {
		this.urlString = urlString;
		this.username = username;
		this.password = password;
		this.valuesPair = valuesPair;
	}

	@Override
	public InputStream getResponse() {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : valuesPair) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Pairs join in list order: (a, "x y") and (b, 1) give "a=x+y&b=1"; a null value
				// becomes the text "null".
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
			String credentials = username + ":" + password;
			// NO_WRAP keeps the encoded credentials on one line, as a header value needs.
			connection.setRequestProperty("Authorization", "Basic "
					+ Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws IOException here for error statuses such as 401, so
			// rejected credentials give null.
			return connection.getInputStream();
		} catch (IOException e) {
			Log.e("TEST", "Error http connection " + e.toString());
			return null;
		}
	}

	@Override
	public String inputStreamToString(InputStream in) {
		StringBuilder text = new StringBuilder();
		if (in == null) {
			return text.toString();
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line, the last included, ends with '\n'; a null stream yields "".
				text.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			Log.e("TEST", "Error reading response " + e.toString());
		}
		return text.toString();
	}
}
