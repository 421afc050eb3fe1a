package com.solsator.cancan.client_side.httputil;

import org.apache.http.Header;

/**
 * Result of one request. When exception is non-null the request failed and responseJson was not
 * set, so check getException first.
 */
public class Response {

	private Header[] headers;
	private Exception exception;
	private String responseJson;

	/**
	 * @return the exception
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * @param exception
	 *            the exception to set
	 */
	public void setException(Exception exception) {
		this.exception = exception;
	}

	/**
	 * @return the responseJson
	 */
	public String getResponseJson() {
		return responseJson;
	}

	/**
	 * @param responseJson
	 *            the responseJson to set
	 */
	public void setResponseJson(String responseJson) {
		this.responseJson = responseJson;
	}

	/**
	 * @return the headers
	 */
	public Header[] getHeaders() {
		return headers;
	}

	/**
	 * @param headers
	 *            the headers to set
	 */
	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

}
