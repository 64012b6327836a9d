package com.baidu.speech.speakerrecognition.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id of this install, made once and kept in the preferences
 */
public class UidProvider {
	private static final UidProvider instance = new UidProvider();

	public static UidProvider getInstance() {
		return instance;
	}

	public synchronized String getUid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("speaker_recognition", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
