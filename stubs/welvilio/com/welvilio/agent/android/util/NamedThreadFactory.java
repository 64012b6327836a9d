/*
 * 代替：welvilio SDK 的 NamedThreadFactory（原 SDK 未随应用带来）：给探针的后台线程起名，后台线程不阻止进程退出。
 */
package welvilio.com.welvilio.agent.android.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Welvilio-" + name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
