/*
 * Collects the stack of the thread named "main" from Thread.getAllStackTraces as lines of the form
 * "at frame", within a time budget measured from the caller's startTime.
 */
package welvilio.diagnostics;

import android.text.TextUtils;

import welvilio.log.Logger;
import welvilio.log.Logs;

import java.util.Iterator;
import java.util.Map;

public final class ThreadDumper {
    private static final Logger log = Logs.getLogger();

    public static String dumpMainStack(long startTime) {
        StringBuffer sb = null;
        Thread currentThread = Thread.currentThread();
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        if (map != null) {
            sb = new StringBuffer();
            Iterator<Map.Entry<Thread, StackTraceElement[]>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                long currentTime = System.currentTimeMillis();
                // The 4500 ms budget is checked before each entry, in System.currentTimeMillis
                // units. With a startTime of 10000 and the clock at 14600, the loop stops and
                // returns what has been built so far, which may be empty.
                if (currentTime - startTime > 4500) {
                    log.info("Thread break ");
                    break;
                }
                Map.Entry<Thread, StackTraceElement[]> entry = iterator.next();
                StackTraceElement[] stackTraceElements = entry.getValue();
                if (stackTraceElements != null) {
                    Thread thread = entry.getKey();
                    String threadNameTmp = thread.getName();
                    // Only the first thread named main in the map's iteration order is dumped, and
                    // the loop ends after it.
                    if (!TextUtils.isEmpty(threadNameTmp) && threadNameTmp.equals("main")) {
                        for (StackTraceElement ste : stackTraceElements) {
                            sb.append("at " + ste + "\n");
                        }
                        break;
                    }
                }
            }
            return sb.toString();
        }
        return "";
    }
}
