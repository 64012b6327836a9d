package lib.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写、删除及大小统计
 */
public class FileUtils {

    /** 大小单位：B、KB、MB、GB */
    public static final int SIZE_B = 1;
    public static final int SIZE_KB = 2;
    public static final int SIZE_MB = 3;
    public static final int SIZE_GB = 4;

    private FileUtils() {
    }

    private static class InstanceHolder {
        private static final FileUtils instance = new FileUtils();
    }

    public static FileUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 删除文件或目录（含其中内容）
     */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public boolean delete(File file) {
        return deleteFile(file);
    }

    public String readFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            in.close();
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把数据写到目录 dir 下名为 name 的文件
     */
    public boolean writeFile(byte[] data, String dir, String name) {
        try {
            File folder = new File(dir);
            folder.mkdirs();
            OutputStream out = new FileOutputStream(new File(folder, name));
            out.write(data);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean saveFile(byte[] data, String dir, String name) {
        return writeFile(data, dir, name);
    }

    /**
     * 文件或目录的大小，按 sizeType（SIZE_B..SIZE_GB）换算
     */
    public double getFileOrDirSize(String path, int sizeType) {
        long bytes = sizeOf(new File(path));
        switch (sizeType) {
            case SIZE_KB:
                return bytes / 1024d;
            case SIZE_MB:
                return bytes / 1048576d;
            case SIZE_GB:
                return bytes / 1073741824d;
            default:
                return bytes;
        }
    }

    private long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
