package lib.core.util;

/**
 * 文件操作，见 FileUtils
 */
public class FileUtil {

    public static FileUtils getInstance() {
        return FileUtils.getInstance();
    }
}
