/*
 * 代替：welvilio SDK 的 SendList（原 SDK 未随应用带来）：等待发送的数据；断网时 NetworkCheckTask 清空它。
 */
package welvilio.com.welvilio.agent.android.harvest;

import java.util.ArrayList;

public final class SendList {
    private final ArrayList<byte[]> items = new ArrayList<byte[]>();

    public synchronized void add(byte[] data) {
        items.add(data);
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void clear() {
        items.clear();
    }
}
