/*
 * Persists crash data in the private SharedPreferences file "WelvilioCrashStore", one entry per
 * crash keyed by its GUID string. saveCrash writes a fresh CrashLog builder from CrashLogFactory
 * as Base64 of its gzipped bytes, followed by "####" and the save time in milliseconds. It also
 * keeps a clone of that builder as the pending builder, which CrashHandler passes to its upload
 * task. loadCrash and loadAllCrashes turn that format back into CrashRecord objects, and
 * removeCrash deletes an entry by the record's key. Synchronizing on the store serializes the
 * preference reads and writes among these methods.
 */
package welvilio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import welvilio.com.welvilio.agent.android.DelegatingLogger;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashLogFactory;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashRecord;
import welvilio.log.Logger;
import welvilio.log.Logs;

import com.welvilio.sdk.proto.PBSDKData$CrashLog$Builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CrashStore {

	private static String TAG = "BRSDK-CS";
	private final Context context;
	private final Logger logger = Logs.getLogger();
	/**
	 * Clone of the builder made by the latest saveCrash. It is set on every call, to null when the
	 * factory returns none, and it stays set even if the write then fails.
	 */
	private PBSDKData$CrashLog$Builder pendingBuilder;

	public CrashStore(Context context) {
		this.context = context;
	}



	/**
	 * 读取crash
	 */
	public CrashRecord loadCrash(String key) {
		SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", Context.MODE_PRIVATE);
		Map<String, ?> map;
		synchronized(this){
			map = prefs.getAll();
		}
		Object tmpCrash = map.get(key);
		// Returns null when the key is absent, holds a non-String value, or fails to parse.
		if (tmpCrash != null && tmpCrash instanceof String) {
			try {
				String crashString = (String) tmpCrash;
				// Base64 output contains no '#', so splitting on "####" gives the encoded data at
				// index 0 and the save time at index 1. For example, "xyz=####1234" yields "xyz="
				// and 1234.
				String[] split = crashString.split("####");
				long saveTime = Long.parseLong(split[1]);
				byte[] gzipCrash = Base64.decode(split[0], Base64.DEFAULT);
				CrashRecord crash = new CrashRecord(key, gzipCrash, saveTime);
				return crash;
			} catch (Exception ex) {
				logger.error("Exception encountered while deserializing crash", ex);
			}
		}
		return null;
	}

	public PBSDKData$CrashLog$Builder getPendingBuilder(){
		return pendingBuilder;
	}

	/**
	 * 保存crash
	 */
	public boolean saveCrash(CrashRecord crash) {
		synchronized(this){
			// Only the GUID of the passed record is used. The stored bytes come from the factory's
			// current builder.
			PBSDKData$CrashLog$Builder builder= CrashLogFactory.createBuilder();
			pendingBuilder = builder != null ? builder.clone() : null;
			if(builder!=null){
				try {
					SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();

					builder.setStartTimeUs(builder.getStartTimeUs());
					byte[] _data = builder.build().toByteArray();
					byte[] gzipData = DelegatingLogger.gzipCompress(_data);
					// Value format is Base64(gzip(protobuf bytes)) + "####" + save time in ms, the
					// same format loadCrash and loadAllCrashes split.
					editor.putString(crash.getGuid().toString(), Base64.encodeToString(gzipData, Base64.DEFAULT)+"####"+System.currentTimeMillis());
					// commit writes before returning, so the entry is stored before the crash
					// handler moves on to shutdown.
					editor.commit();
					logger.info("save crash key : " + crash.getGuid().toString());
					logger.info("Save crash success.");
					return true;
				} catch (Exception e) {
					logger.error(TAG, e);
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * 读取所有crash
	 */
	public List<CrashRecord> loadAllCrashes() {
		List<CrashRecord> crashRecordList = new ArrayList<>();
		SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", Context.MODE_PRIVATE);
		Map<String, ?> map;
		synchronized(this){
			map = prefs.getAll();
		}

		Set<String> set = map.keySet();
		for (String key : set) {
			Object tmpCrash = map.get(key);
			// Non-String values are skipped. A malformed entry is logged and skipped so the rest
			// still load, and an empty store yields an empty list.
			if (tmpCrash != null && tmpCrash instanceof String) {
				try {
					String crashString = (String) tmpCrash;
					String[] split = crashString.split("####");
					long saveTime = Long.parseLong(split[1]);
					byte[] gzipCrash = Base64.decode(split[0], Base64.DEFAULT);
					CrashRecord crash = new CrashRecord(key, gzipCrash, saveTime);
					crashRecordList.add(crash);
				} catch (Exception ex) {
					logger.error("Exception encountered while deserializing crash", ex);
				}
			}
		}
		return crashRecordList;
	}

	/**
	 * 删除crash
	 */
	public void removeCrash(CrashRecord crash) {
		synchronized(this){
			SharedPreferences prefs = context.getSharedPreferences("WelvilioCrashStore", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(crash.getKey());
			editor.commit();
			logger.info("remove crash key : " + crash.getKey());
		}
	}

}
