package welvilio.diagnostics;

import welvilio.log.Logs;

public final class StackSnapshot {
    static {
        // sets up the shared logger before the fields are used
        Logs.getLogger();
    }

    public static volatile boolean ready;
    public static volatile String snapshot = "";

    public static void capture() {
        snapshot = ThreadDumper.dumpMainStack(System.currentTimeMillis());
        ready = true;
    }
}
