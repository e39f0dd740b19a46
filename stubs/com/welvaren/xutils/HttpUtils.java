package com.welvaren.xutils;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the repackaged xUtils HTTP library (not served by any registry): requests over
 * HttpURLConnection. send() runs on a background thread and answers on the main thread; GET
 * sends the parameters in the query string, POST as a form body.
 */
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "xutils-http");
		thread.setDaemon(true);
		return thread;
	});
	private final int timeoutMillis;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			try {
				final String body = sendSync(method, url, params);
				main.post(() -> callBack.onSuccess(new ResponseInfo(body)));
			} catch (final HttpException e) {
				main.post(() -> callBack.onFailure(e, e.getMessage()));
			}
		});
	}

	public String sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			String query = encode(params.getQueryStringParams());
			boolean get = method == HttpMethod.GET;
			String target = get && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url;
			HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
			connection.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
				if (header.getValue() != null) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// For POST, the query-string parameters go in a form body here. xUtils instead keeps
			// addQueryStringParameter values in the URL for every method.
			if (!get) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(query.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = connection.getResponseCode();
			// Only 200 succeeds here, whereas xUtils counts any status below 300 as success.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpException("HTTP " + status + " from " + url, null);
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return body.toString(StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new HttpException(e.toString(), e);
		}
	}

	private static String encode(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			String value = param.getValue() == null ? "" : param.getValue();
			query.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
		return query.toString();
	}
}
