/* 替身：个推 SDK 的命令回执。 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
