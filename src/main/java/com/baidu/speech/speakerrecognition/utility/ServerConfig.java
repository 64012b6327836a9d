package com.baidu.speech.speakerrecognition.utility;

public class ServerConfig {
	// 识别服务器地址：系统属性 speech.speakerrecognition.url（本机的替身服务器）
	public static String url = System.getProperty("speech.speakerrecognition.url", "http://127.0.0.1/echo.fcgi");
}
