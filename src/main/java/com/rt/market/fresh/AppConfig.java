/*
 * Static build constants for the app: debug switch, package and app name, build type, channel,
 * flavor, version code and name, and patch identifiers, read directly as fields.
 */
package com.rt.market.fresh;

public final class AppConfig {

    //是否开启调试模式
    public static final boolean DEBUG = false;

    /**
     * The permission names in PermissionConfig start with this same package prefix.
     */
    public static final String PACKAGE_NAME = "com.calmebex.actogo";

    public static final String BUILD_TYPE = "release";

    public static final String CHANNEL = "AuChan";

    public static final int VERSION_CODE = 1002000;

    public static final String VERSION_NAME = "1.0.2";

    //应用名
    public static final String APP_NAME = "actogo";

    //编译模式
    public static final String FLAVOR = "Online";

    //补丁代号
    public static final String PATCH_CODE = "105";
    //补丁版本号
    public static final String PATCH_VERSION = "1.05";

}
