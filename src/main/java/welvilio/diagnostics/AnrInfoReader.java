/*
 * Waits on a background thread for the system to report a process as not responding, and keeps
 * that ANR's short and long messages when the report is for this process. run() polls
 * ActivityManager's error-state list and sets ready on every exit path, so callers can poll that
 * flag before reading the getters. setAnrPart and findPackageLine derive further fields from
 * message text passed in by the caller. Every getter returns an empty string in place of null.
 */
package welvilio.diagnostics;

import android.app.ActivityManager;
import android.content.Context;

import welvilio.traffic.TrafficState;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import welvilio.log.Logs;

public final class AnrInfoReader implements Runnable {
    static {
        // sets up the shared logger before the fields are used
        Logs.getLogger();
    }

    /**
     * Set to true by run() after it finishes, whether or not a report was found or an exception
     * occurred.
     */
    public static volatile boolean ready;
    private static volatile String shortMessage;
    private static volatile String longMessage;
    private static volatile String anrPart;
    private static volatile String packageLine;


    private static final long ANR_TIMEOUT = 40000;
    private static final long INTERVAL_TNTERRUPT_TNSECS = 500;
    private static final long MAX_INTERRUPT_COUNT = 80;

    /**
     * Polls every 500 ms. The counter is checked after each sleep, so the check first succeeds
     * after the 81st sleep, giving about 40.5 s before null is returned. An interrupt also ends
     * the wait with null.
     */
    private static ActivityManager.ProcessErrorStateInfo waitForAnrInfo(Context context, final long anrTimeout) {
        long counter = 0;
        ActivityManager.ProcessErrorStateInfo ret = null;

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        while (true) {

            final List<ActivityManager.ProcessErrorStateInfo> procs = am.getProcessesInErrorState();
            if (procs != null) {
                for (ActivityManager.ProcessErrorStateInfo proc : procs) {
                    // Takes the first not-responding entry from any process; run() then filters it
                    // by pid.
                    if (proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        if (proc != null) ret = proc;
                        break;
                    }
                }
            }
            if (ret != null) break;

            try {
                Thread.sleep(INTERVAL_TNTERRUPT_TNSECS);
                if (counter++ >= MAX_INTERRUPT_COUNT) {
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }

        return ret;
    }

    public static String getShortMessage() {
        return shortMessage == null ? "" : shortMessage;
    }

    public static void findPackageLine(String anrLongMsg){
        BufferedReader in;
        String line;
        if (anrLongMsg != null) {
            in = new BufferedReader(
                    new InputStreamReader(
                            new ByteArrayInputStream(anrLongMsg
                                    .getBytes(Charset.forName("utf8"))),
                            Charset.forName("utf8")));

            try {
                String packageName = TrafficState.getContext().getPackageName();
                while ((line = in.readLine()) != null) {
                    // A line matches when its text from index 3 onward begins with the package
                    // name. Only the first match is stored, and a line shorter than 3 characters
                    // never matches.
                    if (line.startsWith(packageName, 3)) {
                        packageLine = line;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getLongMessage() {
        return  longMessage == null ? "" : longMessage;
    }

    public static void setAnrPart(String shortMsg) {
        if (shortMsg != null) {
            // Keeps the text after the last '(' and up to the first '.', so "at
            // a.B.c(MainActivity.java:12)" gives "MainActivity". If there is no '(', the whole
            // string is used.
            String[] splits = shortMsg.split("\\(");
            String fileStr = splits[splits.length - 1];
            splits = fileStr.split("\\.");
            anrPart = splits[0];
        } else {
            anrPart = "mAnrPart";
        }
    }

    public static String getAnrPart() { return anrPart == null ? "" : anrPart; }

    public static String getPackageLine() {
        return packageLine != null ? packageLine : "";
    }

    @Override
    public final void run() {

        final Context context = TrafficState.getContext();

        if (context == null) {
            ready = true;
            return;
        }

        try {

            ActivityManager.ProcessErrorStateInfo errorState = waitForAnrInfo(context, ANR_TIMEOUT);

            // Messages are stored only when the reported pid is this process's own pid.
            if (errorState != null && errorState.pid == android.os.Process.myPid()) {
                shortMessage = errorState.shortMsg;
                longMessage = errorState.longMsg;
            }
        } catch (final Exception e) {
        }

        ready = true;
    }
}
