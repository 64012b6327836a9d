package lib.core.util;

import android.content.Context;

/**
 * 全局 Context，见 AppContext
 */
public class ContextUtils {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
