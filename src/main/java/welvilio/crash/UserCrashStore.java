/*
 * Persists user-defined crash logs in a private SharedPreferences file, one string entry per crash
 * keyed by its crash GUID. saveCrash builds the protobuf, gzips and Base64-encodes it, then
 * appends "####" and the save time in milliseconds; loadAllCrashes reverses this into
 * DefinedCrashRecord objects, and removeCrash deletes one key. getInstance must run first, because
 * it sets the static prefs and editor that every other method uses.
 */
package welvilio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import welvilio.com.welvilio.agent.android.DelegatingLogger;
import welvilio.com.welvilio.agent.android.harvest.crash.DefinedCrashRecord;
import welvilio.log.Logger;
import welvilio.log.Logs;

import com.welvilio.sdk.proto.PBSDKData$DefinedCrashLog$Builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserCrashStore {

	private static String TAG = "BRSDK-CS";

	private final Logger logger = Logs.getLogger();
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static UserCrashStore instance;
	public static ArrayList<String> userCrashKeys = new ArrayList<>();

	/**
	 * prefs and editor are created only while null, so the first Context passed decides the file
	 * handle and later contexts are ignored.
	 */
	public static UserCrashStore getInstance(Context context){
		if(instance == null){
			instance = new UserCrashStore();
		}

		if(prefs == null){
			prefs = context.getSharedPreferences("WelvilioUserCrashStore", Context.MODE_PRIVATE);
		}

		if(editor == null){
			editor = prefs.edit();
		}

		return instance;
	}

	public static void addUserCrashKey(String key){
		userCrashKeys.add(key);
	}

	/**
	 * 读取所有crash
	 */
	public List<DefinedCrashRecord> loadAllCrashes() {
		List<DefinedCrashRecord> crashRecordList = new ArrayList<>();
		Map<String, ?> map;
		synchronized(this){
			// Only the snapshot is taken under the lock; parsing works on the returned copy.
			map = prefs.getAll();
		}

		Set<String> set = map.keySet();
		for (String key : set) {
			Object tmpCrash = map.get(key);
			if (tmpCrash != null && tmpCrash instanceof String) {
				try {
					String crashString = (String) tmpCrash;
					// For example "QUJD####42" gives a payload of "QUJD" and a save time of 42. A
					// value with no separator throws at split[1]; the catch logs it and skips that
					// entry.
					String[] split = crashString.split("####");
					long saveTime = Long.parseLong(split[1]);
					byte[] gzipCrash = Base64.decode(split[0], Base64.DEFAULT);
					DefinedCrashRecord crash = new DefinedCrashRecord(key, gzipCrash, saveTime);
					crashRecordList.add(crash);
				} catch (Exception ex) {
					logger.error("Exception encountered while deserializing crash", ex);
				}
			}
		}
		return crashRecordList;
	}

	/**
	 * 保存crash
	 */
	public boolean saveCrash(PBSDKData$DefinedCrashLog$Builder builder) {
		synchronized (this) {
			try {
				byte[] _data = builder.build().toByteArray();
				byte[] gzipData = DelegatingLogger.gzipCompress(_data);
				// Saving the same GUID again overwrites the earlier entry.
				editor.putString(builder.getCrashGuid().toString(), Base64.encodeToString(gzipData, Base64.DEFAULT) + "####" + System.currentTimeMillis());
				// commit writes synchronously, but its result is ignored, so true means only that
				// no exception was thrown.
				editor.commit();
				logger.info("save user crash key : " + builder.getCrashGuid().toString());
				logger.info("Save user crash success.");
				return true;
			} catch (Exception e) {
				logger.error(TAG, e);
				return false;
			}
		}
	}

	/**
	 * 删除crash
	 */
	public void removeCrash(String key) {
		synchronized(this){
			editor.remove(key);
			editor.commit();
			logger.info("remove user crash key : " + key);
		}
	}

}
