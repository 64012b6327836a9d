/*
 * 代替：welvilio SDK 的 HttpHeaderParser（原 SDK 未随应用带来）：从 HTTP 头文本里取字段、状态码，判断主机名是否为 IP。
 */
package welvilio.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HttpHeaderParser {
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    /** 字段值（字段名区分大小写），没有该字段时为 "" */
    static String getHeader(String name, String header) {
        Matcher matcher = Pattern.compile("(?m)^" + Pattern.quote(name) + ":[ \\t]*(.*?)\\r?$").matcher(header);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** "HTTP/1.1 200 OK" 里的 200 */
    static int parseStatusCode(String header) {
        return Integer.parseInt(header.substring(9, 12));
    }

    static boolean isIpAddress(String host) {
        return IPV4.matcher(host).matches() || host.indexOf(':') >= 0;
    }
}
