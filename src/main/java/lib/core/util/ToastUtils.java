package lib.core.util;

/**
 * 短时提示（经 ToastUtil 显示）
 */
public class ToastUtils {

    public static void show(CharSequence text) {
        ToastUtil.showShort(text);
    }

    public static void show(int resId) {
        ToastUtil.showShort(resId);
    }

    public static void showToast(CharSequence text) {
        ToastUtil.showShort(text);
    }

    public static void showMessage(CharSequence text) {
        ToastUtil.showShort(text);
    }

    public static void showHint(CharSequence text) {
        ToastUtil.showShort(text);
    }

    public static void showWarning(CharSequence text) {
        ToastUtil.showShort(text);
    }

    public static void showAlert(CharSequence text) {
        ToastUtil.showLong(text);
    }
}
