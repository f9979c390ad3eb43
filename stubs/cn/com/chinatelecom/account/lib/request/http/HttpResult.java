// Stand-in for the China Telecom account SDK's HttpResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.request.http;

/**
 * The HTTP status and text of an answer of the account service.
 */
public class HttpResult {

    public final int code;
    public final String body;

    public HttpResult(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
