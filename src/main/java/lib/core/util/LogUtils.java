package lib.core.util;

/**
 * 日志，见 LogUtil
 */
public class LogUtils extends LogUtil {

    public static void error(String msg) {
        e(msg);
    }
}
