/*
 * Holds mutable static storage paths, each ending in a separator, filled at class load from the
 * application context's directories, so that context must exist before first access.
 */
package lib.core;

import java.io.File;

import lib.core.util.AppContext;

/**
 * Abstract file paths.
 */
public abstract class AppPaths {
    /**
     * No value is assigned here, so this stays null until other code sets it.
     */
    public static String basePath;
    // App cache path
    public static String cacheDirPath = AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator;
    /**
     * These fields start equal to the cache directory but can be reassigned independently.
     */
    public static String imageCachePath = AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator;
    public static String httpCachePath = AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator;
    // App internal storage path
    public static String filesDirPath = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator;
    public static String dataFilesPath = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator;

    public static boolean enabled = true;
}
