package com.ta.utdid2.device;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.ta.utdid2.a.a.Rc4Cipher;
import com.ta.utdid2.a.a.StringUtils;
import com.ta.utdid2.b.a.MirroredPreferences;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.zip.CRC32;

// 设备标识 utdid：第一次生成，加密后存入 SharedPreferences 和外部存储，以后读出同一个
public class UTDevice
{
	private static final String STORE_DIR = ".UTSystemConfig" + File.separator + "Global";
	private static final String PREFS_NAME = "Alvin2";
	private static final String KEY_UTDID = "UTDID2";

	public static synchronized String getUtdid(Context context)
	{
		MirroredPreferences config = new MirroredPreferences(context, STORE_DIR, PREFS_NAME, false, true);
		String stored = config.getString(KEY_UTDID);
		if (!(StringUtils.isEmpty(stored)))
		{
			try
			{
				byte[] data = Rc4Cipher.crypt(Base64.decode(stored, Base64.NO_WRAP));
				if (data != null)
					return new String(data, "UTF-8");
			}
			catch (Exception e)
			{
			}
		}
		String utdid = make(context);
		try
		{
			config.putString(KEY_UTDID, Base64.encodeToString(Rc4Cipher.crypt(utdid.getBytes("UTF-8")), Base64.NO_WRAP));
			config.commit();
		}
		catch (Exception e)
		{
		}
		return utdid;
	}

	// 时间戳 4 字节、随机数 4 字节、版本 2 字节、设备散列 4 字节、校验 4 字节，Base64 后 24 个字符
	private static String make(Context context)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		ByteBuffer buffer = ByteBuffer.allocate(18);
		buffer.putInt((int) (System.currentTimeMillis() / 1000L));
		buffer.putInt(new Random().nextInt());
		buffer.put((byte) 3);
		buffer.put((byte) 0);
		buffer.putInt(StringUtils.isEmpty(androidId) ? new Random().nextInt() : androidId.hashCode());
		CRC32 crc = new CRC32();
		crc.update(buffer.array(), 0, 14);
		buffer.putInt((int) crc.getValue());
		return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
	}
}
