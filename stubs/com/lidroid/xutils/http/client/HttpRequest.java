// Replacement of xUtils 2.x's http.client.HttpRequest (com.lidroid.xutils, not on Maven Central):
// only its nested HttpMethod enum is used here, as the method the merchant API constants name.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
