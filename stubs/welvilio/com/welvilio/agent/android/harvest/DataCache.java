/*
 * 代替：welvilio SDK 的 DataCache（原 SDK 未随应用带来）：没能发出的上传请求，留到下次发送。
 */
package welvilio.com.welvilio.agent.android.harvest;

import java.util.ArrayList;

public final class DataCache {
    private final ArrayList<byte[]> saved = new ArrayList<byte[]>();
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void add(byte[] request) {
        if (enabled) {
            saved.add(request);
        }
    }

    public synchronized ArrayList<byte[]> getSaved() {
        return new ArrayList<byte[]>(saved);
    }

    /** 退出前保留至多 count 批待发数据 */
    public synchronized void save(int count) {
        while (saved.size() > count) {
            saved.remove(0);
        }
    }

    public synchronized void clear() {
        saved.clear();
    }
}
