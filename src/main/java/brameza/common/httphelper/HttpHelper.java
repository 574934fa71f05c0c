/*
 * Builds a form request from fields and sends it with HttpURLConnection. Put records fields;
 * DoConnection or GetInputStream then encodes all of them into one body through open. Fields are
 * never cleared, so a reused helper sends its earlier fields again along with any new ones.
 */
package brameza.common.httphelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects form fields and posts them, URL-encoded in UTF-8. A field put twice keeps the last
 * value.
 */
public class HttpHelper {

	/**
	 * LinkedHashMap keeps fields in the order they were first put, so the body order is stable.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public HttpHelper() {
	}

	public void Put(String name, String value) {
		// A null value is stored as an empty string, so URLEncoder.encode never receives null.
		fields.put(name, value == null ? "" : value);
	}

	public void Put(String name, int value) {
		fields.put(name, String.valueOf(value));
	}

	public void Put(String name, boolean value) {
		fields.put(name, String.valueOf(value));
	}

	/**
	 * Sends the fields and returns the reply body as UTF-8 text.
	 */
	public String DoConnection(String url, String method, String contentType) throws Exception {
		InputStream in = open(url, method, contentType);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, and any value that is not positive ends
			// the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public String DoConnection(String url) throws Exception {
		return DoConnection(url, "POST", "application/x-www-form-urlencoded");
	}

	/**
	 * Posts the fields and returns the reply stream, which the caller closes.
	 */
	public InputStream GetInputStream(String url) throws Exception {
		return open(url, "POST", "application/x-www-form-urlencoded");
	}

	private InputStream open(String url, String method, String contentType) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// The '&' goes only between pairs, giving a body such as a=1&b=2.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		// Connecting may take up to 15 s, and the call fails if a read waits 30 s for data.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		connection.setRequestProperty("Content-Type", contentType);
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws for an HTTP error status, so callers see such replies as
		// exceptions.
		return connection.getInputStream();
	}
}
