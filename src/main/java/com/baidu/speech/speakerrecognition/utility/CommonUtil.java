package com.baidu.speech.speakerrecognition.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {
	private static final byte KEY = 0x1f;

	public static String getPlatform() {
		return "Android";
	}

	/**
	 * true on a phone (it has telephony), false on a pad
	 */
	public static boolean checkPlatform(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * Masks the request parameters; the caller writes the format mark over the first two bytes
	 */
	public static byte[] encode(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY);
		}
		return out;
	}
}
