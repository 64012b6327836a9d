package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

// 目录里的偏好文件：每个名字一个文件，内容为键值表
public class FilePreferencesStore
{
	private final File dir;

	public FilePreferencesStore(String path)
	{
		this.dir = new File(path);
	}

	public FilePreferences getPreferences(String name, int mode)
	{
		return new FilePreferencesImpl(new File(this.dir, name + ".xml"));
	}

	private static class FilePreferencesImpl implements FilePreferences
	{
		private final File file;
		private Map map;
		private long loadTime;

		FilePreferencesImpl(File file)
		{
			this.file = file;
			this.map = load(file);
			this.loadTime = file.lastModified();
		}

		private static Map load(File file)
		{
			if (file.exists())
			{
				try
				{
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))
					{
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
						{
							if (!isAllowed(desc.getName()))
								throw new InvalidClassException(desc.getName());
							return super.resolveClass(desc);
						}
					};
					try
					{
						return (Map) in.readObject();
					}
					finally
					{
						in.close();
					}
				}
				catch (Exception e)
				{
				}
			}
			return new HashMap();
		}

		private static boolean isAllowed(String name)
		{
			return "java.util.HashMap".equals(name) || "java.lang.String".equals(name)
					|| "java.lang.Number".equals(name) || "java.lang.Long".equals(name)
					|| "java.lang.Integer".equals(name) || "java.lang.Float".equals(name)
					|| "java.lang.Boolean".equals(name);
		}

		public synchronized boolean isUpToDate()
		{
			return this.file.exists() && this.file.lastModified() == this.loadTime;
		}

		public synchronized Map getAll()
		{
			return new HashMap(this.map);
		}

		public synchronized String getString(String key, String defValue)
		{
			Object value = this.map.get(key);
			return (value instanceof String) ? (String) value : defValue;
		}

		public synchronized long getLong(String key, long defValue)
		{
			Object value = this.map.get(key);
			return (value instanceof Long) ? ((Long) value).longValue() : defValue;
		}

		public FilePreferences.Editor edit()
		{
			return new EditorImpl();
		}

		private class EditorImpl implements FilePreferences.Editor
		{
			private final Map puts = new HashMap();
			private boolean clear = false;

			private FilePreferences.Editor put(String key, Object value)
			{
				synchronized (this)
				{
					this.puts.put(key, value);
				}
				return this;
			}

			public FilePreferences.Editor putString(String key, String value)
			{
				return put(key, value);
			}

			public FilePreferences.Editor putInt(String key, int value)
			{
				return put(key, Integer.valueOf(value));
			}

			public FilePreferences.Editor putLong(String key, long value)
			{
				return put(key, Long.valueOf(value));
			}

			public FilePreferences.Editor putFloat(String key, float value)
			{
				return put(key, Float.valueOf(value));
			}

			public FilePreferences.Editor putBoolean(String key, boolean value)
			{
				return put(key, Boolean.valueOf(value));
			}

			// 删除：值记为本编辑器自身
			public FilePreferences.Editor remove(String key)
			{
				return put(key, this);
			}

			public synchronized FilePreferences.Editor clear()
			{
				this.clear = true;
				return this;
			}

			public boolean commit()
			{
				synchronized (FilePreferencesImpl.this)
				{
					synchronized (this)
					{
						if (this.clear)
							FilePreferencesImpl.this.map.clear();
						for (Object o : this.puts.entrySet())
						{
							Map.Entry entry = (Map.Entry) o;
							if (entry.getValue() == this)
								FilePreferencesImpl.this.map.remove(entry.getKey());
							else
								FilePreferencesImpl.this.map.put(entry.getKey(), entry.getValue());
						}
						this.clear = false;
						this.puts.clear();
					}
					try
					{
						FilePreferencesImpl.this.file.getParentFile().mkdirs();
						ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FilePreferencesImpl.this.file));
						try
						{
							out.writeObject(new HashMap(FilePreferencesImpl.this.map));
						}
						finally
						{
							out.close();
						}
						FilePreferencesImpl.this.loadTime = FilePreferencesImpl.this.file.lastModified();
						return true;
					}
					catch (Exception e)
					{
						return false;
					}
				}
			}
		}
	}
}
