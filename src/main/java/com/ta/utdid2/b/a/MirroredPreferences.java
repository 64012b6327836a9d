package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

// Preferences kept both in SharedPreferences and in a store on external storage
public class MirroredPreferences
{
	private String preferencesName = "";
	private String storeDirectory = "";
	private boolean enabled = false;
	private boolean externalReadable = false;
	private boolean externalWritable = false;

	private SharedPreferences sharedPreferences = null;
	private FilePreferences filePreferences = null;

	private SharedPreferences.Editor sharedPreferencesEditor = null;
	private FilePreferences.Editor filePreferencesEditor = null;

	private Context mContext = null;
	private FilePreferencesStore fileStore = null;
	private boolean sdCardPrimary = false;

	public MirroredPreferences(Context context, String storeDir, String prefsName, boolean enabled, boolean sdPrimary)
	{
		long localTime = 0L;
		long fileTime = 0L;
		this.enabled = enabled;
		this.sdCardPrimary = sdPrimary;
		this.preferencesName = prefsName;
		this.storeDirectory = storeDir;

		this.mContext = context;
		if (context != null)
		{
			this.sharedPreferences = context.getSharedPreferences(prefsName, 0);
			localTime = this.sharedPreferences.getLong("t", 0L);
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
			this.externalWritable = false;
			this.externalReadable = false;
		}
		else if (state.equals("mounted"))
		{
			this.externalWritable = true;
			this.externalReadable = true;
		}
		else if (state.equals("mounted_ro"))
		{
			this.externalWritable = false;
			this.externalReadable = true;
		}
		else
		{
			this.externalWritable = false;
			this.externalReadable = false;
		}
 
		if (((this.externalReadable) || (this.externalWritable)) && (context != null) && (!(StringUtils.isEmpty(storeDir))))
		{
			this.fileStore = openFileStore(storeDir);
			if ((this.fileStore != null))
			{
				try
				{
					this.filePreferences = this.fileStore.getPreferences(prefsName, 0);
					fileTime = this.filePreferences.getLong("t", 0L);
					if (!(sdPrimary))
					{
						if (localTime > fileTime)
						{
							copySharedPreferencesToFile(this.sharedPreferences, this.filePreferences);
							this.filePreferences = this.fileStore.getPreferences(prefsName, 0);
						}
						else if (localTime < fileTime)
						{
							copyFileToSharedPreferences(this.filePreferences, this.sharedPreferences);
							this.sharedPreferences = context.getSharedPreferences(prefsName, 0);
						}
						else if (localTime == fileTime)
						{
							copySharedPreferencesToFile(this.sharedPreferences, this.filePreferences);
							this.filePreferences = this.fileStore.getPreferences(prefsName, 0);
						}

					}
					else
					{
						localTime = this.sharedPreferences.getLong("t2", 0L);
						fileTime = this.filePreferences.getLong("t2", 0L);
						if ((localTime < fileTime) && (localTime > 0L))
						{
							copySharedPreferencesToFile(this.sharedPreferences, this.filePreferences);
							this.filePreferences = this.fileStore.getPreferences(prefsName, 0);
						}
						else if ((localTime > fileTime) && (fileTime > 0L))
						{
							copyFileToSharedPreferences(this.filePreferences, this.sharedPreferences);
							this.sharedPreferences = context.getSharedPreferences(prefsName, 0);
						}
						else if ((localTime == 0L) && (fileTime > 0L))
						{
							copyFileToSharedPreferences(this.filePreferences, this.sharedPreferences);
							this.sharedPreferences = context.getSharedPreferences(prefsName, 0);
						}
						else if ((fileTime == 0L) && (localTime > 0L))
						{
							copySharedPreferencesToFile(this.sharedPreferences, this.filePreferences);
							this.filePreferences = this.fileStore.getPreferences(prefsName, 0);
						}
						else if (localTime == fileTime)
						{
							copySharedPreferencesToFile(this.sharedPreferences, this.filePreferences);
							this.filePreferences = this.fileStore.getPreferences(prefsName, 0);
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

			if ((!(this.sdCardPrimary)) || ((this.sdCardPrimary) && (fileTime == 0L) && (localTime == 0L)))
			{
				if (this.sharedPreferences != null)
				{
					SharedPreferences.Editor editor = this.sharedPreferences.edit();
					editor.putLong("t2", now);
					editor.commit();
				}

				try
				{
					if (this.filePreferences != null)
					{
						FilePreferences.Editor fileEditor = this.filePreferences.edit();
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

	private FilePreferencesStore openFileStore(String dirName)
	{
		FilePreferencesStore store = null;
		File dir = makeStoreDirectory(dirName);

		if (dir != null)
		{
			this.fileStore = new FilePreferencesStore(dir.getAbsolutePath());
			store = this.fileStore;
		}
		return store;
	}

	private File makeStoreDirectory(String dirName)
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

	private void copySharedPreferencesToFile(SharedPreferences prefs, FilePreferences store)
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

	private void copyFileToSharedPreferences(FilePreferences store, SharedPreferences prefs)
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

	private boolean checkFileUpToDate()
	{
		boolean result = false;
		if (this.filePreferences != null)
		{
			result = this.filePreferences.isUpToDate();
			if (!(result))
				commit();
		}
		return result;
	}

	private void prepareEditors()
	{
		if ((this.sharedPreferencesEditor == null) && (this.sharedPreferences != null))
			this.sharedPreferencesEditor = this.sharedPreferences.edit();
		if ((this.externalWritable) && (this.filePreferencesEditor == null) && (this.filePreferences != null))
			this.filePreferencesEditor = this.filePreferences.edit();
		checkFileUpToDate();
	}

	public void putString(String key, String value)
	{
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;
		prepareEditors();

		if (this.sharedPreferencesEditor != null)
			this.sharedPreferencesEditor.putString(key, value);
		if (this.filePreferencesEditor != null)
			this.filePreferencesEditor.putString(key, value);
	}

	public void remove(String key)
	{
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;
		prepareEditors();
		if (this.sharedPreferencesEditor != null)
			this.sharedPreferencesEditor.remove(key);
		if (this.filePreferencesEditor != null)
			this.filePreferencesEditor.remove(key);
	}

	public boolean commit()
	{
		boolean result = true;

		long now = System.currentTimeMillis();
		if (this.sharedPreferencesEditor != null)
		{
			if ((!(this.sdCardPrimary)) && (this.sharedPreferences != null))
				this.sharedPreferencesEditor.putLong("t", now);
			if (!(this.sharedPreferencesEditor.commit()))
				result = false;
		}

		if ((this.sharedPreferences != null) && (this.mContext != null))
		{
			this.sharedPreferences = this.mContext.getSharedPreferences(this.preferencesName, 0);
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
				if (this.filePreferences == null)
				{
					FilePreferencesStore store = openFileStore(this.storeDirectory);
					if (store != null)
					{
						this.filePreferences = store.getPreferences(this.preferencesName, 0);
						if (!(this.sdCardPrimary))
							copySharedPreferencesToFile(this.sharedPreferences, this.filePreferences);
						else
							copyFileToSharedPreferences(this.filePreferences, this.sharedPreferences);
						this.filePreferencesEditor = this.filePreferences.edit();
					}
				}
				else if (this.filePreferencesEditor != null)
				{
					if (!(this.filePreferencesEditor.commit()))
						result = false;
				}
			
			
			if ((state.equals("mounted")) || (state.equals("mounted_ro")) && (this.filePreferences != null))
				try
				{
					if (this.fileStore != null)
						this.filePreferences = this.fileStore.getPreferences(this.preferencesName, 0);
				}
				catch (Exception ex)
				{
				}
		}

		return result;
		
	}

	public String getString(String key)
	{

		checkFileUpToDate();

		
		String value = "";
		if (this.sharedPreferences != null)
		{
			value = this.sharedPreferences.getString(key, "");

			if (!(StringUtils.isEmpty(value)))
			{
				return value;
			}
		}
		if (this.filePreferences != null)
		{
			value = this.filePreferences.getString(key, "");
		}
		else
		{
			value = "";
		}

		return value;
	}
}
