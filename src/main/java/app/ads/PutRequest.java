/*
 * HTTP request that sends its body with the PUT method; everything else is passed to
 * BaseHttpRequest.
 */
package app.ads;

import io.fabric.sdk.android.services.network.HttpMethod;

public class PutRequest extends BaseHttpRequest {

    public PutRequest(RequestConfig requestConfig, String url,
               String body, ResponseHandler handler) {
        super(requestConfig, url, body, handler, HttpMethod.PUT);
    }

}
