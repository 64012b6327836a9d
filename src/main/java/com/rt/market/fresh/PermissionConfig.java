/*
 * Push-messaging permission names kept as string constants, each starting with the package name
 * held in AppConfig.
 */
package com.rt.market.fresh;

public final class PermissionConfig {

    /**
     * The nested class only groups the names under one scope.
     */
    public static final class PushPermissions {

        public static final String C2D_MESSAGE = "com.calmebex.actogo.permission.C2D_MESSAGE";
        public static final String PUSH_MESSAGE = "com.calmebex.actogo.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.calmebex.actogo.permission.MIPUSH_RECEIVE";

    }
}
