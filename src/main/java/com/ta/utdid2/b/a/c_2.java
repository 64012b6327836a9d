package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

// Preferences kept both in SharedPreferences and in a store on external storage
public class c_2
{
	private String a = "";
	private String b = "";
	private boolean c = false;
	private boolean d = false;
	private boolean e = false;

	private SharedPreferences a_6 = null;
	private FilePreferences a_7 = null;

	private SharedPreferences.Editor a_8 = null;
	private FilePreferences.Editor a_9 = null;

	private Context mContext = null;
	private FilePreferencesStore a_10 = null;
	private boolean f = false;

	public c_2(Context context, String storeDir, String prefsName, boolean enabled, boolean sdPrimary)
	{
		long localTime = 0L;
		long fileTime = 0L;
		this.c = enabled;
		this.f = sdPrimary;
		this.a = prefsName;
		this.b = storeDir;

		this.mContext = context;
		if (context != null)
		{
			this.a_6 = context.getSharedPreferences(prefsName, 0);
			localTime = this.a_6.getLong("t", 0L);
		}

		String state = null;
		try
		{
			state = Environment.getExternalStorageState();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if ((StringUtils.isEmpty(state)))
		{
			this.e = false;
			this.d = false;
		}
		else if (state.equals("mounted"))
		{
			this.e = true;
			this.d = true;
		}
		else if (state.equals("mounted_ro"))
		{
			this.e = false;
			this.d = true;
		}
		else
		{
			this.e = false;
			this.d = false;
		}
 
		if (((this.d) || (this.e)) && (context != null) && (!(StringUtils.isEmpty(storeDir))))
		{
			this.a_10 = a(storeDir);
			if ((this.a_10 != null))
			{
				try
				{
					this.a_7 = this.a_10.getPreferences(prefsName, 0);
					fileTime = this.a_7.getLong("t", 0L);
					if (!(sdPrimary))
					{
						if (localTime > fileTime)
						{
							a(this.a_6, this.a_7);
							this.a_7 = this.a_10.getPreferences(prefsName, 0);
						}
						else if (localTime < fileTime)
						{
							a(this.a_7, this.a_6);
							this.a_6 = context.getSharedPreferences(prefsName, 0);
						}
						else if (localTime == fileTime)
						{
							a(this.a_6, this.a_7);
							this.a_7 = this.a_10.getPreferences(prefsName, 0);
						}

					}
					else
					{
						localTime = this.a_6.getLong("t2", 0L);
						fileTime = this.a_7.getLong("t2", 0L);
						if ((localTime < fileTime) && (localTime > 0L))
						{
							a(this.a_6, this.a_7);
							this.a_7 = this.a_10.getPreferences(prefsName, 0);
						}
						else if ((localTime > fileTime) && (fileTime > 0L))
						{
							a(this.a_7, this.a_6);
							this.a_6 = context.getSharedPreferences(prefsName, 0);
						}
						else if ((localTime == 0L) && (fileTime > 0L))
						{
							a(this.a_7, this.a_6);
							this.a_6 = context.getSharedPreferences(prefsName, 0);
						}
						else if ((fileTime == 0L) && (localTime > 0L))
						{
							a(this.a_6, this.a_7);
							this.a_7 = this.a_10.getPreferences(prefsName, 0);
						}
						else if (localTime == fileTime)
						{
							a(this.a_6, this.a_7);
							this.a_7 = this.a_10.getPreferences(prefsName, 0);
						}
					}
				}
				catch (Exception ex)
				{
				}

			}

		}

		if (((fileTime != localTime) || ((fileTime == 0L) && (localTime == 0L))))
		{
			long now = System.currentTimeMillis();

			if ((!(this.f)) || ((this.f) && (fileTime == 0L) && (localTime == 0L)))
			{
				if (this.a_6 != null)
				{
					SharedPreferences.Editor editor = this.a_6.edit();
					editor.putLong("t2", now);
					editor.commit();
				}

				try
				{
					if (this.a_7 != null)
					{
						FilePreferences.Editor fileEditor = this.a_7.edit();
						fileEditor.putLong("t2", now);
						fileEditor.commit();
					}
				}
				catch (Exception ex)
				{
				}
			}
		}
	}

	private FilePreferencesStore a(String dirName)
	{
		FilePreferencesStore store = null;
		File dir = a_6(dirName);

		if (dir != null)
		{
			this.a_10 = new FilePreferencesStore(dir.getAbsolutePath());
			store = this.a_10;
		}
		return store;
	}

	private File a_6(String dirName)
	{
		File root = Environment.getExternalStorageDirectory();
		File dir = null;
		if (root != null)
		{
			dir = new File(String.format("%s%s%s", new Object[] { root.getAbsolutePath(), File.separator, dirName }));
			if (!(dir.exists()))
				dir.mkdirs();
		}

		return dir;
	}

	private void a(SharedPreferences prefs, FilePreferences store)
	{
		if ((prefs != null) && (store != null))
		{
			FilePreferences.Editor editor = store.edit();
			if (editor != null)
			{
				editor.clear();

				Map map = prefs.getAll();
				Iterator iterator = map.entrySet().iterator();
				while (iterator.hasNext())
				{
					Map.Entry entry = (Map.Entry)iterator.next();
					String key = (String)entry.getKey();
					Object value = entry.getValue();
					if ((value instanceof String))
						editor.putString(key, (String)value);
					else if ((value instanceof Integer))
						editor.putInt(key, ((Integer)value).intValue());
					else if ((value instanceof Long))
						editor.putLong(key, ((Long)value).longValue());
					else if ((value instanceof Float))
						editor.putFloat(key, ((Float)value).floatValue());
					else if ((value instanceof Boolean))
						editor.putBoolean(key, ((Boolean)value).booleanValue());
				}
				editor.commit();
			}
		}
	}

	private void a(FilePreferences store, SharedPreferences prefs)
	{
		if ((store != null) && (prefs != null))
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.clear();
				Map map = store.getAll();
				Iterator iterator = map.entrySet().iterator();
				while (iterator.hasNext())
				{
					Map.Entry entry = (Map.Entry)iterator.next();
					String key = (String)entry.getKey();
					Object value = entry.getValue();
					if ((value instanceof String))
						editor.putString(key, (String)value);
					else if ((value instanceof Integer))
						editor.putInt(key, ((Integer)value).intValue());
					else if ((value instanceof Long))
						editor.putLong(key, ((Long)value).longValue());
					else if ((value instanceof Float))
						editor.putFloat(key, ((Float)value).floatValue());
					else if ((value instanceof Boolean))
						editor.putBoolean(key, ((Boolean)value).booleanValue());
				}
				editor.commit();
			}
		}
	}

	private boolean b()
	{
		boolean result = false;
		if (this.a_7 != null)
		{
			result = this.a_7.isUpToDate();
			if (!(result))
				commit();
		}
		return result;
	}

	private void b_6()
	{
		if ((this.a_8 == null) && (this.a_6 != null))
			this.a_8 = this.a_6.edit();
		if ((this.e) && (this.a_9 == null) && (this.a_7 != null))
			this.a_9 = this.a_7.edit();
		b();
	}

	public void putString(String key, String value)
	{
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;
		b_6();

		if (this.a_8 != null)
			this.a_8.putString(key, value);
		if (this.a_9 != null)
			this.a_9.putString(key, value);
	}

	public void remove(String key)
	{
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;
		b_6();
		if (this.a_8 != null)
			this.a_8.remove(key);
		if (this.a_9 != null)
			this.a_9.remove(key);
	}

	public boolean commit()
	{
		boolean result = true;

		long now = System.currentTimeMillis();
		if (this.a_8 != null)
		{
			if ((!(this.f)) && (this.a_6 != null))
				this.a_8.putLong("t", now);
			if (!(this.a_8.commit()))
				result = false;
		}

		if ((this.a_6 != null) && (this.mContext != null))
		{
			this.a_6 = this.mContext.getSharedPreferences(this.a, 0);
		}

		String state = null;
		try
		{
			state = Environment.getExternalStorageState();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if (!(StringUtils.isEmpty(state)))
		{
			if (state.equals("mounted"))
				if (this.a_7 == null)
				{
					FilePreferencesStore store = a(this.b);
					if (store != null)
					{
						this.a_7 = store.getPreferences(this.a, 0);
						if (!(this.f))
							a(this.a_6, this.a_7);
						else
							a(this.a_7, this.a_6);
						this.a_9 = this.a_7.edit();
					}
				}
				else if (this.a_9 != null)
				{
					if (!(this.a_9.commit()))
						result = false;
				}
			
			
			if ((state.equals("mounted")) || (state.equals("mounted_ro")) && (this.a_7 != null))
				try
				{
					if (this.a_10 != null)
						this.a_7 = this.a_10.getPreferences(this.a, 0);
				}
				catch (Exception ex)
				{
				}
		}

		return result;
		
	}

	public String getString(String key)
	{

		b();

		
		String value = "";
		if (this.a_6 != null)
		{
			value = this.a_6.getString(key, "");

			if (!(StringUtils.isEmpty(value)))
			{
				return value;
			}
		}
		if (this.a_7 != null)
		{
			value = this.a_7.getString(key, "");
		}
		else
		{
			value = "";
		}

		return value;
	}
}
