package lib.core.util;

import android.content.Context;

/**
 * 应用信息，见 AppContext
 */
public class AppInfo {

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }
}
