/*
 * 代替：welvilio SDK 的 StreamParser（混淆包 welvilio.k，原件未随应用带来）：把一条连接上分段到来的数据拼成
 * HTTP 消息。头收在 buffer.data 里，消息体按 Content-Length 计；没有长度的应答体收到连接关闭为止。
 */
package welvilio.k;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreamParser {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Pattern REQUEST_LINE = Pattern.compile("^[A-Z]+ \\S+ HTTP/1\\.[01]");
    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?im)^content-length:\\s*(\\d+)");

    public final Buffer buffer = new Buffer();
    public ParseState state = ParseState.INIT;
    private int dataSize;
    private long bodyLeft;

    public static final class Buffer {
        public byte[] data = new byte[0];
    }

    /**
     * 从 offset 起解析一段数据。消息在这段数据中间结束时返回下一条消息的起点，数据用完时返回 -1。
     */
    public int parse(byte[] content, int offset, boolean request) {
        int pos = offset;
        if (state == ParseState.INIT || state == ParseState.HEADER_INCOMPLETE_0) {
            int headerStart = buffer.data.length;
            byte[] header = Arrays.copyOf(buffer.data, headerStart + content.length - offset);
            System.arraycopy(content, offset, header, headerStart, content.length - offset);
            String text = new String(header, LATIN1);
            if (state == ParseState.INIT && !(request ? REQUEST_LINE.matcher(text).find() : text.startsWith("HTTP/"))) {
                state = ParseState.NOT_HTTP;
                return -1;
            }
            int end = text.indexOf("\r\n\r\n");
            if (end < 0) {
                buffer.data = header;
                dataSize += content.length - offset;
                state = ParseState.HEADER_INCOMPLETE_0;
                return -1;
            }
            buffer.data = Arrays.copyOf(header, end + 4);
            pos = offset + end + 4 - headerStart;
            dataSize += pos - offset;
            Matcher length = CONTENT_LENGTH.matcher(text.substring(0, end));
            bodyLeft = length.find() ? Long.parseLong(length.group(1)) : request || text.matches("(?s)HTTP/1\\.[01] (1\\d\\d|204|304) .*") ? 0 : -1;
            state = ParseState.HEADER_INCOMPLETE_WAITH;
        } else if (state != ParseState.HEADER_INCOMPLETE_WAITH) {
            return -1;
        }
        int take = bodyLeft < 0 ? content.length - pos : (int) Math.min(bodyLeft, content.length - pos);
        dataSize += take;
        pos += take;
        if (bodyLeft >= 0) {
            bodyLeft -= take;
            if (bodyLeft == 0) {
                state = ParseState.COMPLETE;
            }
        }
        return pos < content.length ? pos : -1;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void reset() {
        buffer.data = new byte[0];
        state = ParseState.INIT;
        dataSize = 0;
        bodyLeft = 0;
    }
}
