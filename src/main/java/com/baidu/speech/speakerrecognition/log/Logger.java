package com.baidu.speech.speakerrecognition.log;

import android.util.Log;

public class Logger {
	private static final String TAG = "SpeakerRecognition";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
