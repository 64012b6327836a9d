/*
 * 代替：welvilio SDK 的 IpUtils（原 SDK 未随应用带来）：点分 IPv4 转成 long，不是 IPv4 时为 -1。
 */
package welvilio.com.welvilio.agent.android.util;

public final class IpUtils {
    public static long ipToLong(String ip) {
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return -1L;
        }
        long value = 0L;
        for (String part : parts) {
            int octet = Integer.parseInt(part);
            if (octet < 0 || octet > 255) {
                return -1L;
            }
            value = (value << 8) | octet;
        }
        return value;
    }
}
