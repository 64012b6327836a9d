package welvilio.transport;

import welvilio.com.welvilio.agent.android.DelegatingLogger;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfigManager;
import welvilio.com.welvilio.agent.android.util.CryptoUtil;
import com.google.protobuf.InvalidProtocolBufferException;
import welvilio.log.Logger;
import welvilio.log.Logs;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKTransfer$ConfigRequest;
import com.welvilio.sdk.proto.PBSDKTransfer$SDKProtoHeader$Builder;
import com.welvilio.sdk.proto.PBSDKTransfer$SDKRequest;
import com.welvilio.sdk.proto.PBSDKTransfer$SDKRequest$Builder;
import com.welvilio.sdk.proto.PBSDKTransfer$SDKResponse;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadDataRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DataUploader
{
  private static Logger log = Logs.getLogger();
  /**
   * Static, so uploads from every DataUploader instance run one at a time; config requests do not
   * take this lock.
   */
  private static Lock sendLock = new ReentrantLock();
  private HttpMessageSender socketSender;
  private HttpsMessageSender urlSender;
  private HttpsConfigSender configSender;
  private AgentConfig agentConfig;
  /**
   * Holds HttpUploadMessage entries for the socket sender.
   */
  private Queue socketQueue = new LinkedList();
  /**
   * Holds PendingData entries for the URL sender.
   */
  private Queue urlQueue = new LinkedList();
  private HarvestConfigManager harvest;
  /**
   * Running KB total of payloads queued during the current upload, shared by all instances. Each
   * payload adds length/1024 rounded down, so a 1500-byte payload counts as 1 and a 900-byte one
   * as 0.
   */
  private static long cachedKb = 0L;

  public DataUploader(HarvestConfigManager harvest)
  {
    this.harvest = harvest;
    this.agentConfig = harvest.getAgentConfig();
  }

  /**
   * send passes the app/device key as dataConfigKey and the config key plus monitor time as
   * monitorTime, which PendingData stores as name and key.
   */
  private void addToList(String dataConfigKey, String monitorTime, byte[] data)
  {
    log.info("************************* add data to List **************************");
    if (data == null) {
      log.errorMessage("The size of data is zero while adding to List!");
      return;
    }
    PendingData pendingData = new PendingData(dataConfigKey, monitorTime, data);
    // The new payload's size is already in cachedKb, yet it is offered after eviction, so it is
    // always kept. Example: limit 100, cachedKb 120, oldest entries 50 KB and 40 KB; polling the
    // 50 KB one leaves 70 and the loop stops. If only the size test is true, nothing is removed.
    if ((this.urlQueue.size() > 10) || (cachedKb > AgentConfig.getInstance().getMaxCachedKb()))
    {
      log.info("remove old data and save it to List");
      while ((cachedKb > AgentConfig.getInstance().getMaxCachedKb()) && (this.urlQueue.size() > 0)) {
        PendingData pendingdata = (PendingData)this.urlQueue.poll();
        byte[] oldData = pendingdata.getData();
        cachedKb -= oldData.length / 1024;
      }
      this.urlQueue.offer(pendingData);
    } else {
      log.info("Save it to List directly");
      this.urlQueue.offer(pendingData);
    }
  }

  /**
   * Wraps one encrypted payload as an HttpUploadMessage with a prebuilt HTTP/1.1 POST header; a
   * malformed URL is logged and the payload is not queued.
   */
  private void addToQueue(byte[] data, String uplodUrl, String appIdKey, String dataConfigKey, long monitorTime)
  {
    log.info("************************* add data to queue **************************");
    if (data == null) {
      log.errorMessage("The size of data is zero while adding to queue!");
      return;
    }
    try
    {
      URL url = new URL(uplodUrl);
      String host = url.getHost();
      int port = url.getPort();

      // URL reports -1 when no port is written, so the scheme default is used, such as 80 for
      // http.
      if (port == -1) {
        port = url.getDefaultPort();
      }

      String folder = url.getPath();

      if (!folder.endsWith("/"))
        folder = folder + "/";
      String brKey = dataConfigKey + "_" + monitorTime;
      int contentLength = data.length;

      if (AgentConfig.debugEnabled) {
        log.info("Upload Socket host: " + host + ", port: " + port);
      }
      if (AgentConfig.debugEnabled) {
        log.info("Post Full Url :" + url + "?key=" + appIdKey);
      }

      // Raw HTTP request header written by the socket sender ahead of the body
      StringBuilder header = new StringBuilder();
      header.append("POST " + folder + "?key=" + appIdKey + " HTTP/1.1" + "\r\n");
      header.append("Content-Type: application/x-www-form-urlencoded;charset=UTF-8\r\n");
      header.append("brkey: " + brKey + "\r\n");
      // Content-Length is the encrypted body size, which must match the bytes sent after this
      // header.
      header.append("Content-Length: " + String.valueOf(contentLength) + "\r\n");
      header.append("Host: " + host + ":" + port + "\r\n");
      header.append("Connection: Keep-Alive\r\n");
      header.append("Accept-Encoding: gzip" + "\r\n");
      header.append("\r\n");
      byte[] httpHeader = header.toString().getBytes();
      if (AgentConfig.debugEnabled) {
        log.info("Header:" + header.toString());
      }

      HttpUploadMessage httpUploadMessage = new HttpUploadMessage(uplodUrl, appIdKey, brKey, contentLength, httpHeader, data);

      // && binds tighter than ||, so this branch is entered when the socket queue holds more than
      // 10 entries, or when cachedKb is over the limit and the URL queue is not empty; both
      // branches queue the new message.
      if ((this.socketQueue.size() > 10) || (cachedKb > AgentConfig.getInstance().getMaxCachedKb()) && (this.urlQueue.size() > 0))
      {
        log.debug("Poll old data and save it to queue");
        while ((cachedKb > AgentConfig.getInstance().getMaxCachedKb()) && (this.socketQueue.size() > 0))
        {
          HttpUploadMessage msg = (HttpUploadMessage)this.socketQueue.poll();
          byte[] oldData = msg.getData();
          cachedKb -= oldData.length / 1024;
        }
        this.socketQueue.offer(httpUploadMessage);
      }
      else {
        log.debug("Save it to queue directly");
        this.socketQueue.offer(httpUploadMessage);
      }
    } catch (MalformedURLException e2) {
      log.error("Exception", e2);
    }
  }

  public final PBSDKTransfer$SDKResponse send(ArrayList dataList, boolean isConfig, boolean retryUpload)
    throws InvalidProtocolBufferException, InterruptedException
  {
    HarvestConfig harvestConfig = this.harvest.getHarvestConfig();

    // Joins app id and device id with an underscore, so app A on device D gives A_D.
    String appIdKey = this.agentConfig.getAppId() + "_" + this.harvest.getDeviceInfo().getDeviceId();

    String dataConfigKey = harvestConfig.getKey();

    PBSDKTransfer$SDKRequest$Builder builder = PBSDKTransfer$SDKRequest.newBuilder();

    PBSDKTransfer$SDKProtoHeader$Builder sdkHeader = this.harvest.getHeaderFactory().buildHeader(retryUpload);
    // Without a header nothing is sent; the manager is flagged for a retry and null is returned.
    if (sdkHeader == null) {
      this.harvest.setRetryNeeded(true);
      return null;
    }

    builder.setHeader(sdkHeader);

    PBSDKTransfer$SDKResponse configResponse = null;

    byte[] response = null;

    if (isConfig)
    {
      this.configSender = new HttpsConfigSender(this.agentConfig.getConfigServerUrl());

      log.info("Config request ...");

      // Config calls use only the first element of dataList, parsed as a ConfigRequest.
      PBSDKTransfer$ConfigRequest configRequest = PBSDKTransfer$ConfigRequest.parseFrom((byte[])dataList.get(0));
      builder.setConfigRequest(configRequest.toBuilder());

      byte[] configData = builder.build().toByteArray();

      if (AgentConfig.verboseEnabled) {
        PBSDKTransfer$SDKRequest rq = PBSDKTransfer$SDKRequest.parseFrom(configData);
        log.info("Config protobuf : \n" + rq.toString());
      }

      response = this.configSender.fetchConfig(configData);

      // A null or unparsable reply falls through to the final return with configResponse still
      // null.
      if (response != null)
        try {
          configResponse = PBSDKTransfer$SDKResponse.parseFrom(response);
          if (AgentConfig.verboseEnabled) {
            log.info("Response : \n" + configResponse.toString());
          }
          else {
            log.info("Config response ok");
          }
          return configResponse;
        } catch (InvalidProtocolBufferException ex) {
          log.errorMessage("Server's configResponse appears InvalidProtocolBufferException!");
        }
    }
    else {
      // unlock sits in finally, so the lock is released on the early returns and on caught
      // exceptions.
      sendLock.lock();
      try {
        String serverUrl = harvestConfig.getServerUrl();

        // Plain http goes through the socket sender, anything else through the URL sender
        boolean isSocket = serverUrl.startsWith("http://");

        // The KB budget is counted afresh on each upload call.
        cachedKb = 0L;

        try
        {
          // Built only to validate the string; on failure the default URL replaces it, but
          // isSocket was already decided from the configured string.
          new URL(serverUrl);
        }
        catch (MalformedURLException e) {
          log.error("Exception", e);

          serverUrl = AgentConfig.getDefaultUrl();
        }

        for (byte[] data : (ArrayList<byte[]>) dataList) {
          PBSDKTransfer$UploadDataRequest uploadData = PBSDKTransfer$UploadDataRequest.parseFrom(data);

          // The monitor time of the request's last data entry becomes part of the brkey header or
          // PendingData key.
          long monitorTime = uploadData.getDatas(uploadData.getDatasCount() - 1).getMonitorTime();

          log.info("Data request ...");

          // The same builder is reused, so each iteration replaces the upload payload while
          // keeping the header.
          builder.setUploadDataRequest(uploadData.toBuilder());

          byte[] requestData = builder.build().toByteArray();

          // Compression comes before encryption; the verbose check below reverses this with
          // decrypt, then decompress.
          requestData = DelegatingLogger.gzipCompress(requestData);
          log.info("After compress, size : " + requestData.length + "B(" + requestData.length / 1024 + "KB)");

          String key = this.agentConfig.getEncryptionKey();
          requestData = CryptoUtil.encrypt(requestData, key);

          log.info("After encryption, size : " + requestData.length + "B(" + requestData.length / 1024 + "KB)");

          // Added before queueing, so the helpers evict against a total that includes this
          // payload.
          cachedKb += requestData.length / 1024;

          if (AgentConfig.verboseEnabled) {
            PBSDKTransfer$SDKRequest rq = PBSDKTransfer$SDKRequest.parseFrom(DelegatingLogger.gzipDecompress(CryptoUtil.decrypt(requestData, key)));
            log.info("Data protobuf : \n" + rq.toString());
          }

          if (isSocket) {
            addToQueue(requestData, serverUrl, appIdKey, dataConfigKey, monitorTime);
          }
          else {
            addToList(appIdKey, dataConfigKey + "_" + monitorTime, requestData);
          }

        }

        // With an empty queue there is nothing to send, so null is returned without creating a
        // sender.
        if (isSocket) {
          if (this.socketQueue.size() <= 0) {
            log.errorMessage("Error! No data can be sended! return null!");
            return null;
          }
        }
        else if (this.urlQueue.size() <= 0) {
          log.errorMessage("Error! No data can be sended! return null!");
          return null;
        }

        // A new sender is created on each call and handed the whole queue.
        if (isSocket) {
          this.socketSender = new HttpMessageSender();
          response = this.socketSender.sendQueue(this.socketQueue);
        } else {
          this.urlSender = new HttpsMessageSender(serverUrl);
          response = this.urlSender.sendQueue(this.urlQueue);
        }

        if (response == null) {
          return null;
        }
        try {
          configResponse = PBSDKTransfer$SDKResponse.parseFrom(response);
          if (AgentConfig.verboseEnabled) {
            log.info("Response : \n" + configResponse.toString());
          }
          else {
            log.info("Upload response ok");
          }
        } catch (InvalidProtocolBufferException ex) {
          log.errorMessage("Server's uploadResponse appears InvalidProtocolBufferException! data had discard!");
          return null;
        }
      } catch (Exception e) {
        log.error("BRSDK-Sender", e);
        configResponse = null;
      }
      finally {
        sendLock.unlock();
      }
    }

    return (PBSDKTransfer$SDKResponse)configResponse;
  }
}
