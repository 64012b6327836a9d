/*
 * 替身：Android 平台内部的 Predicate 接口。Fresco 1.3.0 的内存缓存用到它，新的 Android 版本（及 Robolectric 的 SDK 35）
 * 已不再提供。
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
