package lib.core.util;

import android.content.SharedPreferences;

import lib.core.crypto.StringCipher;

/**
 * Preferences 帮助类
 */
public class Preferences
{

	private static final String prefsName = AppContext.getInstance().getPreferencesName();

	private Preferences()
	{
	}

	private static class InstanceHolder
	{
		private static final Preferences instance = new Preferences();
	}

	public static final Preferences getInstance()
	{
		return InstanceHolder.instance;
	}

	/**
	 * Set String value in application preference
	 * 
	 * 返回 true if the new values were successfully written to persistent
	 * storage
	 */
	public final boolean commitString(String key, String content)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, content);
		return editor.commit();
	}

	/**
	 * Set String value in application preference
	 * 
	 * 返回 true if the new values were successfully written to persistent
	 * storage
	 */
	public final boolean commitSecureString(String key, String content, boolean encrypt)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, encrypt ? StringCipher.encrypt(content) : content);

		return editor.commit();
	}

	/**
	 * Set String value in application preference
	 * 
	 * 没有返回值
	 */
	public final void applyString(String key, String content)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, content);
		editor.apply();
	}

	/**
	 * Set String value in application preference
	 * 
	 * 没有返回值
	 */
	public final void applySecureString(String key, String content, boolean encrypt)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, encrypt ? StringCipher.encrypt(content) : content);
		editor.apply();
	}

	/**
	 * Get String value from application preference
	 * 
	 * 返回 the String value if it exists, null otherwise.
	 */
	public final String getString2(String key)
	{
		return getStringOrDefault(key, null);
	}

	/**
	 * Get String value from application preference
	 * 
	 * 返回 the String value if it exists, null otherwise.
	 */
	public final String getSecureString(String key, boolean decrypt)
	{
		return getSecureStringOrDefault(key, null, decrypt);
	}

	/**
	 * Get String value from application preference
	 * 
	 * 返回 the String value if it exists, defValue otherwise.
	 */
	public final String getStringOrDefault(String key, String defValue)
	{
		return getSecureStringOrDefault(key, defValue, false);
	}

	/**
	 * Get String value from application preference
	 * 
	 * 返回 the String value if it exists, defValue otherwise.
	 */
	public final String getSecureStringOrDefault(String key, String defValue, boolean decrypt)
	{
		String content = AppContext.getContext().getSharedPreferences(prefsName, 0).getString(key, defValue);
		return decrypt ? StringCipher.decrypt(content) : content;
	}

	/**
	 * Set int value in application preference
	 * 
	 * 返回 true if the new values were successfully written to persistent
	 * storage
	 */
	public final boolean commitInt(String key, int value)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	/**
	 * Set int value in application preference
	 * 
	 * 没有返回值
	 */
	public final void applyInt(String key, int value)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	/**
	 * Get int value from application preference
	 * 
	 * 返回 the int value if it exists, -1 otherwise.
	 */
	public final int getInt2(String key)
	{
		return getIntOrDefault(key, -1);
	}

	/**
	 * Get int value from application preference
	 * 
	 * 返回 the int value if it exists, defValue otherwise.
	 */
	public final int getIntOrDefault(String key, int defValue)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		return sp.getInt(key, defValue);
	}

	/**
	 * Set long value in application preference
	 * 
	 * 返回 true if the new values were successfully written to persistent
	 * storage
	 */
	public final boolean commitLong(String key, long value)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	/**
	 * Set long value in application preference
	 * 
	 * 没有返回值
	 */
	public final void applyLong(String key, long value)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * Get long value from application preference
	 * 
	 * 返回 the long value if it exists, -1 otherwise.
	 */
	public final long getLong2(String key)
	{
		return getLongOrDefault(key, -1);
	}

	/**
	 * Get long value from application preference
	 * 
	 * 返回 the long value if it exists, defValue otherwise.
	 */
	public final long getLongOrDefault(String key, long defValue)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		return sp.getLong(key, defValue);
	}

	/**
	 * Set float value in application preference
	 * 
	 * 返回 true if the new values were successfully written to persistent
	 * storage
	 */
	public final boolean commitFloat(String key, float value)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	/**
	 * Set float value in application preference
	 * 
	 * 没有返回值
	 */
	public final void applyFloat(String key, float value)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		editor.apply();
	}

	/**
	 * Get float value from application preference
	 * 
	 * 返回 the float value if it exists, -1 otherwise.
	 */
	public final float getFloat2(String key)
	{
		return getFloatOrDefault(key, -1);
	}

	/**
	 * Get float value from application preference
	 * 
	 * 返回 the float value if it exists, defValue otherwise.
	 */
	public final float getFloatOrDefault(String key, float defValue)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		return sp.getFloat(key, defValue);
	}

	/**
	 * Set boolean value in application preference
	 * 
	 * 返回 true if the new values were successfully written to persistent
	 * storage
	 */
	public final boolean commitBoolean(String key, boolean value)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	/**
	 * Set boolean value in application preference
	 * 
	 * 没有返回值
	 */
	public final void applyBoolean(String key, boolean value)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * Get boolean value from application preference
	 * 
	 * 返回 the boolean value if it exists, false otherwise.
	 */
	public final boolean getBoolean2(String key)
	{
		return getBooleanOrDefault(key, false);
	}

	/**
	 * Get boolean value from application preference
	 * 
	 * 返回 the boolean value if it exists, defValue otherwise.
	 */
	public final boolean getBooleanOrDefault(String key, boolean defValue)
	{
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(prefsName, 0);
		return sp.getBoolean(key, defValue);
	}

}
