package lib.core.util;

import android.view.View;

/**
 * 软键盘
 */
public class KeyboardHelper {

    private KeyboardHelper() {
    }

    private static class InstanceHolder {
        private static final KeyboardHelper instance = new KeyboardHelper();
    }

    public static KeyboardHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void hide(View view) {
        AppContext.getInstance().hideSoftInput(view);
    }
}
