/*
 * Measures elapsed uptime in milliseconds between start() and stop(); stop() returns -1 unless it
 * follows a start(), so a second stop() also returns -1.
 */
package welvilio.timing;

import android.os.SystemClock;

/**
 * 停秒表
 * */
public final class Stopwatch {
    private long startTime;
    private long stopTime;
    private StopwatchState state;

    public final void start() {
        state = StopwatchState.STARTED;
        startTime = SystemClock.uptimeMillis();
    }

    public final long stop() {
        stopTime = SystemClock.uptimeMillis();
        long elapsed = -1;
        if (state == StopwatchState.STARTED) {
            state = StopwatchState.STOPPED;
            elapsed = stopTime - startTime;
        }
        return elapsed;
    }
}
