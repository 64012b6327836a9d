/*
 * Buffers named session events, with or without a parameter map, and turns them into protobuf
 * session builders for upload. Both add methods record the call time in microseconds since the
 * agent's start uptime. They write to two synchronized lists, and the one for events with
 * parameters is static. collectSessions snapshots and empties both lists, attaches the current
 * device state to every builder, and adds the number of builders to a counter kept in shared
 * preferences.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.SharedPreferences;
import android.os.SystemClock;

import welvilio.log.Logger;
import welvilio.log.Logs;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData$Session;
import com.welvilio.sdk.proto.PBSDKData$Session$Builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionCache {
	private static SessionCache instance;
	private List sessionList = Collections.synchronizedList(new ArrayList());
	private static List paramSessionList = Collections.synchronizedList(new ArrayList());
	/**
	 * Preferences and their editor are fetched once at class load, so AgentContext must be able to
	 * supply them by then.
	 */
	private static SharedPreferences prefs = AgentContext.getPrefs();
	private static SharedPreferences.Editor prefsEditor = prefs.edit();
	private Logger logger = Logs.getLogger();

	private SessionCache() {

	}

	public static SessionCache getInstance() {
		if (instance == null) {
			instance = new SessionCache();
		}
		return instance;
	}

	/**
	 * A missing or empty id or name is stored as an empty string rather than rejected.
	 */
	public final void addSession(String id, String name) {
		
		if (id == null || id.length() <= 0)
			id = "";

		if (name == null || name.length() <= 0)
			name = "";

		SessionEntry entry = new SessionEntry(this);

		entry.sessionId = id;
		entry.sessionName = name;
		// Milliseconds since agent start, scaled to microseconds. For example, 1500 ms after start
		// gives callTimeUs 1,500,000.
		long uptime = SystemClock.uptimeMillis() - AgentConfig.getInstance().getStartUptime();
		entry.callTimeUs = uptime * 1000L;

		sessionList.add(entry);
	}

	public final void addSessionWithParams(String id, String name, Map paramMap) {
		// Unlike addSession, a null or empty id drops the event, and name and paramMap are stored
		// exactly as given.
		if (id != null && id.length() > 0) {

			SessionEntry entry = new SessionEntry(this);
			entry.sessionId = id;
			entry.sessionName = name;
			entry.params = paramMap;

			// The start uptime comes from the agent implementation's config, not from
			// AgentConfig.getInstance() as in addSession.
			long uptime = SystemClock.uptimeMillis() - Agent.getImpl().getAgentConfig().getStartUptime();
			entry.callTimeUs = uptime * 1000L;
			paramSessionList.add(entry);
		}

	}

	public final ArrayList collectSessions() {

		ArrayList<PBSDKData$Session$Builder> list = new ArrayList<PBSDKData$Session$Builder>();
	
		List<SessionEntry> sessions;
		// The copy and the clear happen under the list's own monitor, the same one
		// synchronizedList uses for add. A session added concurrently therefore lands in this
		// batch or the next, and is not lost between copy and clear.
		synchronized (sessionList) {
			sessions = new ArrayList<SessionEntry>((List<SessionEntry>) sessionList);
			sessionList.clear();
		}
		for (SessionEntry entry : sessions) {
			PBSDKData$Session$Builder builder = PBSDKData$Session.newBuilder();
			builder.setSessionId(entry.sessionId);
			builder.setSessionName(entry.sessionName);
			builder.setCallTimeUs(entry.callTimeUs);
			builder.setDeviceStateInfo(DeviceStateHarvester.getInstance().getDeviceStateInfo());
			list.add(builder);
			if (AgentConfig.debugEnabled) {
				logger.info("Session { id='" + builder.getSessionId() + "' name='" + builder.getSessionName() + "' time='" + builder.getCallTimeUs() + "' }");
			}

		}
		
		Map params = null;
		
		List<SessionEntry> paramSessions;
		synchronized (paramSessionList) {
			paramSessions = new ArrayList<SessionEntry>((List<SessionEntry>) paramSessionList);
			paramSessionList.clear();
		}
		for (SessionEntry entry : paramSessions) {
			
			PBSDKData$Session$Builder builder = PBSDKData$Session.newBuilder();
			builder.setSessionId(entry.sessionId);
			builder.setSessionName(entry.sessionName);
			builder.setCallTimeUs(entry.callTimeUs);

			params = entry.getParams();
			JSONObject jsonObj = new JSONObject();
			Iterator it = params.entrySet().iterator();
			
			String key = null;
			Object value = null;
	
			while (it.hasNext()) {
				Map.Entry entryValue = (Map.Entry) it.next();
				key = (String) entryValue.getKey();
				value = entryValue.getValue();

				// Values that are neither strings nor numbers are stored in their toString form;
				// for example, a Boolean true becomes the string "true".
				if (!(value instanceof String) && !(value instanceof Number)) {
					value = value.toString();
				}

				// A key that JSONObject rejects is logged and skipped, and the remaining keys
				// still go into kv.
				try {
					jsonObj.put(key, value);
				} catch (JSONException e) {
					logger.error("event param error", e);
					e.printStackTrace();
				}
			}

			builder.setKv(jsonObj.toString());
			DeviceStateHarvester deviceStateHarvester = DeviceStateHarvester.getInstance();
			builder.setDeviceStateInfo(deviceStateHarvester.getDeviceStateInfo());
			list.add(builder);
			if (AgentConfig.debugEnabled) {
				logger.info("Session { id='" + builder.getSessionId() + "' name='" + builder.getSessionName() + "' kv='" + builder.getKv() + "'time='" + builder.getCallTimeUs() + "' }");
			}

		}

		// The stored count grows by every builder returned, of both kinds; for example, 3 plain
		// and 2 parameterised sessions add 5. commit writes before the list is returned.
		int count = prefs.getInt("welvilio_agent_count", 0);
		prefsEditor.putInt("welvilio_agent_count", count + list.size());
		prefsEditor.commit();

		return list;
	}
}
