/*
 * 替身：QQ 互联 SDK 的错误信息（SDK 在 Maven 上没有）。
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
}
