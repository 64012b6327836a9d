package lib.core.util;

/**
 * 对象判空帮助类（判空规则同 EmptyUtils）
 */
public class ObjectUtils extends EmptyUtils {

    public static String safeString(String text) {
        return nullToEmpty(text);
    }
}
