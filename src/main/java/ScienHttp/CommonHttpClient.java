package ScienHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Synchronous form POST. Run it off the main thread. Each postString call sends the request
 * again.
 */
public class CommonHttpClient {
	private String url;
	private Context context;
	private StringBuilder params = new StringBuilder();

	public CommonHttpClient(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	/**
	 * Adds a form field, UTF-8 url-encoded. A null value is left out.
	 */
	public void addParam(String name, String value) {
		if (value == null) {
			return;
		}
		try {
			if (params.length() > 0) {
				params.append('&');
			}
			params.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the fields as application/x-www-form-urlencoded and returns the reply body as UTF-8
	 * text. A reply status other than 2xx counts as a failed read.
	 */
	public String postString() throws ConnectionException, InvalidNetworkException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new InvalidNetworkException();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = params.toString().getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			throw new ConnectionException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
