/*
 * getLogger always returns the same DelegatingLogger instance, and setLogger passes the new logger
 * to that instance through setDelegate, so the reference that callers hold never changes.
 */
package welvilio.log;

import welvilio.com.welvilio.agent.android.DelegatingLogger;

public final class Logs {


    private static DelegatingLogger logger = new DelegatingLogger();

    public static Logger getLogger() {
        return Logs.logger;
    }

    public static void setLogger(Logger proxied) {
        logger.setDelegate(proxied);
    }

}
