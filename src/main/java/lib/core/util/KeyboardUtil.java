package lib.core.util;

/**
 * 软键盘，见 AppContext
 */
public class KeyboardUtil {

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }
}
