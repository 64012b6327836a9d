/*
 * 代替：welvilio SDK 的 LaunchState（原 SDK 未随应用带来）：探针启动是否完成，以及崩溃线程。
 */
package com.welvilio.agent.android;

public final class LaunchState {
    private static final LaunchState instance = new LaunchState();
    private volatile boolean launchComplete;
    private long crashThreadId;
    private String crashThreadName;

    public static LaunchState getInstance() {
        return instance;
    }

    /** 探针初始化走完一遍即算启动完成 */
    public void start() {
        launchComplete = true;
    }

    public boolean isLaunchComplete() {
        return launchComplete;
    }

    public void setCrashThreadId(long id) {
        crashThreadId = id;
    }

    public long getCrashThreadId() {
        return crashThreadId;
    }

    public void setCrashThreadName(String name) {
        crashThreadName = name;
    }

    public String getCrashThreadName() {
        return crashThreadName;
    }
}
