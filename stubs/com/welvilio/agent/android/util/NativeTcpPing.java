/*
 * 代替：welvilio SDK 的 NativeTcpPing（原 SDK 未随应用带来，原件用 so 做 TCP ping）：定时用 TCP 连接探测主机，
 * 记下平均耗时与网络是否可达。
 */
package com.welvilio.agent.android.util;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import welvilio.com.welvilio.agent.android.util.NamedThreadFactory;

public final class NativeTcpPing {
    private static final NativeTcpPing instance = new NativeTcpPing();
    private ScheduledExecutorService executor;
    private volatile int average;
    private volatile boolean available = true;

    public static NativeTcpPing getInstance() {
        return instance;
    }

    public synchronized void startPing(final String[] hosts, final int timeoutMs, int intervalSec, final int count, int rounds) {
        stopPing();
        final int target = 80;
        executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Ping"));
        executor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                long total = 0;
                int ok = 0;
                for (String host : hosts) {
                    for (int i = 0; i < count && host != null; i++) {
                        long start = System.currentTimeMillis();
                        Socket socket = new Socket();
                        try {
                            socket.connect(new InetSocketAddress(host, target), timeoutMs);
                            total += System.currentTimeMillis() - start;
                            ok++;
                        } catch (Exception e) {
                            // 不可达
                        } finally {
                            try {
                                socket.close();
                            } catch (Exception e) {
                                // 忽略
                            }
                        }
                    }
                }
                available = ok > 0;
                average = ok > 0 ? (int) (total / ok) : 0;
            }
        }, 0, intervalSec, TimeUnit.SECONDS);
    }

    public synchronized void stopPing() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public boolean isNetAvailable() {
        return available;
    }

    public int getPingAverage() {
        return average;
    }
}
