/*
 * Holds one request's result: the url, status code, content type, priority and body, plus a
 * CacheInfo source attached after construction.
 */
package lib.core.callback2;

import lib.core.util.EmptyUtils;

public class Response {

    private String    url;
    private byte[]    body;
    private int       code;
    private CacheInfo source;
    private String    contentType;

    public int priority;

    public Response(String url, int statusCode, byte[] content, String type, int priority) {
        this.url = url;
        this.code = statusCode;
        this.priority = priority;
        this.contentType = type;

        // Empty content leaves body null, and getBody then substitutes a zero-length array, so
        // getBody never returns null.
        if (!EmptyUtils.isEmpty(content)) {
            this.body = content;
        }
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        if (EmptyUtils.isEmpty(body))
            body = new byte[0];
        return body;
    }

    public int getCode() {
        return code;
    }

    public CacheInfo getSource() {
        return source;
    }

    public void setSource(CacheInfo source) {
        this.source = source;
    }

    public String getContentType() {
        return contentType;
    }
}
