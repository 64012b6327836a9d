/*
 * 代替：welvilio SDK 的 InteractionWorker（原 SDK 未随应用带来）：每秒采一次本应用的 CPU 占用，供内存/CPU 采样用。
 */
package welvilio.com.welvilio.agent.android;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;

final class InteractionWorker extends Thread {
    private static InteractionWorker instance;

    private InteractionWorker() {
        super("Welvilio-Interaction");
        setDaemon(true);
    }

    static synchronized InteractionWorker getInstance() {
        if (instance == null) {
            instance = new InteractionWorker();
        }
        return instance;
    }

    @Override
    public synchronized void start() {
        if (getState() == State.NEW) {
            super.start();
        }
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                DeviceStateHarvester.getInstance().collect();
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            // 探针退出
        }
    }

    void clear() {
        synchronized (InteractionWorker.class) {
            instance = null;
        }
    }
}
