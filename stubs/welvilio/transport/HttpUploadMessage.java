/*
 * 代替：welvilio SDK 的 HttpUploadMessage（原 SDK 未随应用带来）：排队待发的一次上传。
 */
package welvilio.transport;

public final class HttpUploadMessage {
    private final String serverUrl;
    private final String name;
    private final String key;
    private final byte[] header;
    private final byte[] data;

    public HttpUploadMessage(String serverUrl, String name, String key, int contentLength, byte[] header, byte[] data) {
        this.serverUrl = serverUrl;
        this.name = name;
        this.key = key;
        this.header = header;
        this.data = data;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }
}
