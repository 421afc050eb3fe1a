/*
 * Builds one HTTP/1.1 client on first use, with UTF-8 as the content charset and a pooled
 * connection manager, and returns that same instance to every later caller.
 */
package com.solsator.cancan.client_side.httputil;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 全进程共用的 HttpClient。
 * 多个 AsyncTask 会同时用它发请求，所以用带连接池、线程安全的连接管理器。
 */
public class XF9HHttpClient {

	/** 连接池总连接数，也是每个主机的连接数 */
	private static final int MAX_CONNECTIONS = 20;

	private static HttpClient client;

	private XF9HHttpClient() {
	}

	/**
	 * synchronized so two threads calling at the same moment cannot each build a client and end up
	 * holding different pools.
	 */
	public static synchronized HttpClient getInstance() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// Sets the charset used for request and response content that does not declare its
			// own.
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			PoolingClientConnectionManager connManager = new PoolingClientConnectionManager(
					SchemeRegistryFactory.createDefault());
			connManager.setMaxTotal(MAX_CONNECTIONS);
			// Matching the per-route limit to the total lets one host use the whole pool of 20
			// instead of the library's per-route default of 2.
			connManager.setDefaultMaxPerRoute(MAX_CONNECTIONS);

			client = new DefaultHttpClient(connManager, params);
		}
		return client;
	}
}
