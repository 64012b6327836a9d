package com.ta.utdid2.b.a;

import java.util.Map;

// 外部存储上的偏好文件，接口同 SharedPreferences
public interface FilePreferences
{
	// 文件仍在且与内存一致时为 true
	boolean isUpToDate();

	Map getAll();

	String getString(String key, String defValue);

	long getLong(String key, long defValue);

	Editor edit();

	// 编辑器，commit 时写回文件
	interface Editor
	{
		Editor putString(String key, String value);

		Editor putInt(String key, int value);

		Editor putLong(String key, long value);

		Editor putFloat(String key, float value);

		Editor putBoolean(String key, boolean value);

		Editor remove(String key);

		Editor clear();

		boolean commit();
	}
}
