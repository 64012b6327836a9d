package lib.core.util;

import android.content.Context;

/**
 * 应用上下文，见 AppContext
 */
public class AppUtil {

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
