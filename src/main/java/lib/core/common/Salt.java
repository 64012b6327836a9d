package lib.core.common;

/**
 * 本地保存标识时附加的盐
 */
public class Salt {

    private static final String SALT = "#lib.core";

    public static String get() {
        return SALT;
    }
}
