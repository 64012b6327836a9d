package com.ta.utdid2.b.a;

import java.util.Map;

// 外部存储上的偏好文件，接口同 SharedPreferences
public interface b_2
{
	// 文件仍在且与内存一致时为 true
	boolean a_6();

	Map getAll();

	String getString(String key, String defValue);

	long getLong(String key, long defValue);

	a_2 a();

	// 编辑器，commit 时写回文件
	interface a_2
	{
		a_2 a(String key, String value);

		a_2 a(String key, int value);

		a_2 a(String key, long value);

		a_2 a(String key, float value);

		a_2 a(String key, boolean value);

		a_2 a(String key);

		a_2 b();

		boolean commit();
	}
}
