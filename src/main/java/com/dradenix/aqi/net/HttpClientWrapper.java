/*
 * Wraps one Apache DefaultHttpClient per instance. create sets the user agent and installs a
 * RequestInterceptor bound to this wrapper. Each execute records its request before running it, so
 * abort, which may be called from another thread, can cancel that request and shut down the
 * connection manager; the field is volatile for that cross-thread read. After shutdown the
 * client's connections are closed. The static helpers undo gzip or deflate content encoding and
 * render a request's line and headers as text for logs.
 */
package com.dradenix.aqi.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * http客户端，每个请求一个，用完即关
 */
final class HttpClientWrapper {

	/** 请求日志配置，为null时不记录 */
	LogConfig logConfig;

	private final DefaultHttpClient client = new DefaultHttpClient();

	/** 进行中的请求，abort时中断 */
	private volatile HttpRequest request;

	static HttpClientWrapper create(String userAgent) {
		HttpClientWrapper wrapper = new HttpClientWrapper();
		HttpProtocolParams.setUserAgent(wrapper.client.getParams(), userAgent);
		wrapper.client.addRequestInterceptor(new RequestInterceptor(wrapper));
		return wrapper;
	}

	/** 客户端参数，超时与代理在此设置 */
	HttpParams getParams() {
		return client.getParams();
	}

	HttpResponse execute(HttpUriRequest request) throws IOException {
		// The request is stored before the blocking call, so an abort issued while it runs can
		// find it.
		this.request = request;
		return client.execute(request);
	}

	HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		this.request = request;
		return client.execute(target, request);
	}

	/** 中断进行中的请求并关闭连接 */
	void abort() {
		// Only an HttpUriRequest can be aborted. Other request types, or no request yet, are
		// skipped and rely on the shutdown alone.
		if (request instanceof HttpUriRequest)
			((HttpUriRequest) request).abort();
		client.getConnectionManager().shutdown();
	}

	/** 按Content-Encoding解压gzip或deflate的内容 */
	static InputStream entityContent(HttpEntity entity) throws IOException {
		InputStream stream = entity.getContent();
		Header encoding = entity.getContentEncoding();
		// The encoding is compared case-insensitively, so "GZIP" also matches. Any other encoding,
		// or none, returns the raw stream.
		if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip"))
			return new GZIPInputStream(stream);
		if (encoding != null && encoding.getValue().equalsIgnoreCase("deflate"))
			return new InflaterInputStream(stream);
		return stream;
	}

	/** 请求行与请求头，供日志使用 */
	static String describeRequest(HttpUriRequest request) {
		StringBuilder builder = new StringBuilder(request.getMethod()).append(' ').append(request.getURI());
		Header[] headers = request.getAllHeaders();
		for (int i = 0; i < headers.length; i++)
			builder.append('\n').append(headers[i].getName()).append(": ").append(headers[i].getValue());
		return builder.toString();
	}
}
