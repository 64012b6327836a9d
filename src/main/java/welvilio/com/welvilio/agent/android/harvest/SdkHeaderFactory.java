/*
 * Fills a protobuf SDK header with the app id, app version, device id, device IP and SDK version,
 * all read from the shared agent context. It returns null when a requested IP string cannot be
 * used.
 */
package welvilio.com.welvilio.agent.android.harvest;

import welvilio.com.welvilio.agent.android.util.IpUtils;
import welvilio.log.Logger;
import welvilio.log.Logs;

import com.welvilio.agent.android.Agent;
import com.welvilio.sdk.proto.PBSDKTransfer$SDKProtoHeader;
import com.welvilio.sdk.proto.PBSDKTransfer$SDKProtoHeader$Builder;

public final class SdkHeaderFactory {
	private AgentContext agentContext;
	private static Logger logger = Logs.getLogger();

	public SdkHeaderFactory(AgentContext context) {
		agentContext = context;
	}

	/**
	 * Callers must handle a null result. It occurs only when isIPValue is true and the IP string
	 * is empty, converts to -1, or throws.
	 */
	public final PBSDKTransfer$SDKProtoHeader$Builder buildHeader(boolean isIPValue) {
		PBSDKTransfer$SDKProtoHeader$Builder builder = PBSDKTransfer$SDKProtoHeader.newBuilder();
		AgentContext context = agentContext;
		builder.setAppid(context.getAppInfo().getAppId());
		context = agentContext;
		builder.setAppVersion(AgentContext.getVersionInfo().getVersion());
		builder.setDeviceId(agentContext.getDataStore().getDeviceId());
		String deviceIp;
		if (isIPValue) {
			deviceIp = agentContext.getNetworkInfo().getIpString();
			if ((deviceIp == null) || (deviceIp.length() == 0)) {
				return null;
			}
			try {// 获取long格式的ip
				
				long longIp = IpUtils.ipToLong(deviceIp);
				if (longIp != -1L)
					builder.setDeviceIp(longIp);
				else {
					logger.info("deviceip error");
					return null;
				}

			} catch (Exception localException) {
				localException.printStackTrace();
				return null;
			}
		} else {
			// When isIPValue is false, the numeric IP held by the network info is used directly.
			builder.setDeviceIp(agentContext.getNetworkInfo().getDeviceIp());

		}
		builder.setSdkVersion(Agent.getAgentVersion());
		return builder;
	}
}
