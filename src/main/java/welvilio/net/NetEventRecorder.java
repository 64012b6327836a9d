/*
 * Turns low-level DNS and socket hook events into per-connection ResultRecord objects, each
 * carrying a PBSDKData$NetResult builder that gathers timing, addresses, error codes, device state
 * and the current activity. onDnsEvent and onSocketEvent are the entry points: connect events
 * create records, connect-end, close and error events update them, send and receive events finish
 * them through buildNetResult, and SSL events mark records and time handshakes. Records live in
 * the shared synchronized list resultRecords, which is appended to only under lock and is scanned
 * mostly newest-first by local port, socket id or thread id. handleNetData is a separate static
 * step that runs captured bytes through StreamParser instances to split HTTP requests and
 * responses, pairs them with attachResponse and checkResponseTiming, and hands unfinished builders
 * back through setPending.
 */
package welvilio.net;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.DelegatingLogger;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.sdk.proto.PBSDKData$NetResult;
import com.welvilio.sdk.proto.PBSDKData$NetResult$Builder;

import welvilio.foreground.ForegroundMonitor2;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;
import welvilio.log.Logger;
import welvilio.log.Logs;
import welvilio.j.ResultRecord;
import welvilio.k.ParseState;
import welvilio.k.StreamParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class NetEventRecorder {
	private static final String TAG = NetEventRecorder.class.getName();

	/**
	 * 应用层数据收集列表
	 * */
	public List resultRecords;

	/**
	 * Held while onDnsEvent and onSocketEvent append new records and while a socket-error event
	 * (type 22) is applied; the other lookups in onSocketEvent scan the list without it.
	 */
	public Lock lock;
	private static Logger log = Logs.getLogger();
	/**
	 * Written only by updateUptime; nothing in this class reads it.
	 */
	private long lastUptime = 0;

	/**
	 * The list and lock are created before the three handlers receive this, so both fields are set
	 * by the time those constructors run; the handlers are not kept in fields here.
	 */
	public NetEventRecorder() {
		resultRecords = Collections.synchronizedList(new ArrayList());

		lock = new ReentrantLock();

		new TcpHandler(this);
		new SocketHandler(this);
		new SslHandler(this);
	}

	/**
	 * Copies end time and error id from netResult when it is given, then decodes the parser's
	 * buffered bytes as UTF-8 and pulls the status code and headers from them. It returns the
	 * status code, or 0 when no "TTP/1.1 " marker is found or any other exception occurs. A return
	 * of 100 leaves the error id and header unset so the caller keeps waiting for the final
	 * response.
	 */
	private static int parseResponseHeader(ResultRecord resultRecord, PBSDKData$NetResult$Builder nrb, StreamParser streamParser, PBSDKData$NetResult netResult, boolean fromSocket) {
		int i = 0;
		if (netResult != null) {
			nrb.setEndTimeUs(netResult.getEndTimeUs());
			nrb.setSubErrorId(netResult.getErrorId());
		}
		
		String header = null;
		nrb.setResponseDataSize(streamParser.getDataSize());
		try {
			header = new String(streamParser.buffer.data, "utf-8");
			String responseGuid = HttpHeaderParser.getHeader("br-resp-key", header);
			if (resultRecord != null) {
				nrb.setResponseGuid(responseGuid);
			}
			
			// Searching for "TTP/1.1 " and then stepping back one character keeps any stray
			// leading bytes out, e.g. "xxHTTP/1.1 200 OK" gives httpPos 3 and substring(2) yields
			// "HTTP/1.1 200 OK". A header that already starts with "HTTP/1.1 " gives httpPos 1 and
			// is kept as is; -1 (not found) and 0 both return 0.
			int httpPos = header.indexOf("TTP/1.1 ");
			if (httpPos <= 0) {
				return i;
			}
			if(httpPos > 1){
				header = header.substring(httpPos - 1);
			}
			
			i = HttpHeaderParser.parseStatusCode(header);
			if(i == 100){
				return i;
			}
			
			nrb.setErrorId(i);
			// Stored headers are capped at 8192 characters.
			if (header.length() > 8192) {
				nrb.setResponseHeader(header.substring(0, 8192));
			} else {
				nrb.setResponseHeader(header);
			}
		} catch (NumberFormatException numberFormatException) {
			// A bad status line is only logged; control still reaches the content-length check
			// below with the decoded header.
			log.errorMessage("exception occured while parsing stateCode, header : " + header);
		} catch (Exception e) {
			return i;
		}
		

		if (fromSocket) {
			try {
				String contentLength = HttpHeaderParser.getHeader("content-length", header.toLowerCase());
				// A missing Content-Length counts as 0, which can never exceed the body size, so
				// no 643 is set.
				if (contentLength == null || contentLength.equals("")) {
					contentLength = "0";
				}
				
				try {
					int expectedDataSize = Integer.parseInt(contentLength);
					int actualDataSize = nrb.getResponseDataSize();

					// Body bytes are the counted response size minus the header bytes held by the
					// parser, e.g. 1200 total with a 200-byte header gives 1000. A Content-Length
					// of 1500 is then larger, and 643 is set, but only when netResult was passed.
					int parsedlength = actualDataSize
							- streamParser.buffer.data.length;
					if (expectedDataSize > parsedlength && parsedlength > 0) {
						if (netResult != null)
							nrb.setErrorId(643);
					}
				} catch (NumberFormatException numberFormatException) {
				}
			} catch (Exception e) {
				return i;
			}
		}
		return i;
	}

	/**
	 * 根据传过来的秒和微秒 计算出 传过来的时间对应的 微秒时刻
	 * */
	private static long calcTimeUs(long second, long microSecond) {
		// Converts a seconds/microseconds pair to microseconds and subtracts the configured server
		// offset, e.g. 10 s and 500 us with an offset of 2 s give 10,000,500 - 2,000,000 =
		// 8,000,500.
		return 1000000l * second + microSecond - AgentConfig.getInstance().getServerOffsetSec()*1000000l ;
	}
	
	/**
	 * 从结果集列表中查找与指定ID匹配且没有完成的结果记录
	 */
	private static ResultRecord findOpenRecord(int threadId, int localPort, int socketID, List resultRecords) {
		// Scans oldest to newest and returns the first unfinished record whose primary id equals
		// threadId. The socket id only has to match when localPort <= 0 and socketID > 0. The SSL
		// cases in onSocketEvent pass the event's socket id as threadId and its remote port as
		// socketID.
		Iterator iterator = resultRecords.iterator();

		while (iterator.hasNext()) {
			ResultRecord resultRecord = (ResultRecord) iterator.next();

			if (threadId == resultRecord.getPrimaryId()
					&& !resultRecord.isFinished()
					&& (localPort > 0 || socketID <= 0 || socketID == resultRecord.getSocketId())) {
				return resultRecord;
			}
		}
		return null;
	}

	/**
	 * 从后往前找localport 或 socketId 等到存在这个LocalPort的 结果记录
	 * */
	private static ResultRecord findLatestRecord(int LocalPort, int socketid, List resultRecords) {
		// Walks newest to oldest over unfinished records. A positive LocalPort is the only key
		// used, and the socket id is ignored; the socket id is compared only when the port is 0 or
		// less. If both are 0 or less, it returns null.
		if (resultRecords != null) {
			for (int i = resultRecords.size() - 1; i >= 0; i--) {
				ResultRecord resultRecord = (ResultRecord) resultRecords.get(i);
				if (!resultRecord.isFinished()) {
					if (LocalPort > 0) {
						if (LocalPort == resultRecord.getLocalPort())
							return resultRecord;
					} else if (socketid > 0 && socketid == resultRecord.getSocketId())
						return resultRecord;
				}
			}
		}
		return null;
	}

	/**
	 * 从resultlist中找到 LocalPort的未完成的 socket数据记录
	 * */
	private static ResultRecord findRecordByLocalPort(int LocalPort, List resultRecords) {
		// Returns the newest unfinished, non-SSL record with a result builder whose local port
		// matches, or null.
		for (int i = resultRecords.size() - 1; i >= 0; i--) {
			ResultRecord resultRecord = (ResultRecord) resultRecords.get(i);
			if (LocalPort != resultRecord.getLocalPort()|| 
					resultRecord.isFinished() || 
					resultRecord.getResultBuilder() == null	|| 
					resultRecord.isSsl()) {
				continue;
			}
			return resultRecord;
		}

		return null;
	}

	/**
	 * 将resultRecord的当前数据结束并生成对应的NetResult
	 * */
	private static PBSDKData$NetResult buildNetResult(ResultRecord resultRecord, int resulttype, int errid, byte[] data, int dataSize,
			long startTimeUs, long endTimeUs, boolean isBgData) {
		// Builds a NetResult for one send (resulttype 0) or receive (1) chunk from the record's
		// connection data and passes it to finishRecord. Other types, such as 2 and 3 from
		// handleClose and 4 from a socket error, carry only error, background, device state and
		// activity. Marking the record connected first means any data or close counts as proof of
		// a connection. The error id is the mapped errid with 600 as the mapping's default, and
		// the raw errid is kept as the sub error.
		PBSDKData$NetResult netResult = null;
		resultRecord.connected = true;
		PBSDKData$NetResult$Builder nrb = PBSDKData$NetResult.newBuilder();
		switch (resulttype) {
		default:
			break;

		case 0:
			nrb.setRequestDataSize(dataSize);
			nrb.setStartTimeUs(startTimeUs);
			nrb.setEndTimeUs(endTimeUs);
			nrb.setSsltimeUs(resultRecord.getResultBuilder().getSsltimeUs());
			nrb.setLocalIp(resultRecord.getResultBuilder().getLocalIp());
			nrb.setLocalport(resultRecord.getResultBuilder().getLocalport());
			nrb.setTargetIp(resultRecord.getResultBuilder().getTargetIp());
			nrb.setTargetPort(resultRecord.getResultBuilder().getTargetPort());
			nrb.setConnectTimeUs(resultRecord.getResultBuilder().getConnectTimeUs());
			break;

		case 1:
			nrb.setResponseDataSize(dataSize);
			nrb.setStartTimeUs(startTimeUs);
			nrb.setEndTimeUs(endTimeUs);
			nrb.setLocalIp(resultRecord.getResultBuilder().getLocalIp());
			nrb.setLocalport(resultRecord.getResultBuilder().getLocalport());
			nrb.setTargetIp(resultRecord.getResultBuilder().getTargetIp());
			nrb.setTargetPort(resultRecord.getResultBuilder().getTargetPort());
			nrb.setConnectTimeUs(resultRecord.getResultBuilder().getConnectTimeUs());
			break;
		}
		nrb.setErrorId(DelegatingLogger.mapResponseCode(errid, 600));
		nrb.setSubErrorId(errid);
		nrb.setIsBackground(isBgData);
		nrb.setDevState(resultRecord.getResultBuilder().getDevStateBuilder());
		// A fresh device snapshot replaces the record's device state when the record has none.
		if (resultRecord.getResultBuilder().getDevStateBuilder() == null) {
			nrb.setDevState(DeviceStateHarvester.getInstance().snapshot());
		}
		nrb.setActivityName(resultRecord.getResultBuilder().getActivityName());
		nrb.setActivityId(resultRecord.getResultBuilder().getActivityId());
		// The null test runs first so that equals and length are never called on null. A missing,
		// empty or "Launcher" name is replaced by the current ActivityInfo values.
		if (resultRecord.getResultBuilder().getActivityName() == null || resultRecord.getResultBuilder().getActivityName().equals("Launcher")
				|| resultRecord.getResultBuilder().getActivityName().length() <= 0) {
			nrb.setActivityName(ActivityInfo.getActivityName());
			nrb.setActivityId(ActivityInfo.getActivityId());
		}
		// The payload bytes reach finishRecord only when the record captures bodies; otherwise
		// null is passed.
		if (data != null && resultRecord.isBodyCaptured()) {
			netResult = resultRecord.finishRecord(resulttype, nrb.build(), data);
		} else {
			netResult = resultRecord.finishRecord(resulttype, nrb.build(), null);
		}
		return netResult;
	}

	/**
	 * IPv4转化为字符串
	 */
	public static String ipToString(long address) {
		long hex = (0xFF & address) << 24 
				| (0xFF00 & address) << 8 
				| (0xFF0000 & address) >> 8 
				| (((0xFF000000 & address) >> 24) & 0xFF) ;
		String ip = (0xFF & address) + "."
				+ (((0xFF00 & address) >> 8) & 0xFF) + "."
				+ (((0xFF0000 & address) >> 16) & 0xFF) + "."
				+ (((0xFF000000 & address) >> 24) & 0xFF);
		if (AgentConfig.debugEnabled) {
			log.debug("ipHex : " + Long.toHexString(hex) + " -- ipStr : " + ip);
		}
		return ip;
	}

	private static String parseRequestUrl(String responseHeader, String hostName, boolean isSsl) {
		String requestUrl = null;
		try {
			String uri = responseHeader.substring(0, responseHeader.indexOf("\r\n"));
			String splitMsg[] = null;
			if (uri != null) {
				splitMsg = uri.split(" ");
			}

			if (splitMsg != null) {
				uri = splitMsg[1];
				String headerFist1 = splitMsg[0].toLowerCase();
				if (headerFist1.equals("connect")) {
					requestUrl = "";
				} else if (uri.startsWith("http://") || uri.startsWith("https://")) {
					requestUrl = uri;
				} else {
					if (hostName != null && hostName.trim().length() > 0) {
						String prefix = "http://";
						if (isSsl) {
							prefix = "https://";
						}
						if (uri.startsWith("/")) {
							requestUrl = prefix + hostName + uri;
						} else {
							requestUrl = prefix + hostName + "/" + uri;
						}
					} else {
						requestUrl = uri;
					}
				}
			}
		} catch (Exception e) {
			log.errorMessage("exception occured while parsing request address, header : " + responseHeader);
		}
		return requestUrl;
	}


	/**
	 * 处理客户端或服务器端断开的情况，注意resultRecord的完成标志
	 */
	private void handleClose(int tid, int socketID, long timeusec, int errorCode, List resultRecordList, int closeType, boolean isBgData) {
		// The tid argument is compared as a local port. elapsed = close time minus record start,
		// e.g. a start of 5,000,000 and a close at 5,250,000 give 250,000. That elapsed value is
		// passed to buildNetResult as both start and end. A record that never connected and has no
		// error gets that connect time and 652. A record is marked closed only when errorCode is
		// 0.
		if (resultRecordList == null || resultRecordList.size() == 0) {
			log.debug("" + socketID + "socketId,connection-close data, can not find result record..localPort:" + tid);
			return;
		}
		ResultRecord resultRecord = findLatestRecord(tid, socketID, resultRecordList);
		if (resultRecord != null) {
			PBSDKData$NetResult$Builder nrBuilder = resultRecord.getResultBuilder();
			int uSec = (int) (timeusec - nrBuilder.getStartTimeUs());
			if (!resultRecord.connected) {
				if (nrBuilder.getErrorId() == 0) {
					nrBuilder.setConnectTimeUs(uSec);
					// 未建立连接且没有错误码时，置为连接异常
					nrBuilder.setErrorId(652);
				}
			}
			// 9 is a client close and becomes result type 2; 23 is a server close and becomes type
			// 3. Any other close type is only logged.
			if (closeType == 9) {
				buildNetResult(resultRecord, 2, errorCode, null, 0, uSec, uSec, isBgData);
				log.debug("client close.....socketId：" + socketID + ",close time:" + uSec);
			} else if (closeType == 23) {
				buildNetResult(resultRecord, 3, errorCode, null, 0, uSec, uSec, isBgData);
				log.debug("server close.....socketId：" + socketID + ",close time:" + uSec);
			} else {
				log.debug("close connection.....socketId：" + socketID + "," + uSec);
			}
			if (errorCode == 0) {
				resultRecord.setClosed(true);
			}
		} else {
			log.debug("can not find close-operation from result record.....socketId：" + socketID);
		}
	}
	/**
	 * Finds the record by local port, then by socket id, and records connect time as endTime minus
	 * record start if the record is not yet connected. Only detailType 4 goes on to set the target
	 * IP, connected state and error; type 32 updates the connect time alone.
	 */
	private void handleTcpConnectEnd(long targetIp, int localport, int socketId,int error, long endTime, List resultRecordList, int detailType) {
		PBSDKData$NetResult$Builder builder;
		ResultRecord resultRecord;
		long spentMicrosecond;
		if (resultRecordList == null || resultRecordList.size() == 0) {
			log.debug("" + socketId + "socketId,tcp-connect-end data, can not find result record. localport:" + localport);
			return;
		}
		resultRecord = findLatestRecord(localport, socketId, resultRecordList);
		if (resultRecord != null) {
			builder = resultRecord.getResultBuilder();
			log.debug("handleTcpConnectEnd ip : " + ipToString(builder.getTargetIp()) + " port : " + builder.getTargetPort() + " type : " + detailType);
			spentMicrosecond = endTime - builder.getStartTimeUs();
			if (!resultRecord.connected) {
				builder.setConnectTimeUs((int) spentMicrosecond);
			}
			if (detailType == 4) {
				if (targetIp == 0 && error == 0 && !resultRecord.connected) {
					//连接结束事件 返回 0 ，且 虚拟机事件内偶还没有获取到状态码 ，设成  连接异常
					builder.setErrorId(652);
				}
				if(builder.getTargetIp() == 0 && targetIp != 0){
					builder.setTargetIp(targetIp);
				}
				// Error 110 leaves the record unconnected, so later events can still treat it as
				// not connected.
				if(error != 110 ){// 110表示连接超时
					resultRecord.connected = true;
				}
				
				int currentErrId = builder.getErrorId();
				// An existing error is overwritten only when it is 0, 110 or 615; any other code
				// set earlier is kept. The new value maps error with 652 as the default.
				if (currentErrId == 0 || currentErrId == 110 || currentErrId == 615) {
					builder.setErrorId(DelegatingLogger.mapResponseCode(error, 652));
					builder.setSubErrorId(error);
				}
			}
		}
	}

	/**
	 * Processes one captured chunk for a record. It grows or splits the pending request and
	 * response builders and queues finished ones on the record. Reassigning the builder parameters
	 * has no effect outside; the surviving builders reach the record only through setPending at
	 * the end. The early returns below skip that call and leave the record's pending state
	 * untouched.
	 */
	public static void handleNetData(ResultRecord resultRecord, int dataType, PBSDKData$NetResult netResult,
			PBSDKData$NetResult$Builder totalRequestBuilder, int phase, PBSDKData$NetResult$Builder requestBuilder,
			PBSDKData$NetResult$Builder responseBuilder, StreamParser requestParser, StreamParser responseParesr,
			String hostName, byte[] content) {

		if (resultRecord == null) {
			log.errorMessage("" + totalRequestBuilder.getSocketId() + "connect, result record null, discard!");
			return;
		}
		int detailType = netResult.getSubErrorId();
		
		// A sub error id of 11 marks a retry chunk from the hook, which is ignored.
		if (detailType == 11) {
			log.debug("Hook try again data..");
			return;
		}
		int dataSize = 0;
		switch (dataType) {
		case 0:
			dataSize = netResult.getRequestDataSize();
			break;
		case 1:
			dataSize = netResult.getResponseDataSize();	
			break;
		}
		// Any data type other than 2, 3 and 4 returns here when it carries no bytes, because
		// dataSize is set only for types 0 and 1.
		if (dataSize == 0 && dataType != 2 && dataType != 3 && dataType != 4) {
			// 发现无用数据时
			return;
		}
		long startTimeUs = netResult.getStartTimeUs();
		long endTimeUs = netResult.getEndTimeUs();
		int ssltimeUs = netResult.getSsltimeUs();
		
		switch (dataType) {
		case 0:
			if (detailType != 0) {
				return;
			}
			// A new request builder starts timing at this chunk, with request time = end - start.
			if (requestBuilder == null) {
				requestBuilder = PBSDKData$NetResult.newBuilder();
				requestBuilder.setStartTimeUs(startTimeUs);
				requestBuilder.setEndTimeUs(endTimeUs);
				requestBuilder.setSsltimeUs(ssltimeUs);
				int requestime = (int)(endTimeUs - startTimeUs);
				requestBuilder.setRequestTimeUs(requestime);
			}
			requestBuilder.setLocalIp(netResult.getLocalIp());
			requestBuilder.setLocalport(netResult.getLocalport());
			requestBuilder.setTargetIp(netResult.getTargetIp());
			requestBuilder.setTargetPort(netResult.getTargetPort());
			requestBuilder.setConnectTimeUs(netResult.getConnectTimeUs());
			requestBuilder.setDevState(netResult.getDevState());
			requestBuilder.setActivityName(netResult.getActivityName());
			requestBuilder.setActivityId(netResult.getActivityId());
			// Phase 0 means the stream is not being parsed as HTTP. The chunk only extends the
			// pending request, e.g. a start of 1,000 and a new end of 4,000 give a request time of
			// 3,000. Any pending response is attached first, so a new request begins after it.
			if (phase == 0) {
				requestBuilder.setRequestDataSize(requestBuilder.getRequestDataSize() + dataSize);
				requestBuilder.setEndTimeUs(endTimeUs);
				requestBuilder.setRequestTimeUs((int) (endTimeUs - requestBuilder.getStartTimeUs()));
				requestBuilder.setErrorId(DelegatingLogger.mapResponseCode(netResult.getErrorId(), 600));
				requestBuilder.setSubErrorId(netResult.getErrorId());
				if (responseBuilder != null) {
					attachResponse(resultRecord, responseBuilder);
					responseBuilder = null;
				}
				break;
			}
			int parsedBytes = 0;
			// 逐段解析数据，直到解析器返回 -1
			while (true) {
				if (content != null)
					parsedBytes = requestParser.parse(content, parsedBytes, true);
				else
					parsedBytes = requestParser.parse(netResult.getRequestHeader().getBytes(), parsedBytes, true);
				if (requestParser.state == ParseState.COMPLETE) {
					fillRequestInfo(resultRecord, requestBuilder, hostName, totalRequestBuilder, requestParser, netResult);
					resultRecord.setPhase(1);
					resultRecord.addRequest(requestBuilder);
					// 剩余的数据属于下一个请求
					PBSDKData$NetResult$Builder nextRequestBuilder = null;
					// Bytes after a complete request open the next request builder, e.g. a
					// 900-byte chunk whose first request ends at offset 600 starts a new builder
					// with 300 bytes, timed from this chunk's end.
					if (parsedBytes < dataSize && parsedBytes != -1) {
						nextRequestBuilder = PBSDKData$NetResult.newBuilder();
						nextRequestBuilder.setStartTimeUs(endTimeUs);
						nextRequestBuilder.setEndTimeUs(endTimeUs);
						nextRequestBuilder.setSsltimeUs(ssltimeUs);
						nextRequestBuilder.setRequestDataSize(dataSize - parsedBytes);
						nextRequestBuilder.setIsBackground(netResult.getIsBackground());
					}
					requestParser.reset();
					requestBuilder = nextRequestBuilder;
				} else if (requestParser.state == ParseState.NOT_HTTP) {
					resultRecord.setPhase(0);
				} else if (requestParser.state == ParseState.HEADER_INCOMPLETE_WAITH
						|| requestParser.state.ordinal() >= ParseState.HEADER_INCOMPLETE_0.ordinal()) {
					resultRecord.setPhase(1);
				}
				if (parsedBytes == -1) {
					break;
				}
			}
			break;

		case 1:
			// Phase -1 resets the record to phase 0, but the local phase stays -1, so this chunk
			// is only counted by size below.
			if (phase == -1) {
				resultRecord.setPhase(0); // 将状态重置为 建立连接 phase_0
			}
			if (detailType != 0) {
				return;
			}
			if (responseBuilder == null) {
				// In phase 1 the parser has already queued completed requests, so a pending
				// request is queued here only in other phases.
				if (requestBuilder != null && phase != 1) {
					resultRecord.addRequest(requestBuilder);
					requestBuilder = null;
				}
				responseBuilder = PBSDKData$NetResult.newBuilder();
				responseBuilder.setStartTimeUs(endTimeUs);
				checkResponseTiming(resultRecord, responseBuilder);
				
				// set isBackground
				responseBuilder.setIsBackground(netResult.getIsBackground());
			}
			responseBuilder.setLocalIp(netResult.getLocalIp());
			responseBuilder.setLocalport(netResult.getLocalport());
			responseBuilder.setTargetIp(netResult.getTargetIp());
			responseBuilder.setTargetPort(netResult.getTargetPort());
			responseBuilder.setConnectTimeUs(netResult.getConnectTimeUs());
			responseBuilder.setActivityName(netResult.getActivityName());
			responseBuilder.setActivityId(netResult.getActivityId());
			responseBuilder.setDevState(netResult.getDevState());
			responseBuilder.setErrorId(DelegatingLogger.mapResponseCode(netResult.getErrorId(), 600));
			responseBuilder.setSubErrorId(netResult.getErrorId());
			responseBuilder.setEndTimeUs(endTimeUs);
			// The response starts with the background flag of its first chunk, and any later
			// foreground chunk clears it; the result is background only if every chunk was.
			if (!netResult.getIsBackground()) {//不是 后台数据才需要 更新是否是后台数据
				responseBuilder.setIsBackground(netResult.getIsBackground());
			}
			
			if (phase == 1) {
				int parsedResponseBytes = 0;
				while (true) {
					if (content != null)
						parsedResponseBytes = responseParesr.parse(content, parsedResponseBytes, false);
					else
						parsedResponseBytes = responseParesr.parse(netResult.getResponseHeader().getBytes(), parsedResponseBytes, false);
					// -1 means the whole chunk was used, so its full size is added; otherwise the
					// returned offset is added.
					if (parsedResponseBytes == -1) {
						responseBuilder.setResponseDataSize(responseBuilder.getResponseDataSize() + dataSize);
					} else {
						responseBuilder.setResponseDataSize(responseBuilder.getResponseDataSize() + parsedResponseBytes);
					}
					if (responseParesr.state == ParseState.COMPLETE) {
						int parseResultCode = parseResponseHeader(resultRecord, responseBuilder, responseParesr, netResult, false);
						// For a 100 Continue, the loop below calls next() only once i reaches the
						// sent count, so it ends holding the last queued request whenever the
						// queue is not empty. That request is kept pending with expectContinue set
						// when it asked for 100-continue, and the interim response is dropped.
						if (parseResultCode == 100) {
							int requestsSent = resultRecord.getSentRecords().size();
							PBSDKData$NetResult$Builder requestRecordTemp = null;
							int i = 0;
							for (Iterator itr2 = resultRecord.getRequests().iterator(); itr2.hasNext(); i++) {
								if (i >= requestsSent) {
									requestRecordTemp = (PBSDKData$NetResult$Builder) itr2.next();
								}
							}

							if (requestRecordTemp != null) {
								// 100-continue 请求继续等待真正的应答
								if (requestRecordTemp.getRequestHeader().contains("100-continue")) {
									resultRecord.expectContinue = true;
									requestBuilder = requestRecordTemp;
								}
							}
							responseBuilder = null;
							break;
						}
						// The final answer to a 100-continue request arrives here, so the request
						// kept pending for it is released.
						if (resultRecord.expectContinue) {
							requestBuilder = null;
							resultRecord.expectContinue = false;
						}
						attachResponse(resultRecord, responseBuilder);
						
						// 剩余的数据属于下一个应答
						PBSDKData$NetResult$Builder nextResponseBuilder = null;
						// Bytes after a complete response open the next response builder, timed
						// against its own request.
						if(parsedResponseBytes < dataSize && parsedResponseBytes != -1){
							nextResponseBuilder = PBSDKData$NetResult.newBuilder();
							nextResponseBuilder.setStartTimeUs(endTimeUs);
							nextResponseBuilder.setResponseDataSize(dataSize - parsedResponseBytes);
							checkResponseTiming(resultRecord, nextResponseBuilder);						
						}	
								
						responseParesr.reset();
						responseBuilder = nextResponseBuilder;
					}
					if (parsedResponseBytes == -1) {
						break;
					}
				}
				break;
			}
			responseBuilder.setResponseDataSize(responseBuilder.getResponseDataSize() + dataSize);
			if (requestBuilder != null) {
				resultRecord.addRequest(requestBuilder);
				requestBuilder = null;
			}
			break;
		// Type 2 flushes whatever is pending. In phase 1 the request is filled from the parser
		// buffer, and the response is queued only if checkResponseTiming accepts it, after its
		// header is parsed with the socket-side Content-Length check. Both parsers are reset and
		// both builders are cleared.
		case 2:
			if (phase == 1) {
				if (requestBuilder != null) {
					fillRequestInfo(resultRecord, requestBuilder, hostName, totalRequestBuilder, requestParser, null);
					resultRecord.addRequest(requestBuilder);
					requestParser.reset();
				}
				if (responseBuilder != null) {
					boolean isValid = checkResponseTiming(resultRecord, responseBuilder);
					if(isValid){
						parseResponseHeader(resultRecord, responseBuilder, responseParesr, null, true);
						resultRecord.addResponse(responseBuilder);
					}
					responseParesr.reset();
				}
			} else {
				if (requestBuilder != null) {
					resultRecord.addRequest(requestBuilder);
				}
				if (responseBuilder != null) {
					resultRecord.addResponse(responseBuilder);
				}
			}
			requestBuilder = null;
			responseBuilder = null;
			break;

		case 3:
		case 4:
			break;
		default:
			log.warn("unknown data type transfering...");
			break;
		}
		// Stores the builders still pending, possibly null, so the next chunk for this record can
		// resume them.
		resultRecord.setPending(requestBuilder, responseBuilder);
	}
	
	/**
	 * 将处理好的response数据加入到请求队列中
	 */
	private static void attachResponse(ResultRecord resultRecord, PBSDKData$NetResult$Builder responsebuilderTemp) {
		// The same loop as in the 100-continue branch leaves the last queued request when the
		// queue is not empty. If that request is background, the request is removed and the
		// response dropped. If there is no request at all, the response is still queued.
		int requestsSent = resultRecord.getSentRecords().size();
		PBSDKData$NetResult$Builder requestRecordTemp = null;
		int i = 0;
		for (Iterator itr2 = resultRecord.getRequests().iterator(); itr2.hasNext(); i++) {
			if (i >= requestsSent) {
				requestRecordTemp = (PBSDKData$NetResult$Builder) itr2.next();
			}
		}

		if (requestRecordTemp != null) {
			if (!requestRecordTemp.getIsBackground()) {
				resultRecord.addResponse(responsebuilderTemp);
			} else {//当前请求是后台数据，需要删除request数据，抛弃response数据
				resultRecord.getRequests().remove(requestRecordTemp);
				log.info(requestRecordTemp.getRequestUrl() + ",this element's request is background data,remove request data from list,and give up response data");
			}
		} else {
			log.info("this error data ? this response data has no requestdata.");
			resultRecord.addResponse(responsebuilderTemp);
		}

	}

	/**
	 * Fills a completed request builder from the parser's buffered header: host name for the
	 * record when the caller had none, the br-req-key guid, the URL and a header capped at 8192
	 * characters. Exceptions are swallowed, but the data size and error fields below are still
	 * set.
	 */
	private static void fillRequestInfo(ResultRecord resultRecord, PBSDKData$NetResult$Builder requestBuilder, String hostName, PBSDKData$NetResult$Builder totalRequestBuilder,
			StreamParser requestParser, PBSDKData$NetResult netResult) {
		try {
			String requestHeader = new String(requestParser.buffer.data, "utf-8");
			String host = HttpHeaderParser.getHeader("Host", requestHeader);
			if (host != null && !host.equals("")) {
				String name = null;
				// The port is stripped only for the record's host name; parseRequestUrl receives
				// the raw Host value, port included.
				if (host.contains(":")) {
					name = host.split(":")[0];
				}
				if (name == null) {
					name = host;
				}
				if (hostName == null && resultRecord != null) {
					resultRecord.setHostName(name);
				}
			}
			
			String requestGuid = HttpHeaderParser.getHeader("br-req-key", requestHeader);
			if (resultRecord != null) {
				requestBuilder.setRequestGuid(requestGuid);
			}
			if (resultRecord == null) {
				return;
			}	
			
			String requestUrl = parseRequestUrl(requestHeader, host, resultRecord.isSsl());
			if( requestUrl != null){
				requestBuilder.setRequestUrl(requestUrl);
			}
			if (requestHeader.length() > 8192) {
				requestBuilder.setRequestHeader(requestHeader.substring(0, 8192));
			} else {
				requestBuilder.setRequestHeader(requestHeader);
			}
		} catch (Exception exception) {
		}
		requestBuilder.setRequestDataSize(requestParser.getDataSize());
		if (netResult != null) {
			requestBuilder.setEndTimeUs(netResult.getEndTimeUs());
			int subErrorId = netResult.getErrorId();
			// A positive error maps with 653 as the default. Otherwise the request gets 642, which
			// checkResponseTiming resets to 0 once a response for it appears.
			if (subErrorId > 0) {
				requestBuilder.setErrorId(DelegatingLogger.mapResponseCode(subErrorId, 653));
				requestBuilder.setSubErrorId(subErrorId);
			} else {
				requestBuilder.setErrorId(642);
			}
		}
	}

	/**
	 * Fills a new record's builder and returns whether it is flagged as a connect timeout. The
	 * result is false only for detailType 3 with error 110 or with no error; it is true in every
	 * other case. The argument in the tid slot becomes the local port and the one in the localport
	 * slot becomes the target IP; onSocketEvent passes its localPort and remoteIp there.
	 */
	private static boolean fillConnectInfo(int connectType, int socketID, long startTimeUs, long endTimeUs, long durationUs, int localip, int tid, int localport, int tport, int errorCode, PBSDKData$NetResult$Builder nrBuilder, int detailType) {
		
		boolean isConnTimeOut = true;

		// connectType 2 is the DNS path: the duration is stored as both DNS time and connect time.
		if (connectType == 2) {
			nrBuilder.setDnsTimeUs((int) durationUs);
			if (errorCode > 0) {
				nrBuilder.setErrorId(DelegatingLogger.mapResponseCode(errorCode, 659));
			}
			nrBuilder.setConnectTimeUs((int) durationUs);
		} else if (detailType == 3) {
			if (errorCode > 0) {
				// If the builder already has a start time, the failed connect is measured from it
				// rather than from the event's own duration.
				if(nrBuilder.getStartTimeUs() != 0){
					durationUs = endTimeUs - nrBuilder.getStartTimeUs();
				}
				nrBuilder.setConnectTimeUs((int) (durationUs));
				if (errorCode == 110) {
					isConnTimeOut = false;
					nrBuilder.setErrorId(DelegatingLogger.mapResponseCode(errorCode, 652));
				} else {
					nrBuilder.setErrorId(DelegatingLogger.mapResponseCode(errorCode, 652));
				}
			} else {
				isConnTimeOut = false;
			}
		} else if (detailType == 24) {
			// detailType 24 gets a fixed connect time of 1000.
			nrBuilder.setConnectTimeUs(1000);
		} else if (detailType == 2) {
			nrBuilder.setConnectTimeUs((int) durationUs);
		}
		nrBuilder.setActivityName(ActivityInfo.getActivityName());
		nrBuilder.setActivityId(ActivityInfo.getActivityId());
		nrBuilder.setDevState(DeviceStateHarvester.getInstance().snapshot());
		nrBuilder.setSocketId(socketID);
		// An existing start time is kept; only an unset one (0) takes the event start.
		if(nrBuilder.getStartTimeUs() == 0){
			nrBuilder.setStartTimeUs(startTimeUs);
		}
		nrBuilder.setEndTimeUs(endTimeUs);
		nrBuilder.setLocalIp(localip);
		nrBuilder.setLocalport(tid);
		nrBuilder.setTargetIp(localport);
		nrBuilder.setTargetPort(tport);
		nrBuilder.setSubErrorId(errorCode);
		long dnsIP = 0;
		String dnsServer = AgentConfig.getDnsServer();
		if (dnsServer != null) {
			String parts[] = dnsServer.split("\\.");
			dnsIP = Integer.parseInt(parts[0]) | Integer.parseInt(parts[1]) << 8
					| Integer.parseInt(parts[2]) << 16 | Integer.parseInt(parts[3]) << 24;
		}
		nrBuilder.setDnsServerIp(dnsIP);
		if (AgentConfig.debugEnabled) {
			log.debug("New netResult -- NetResult { " + "netId='" + nrBuilder.getSocketId() + "' " + "start=" + nrBuilder.getStartTimeUs() + "' " + "endTime='"
					+ nrBuilder.getEndTimeUs() + "' " + "dns='" + nrBuilder.getDnsTimeUs() + "' " + "srcIp='"
					+ nrBuilder.getLocalIp() + "' " + "srcPort='" + nrBuilder.getLocalport() + "' " + "tgtIp='"
					+ nrBuilder.getTargetIp() + "' " + "tgtPort='" + nrBuilder.getTargetPort() + "' " + "errId='"
					+ nrBuilder.getErrorId() + "' " + "subErr='" + nrBuilder.getSubErrorId() + "' " + "sslTime='"
					+ nrBuilder.getSsltimeUs() + "' " + "}");
		}
		return isConnTimeOut;
	}

	/**
	 * 获取 当前未完成的 socket记录
	 * */
	private static ResultRecord findRecordBySocketId(int socketId, List resultRecords) {

		// Returns the newest unfinished, non-SSL record with the given socket id, or null.
		// onSocketEvent calls it with the event's local port in that slot.
		for (int i = resultRecords.size() - 1; i >= 0; i--) {
			ResultRecord resultRecord = (ResultRecord) resultRecords.get(i);
			if (resultRecord.isFinished() || resultRecord.isSsl()
					|| socketId != resultRecord.getSocketId()) {
				continue;
			}
			return resultRecord;
		}

		return null;
	}

	/**
	 * 根据对应请求的结束时间计算应答时间，并检测应答是否有对应的请求
	 */
	private static boolean checkResponseTiming(ResultRecord resultRecord, PBSDKData$NetResult$Builder nrBuilder) {
		// The count of sent records is the index of the request this response answers in the
		// request queue. Its response time is the response start minus that request's end when
		// positive, e.g. 2,150,000 - 2,000,000 = 150,000. With no such request, response time is
		// 0, and the response is rejected only for pipelined records.
		int sentRequestId = resultRecord.getSentRecords().size();
		ConcurrentLinkedQueue requests = resultRecord.getRequests();
		if (requests.size() > sentRequestId) {
			PBSDKData$NetResult$Builder requestBuilder = ((PBSDKData$NetResult$Builder[]) requests
					.toArray(new PBSDKData$NetResult$Builder[requests.size()]))[sentRequestId];
			if (requestBuilder.getErrorId() == 642) {
				requestBuilder.setErrorId(0);
			}
			long timeGap = nrBuilder.getStartTimeUs() - requestBuilder.getEndTimeUs();
			if (timeGap > 0) {
				nrBuilder.setResponseTimeUs((int) timeGap);
			}
		} else {
			nrBuilder.setResponseTimeUs(0);
			if (resultRecord.isPipelined()) {
				return false;
			}
		}
		return true;
	}

	public final void onDnsEvent(DnsEventData dnsEventData) {
		// Only named hosts are recorded: empty host names and literal IP addresses are skipped.
		// The lookup duration becomes both DNS and connect time through fillConnectInfo, and a new
		// record is appended with the resolved IP, host name and thread id.
		try {
			PBSDKData$NetResult$Builder nrb;
			String hostname = dnsEventData.getHostname();
			int threadId = dnsEventData.getTid();
			ResultRecord resultRecord;
			if (hostname != null && hostname.length() > 0 && !HttpHeaderParser.isIpAddress(hostname)) {
				if (hostname != null && hostname.length() > 0) {
					long startTimeUs = calcTimeUs(dnsEventData.getStart_sec(), dnsEventData.getStart_usec());
					long endTimeUs = calcTimeUs(dnsEventData.getEnd_sec(), dnsEventData.getEnd_usec());
					long dnsTimeus = endTimeUs - startTimeUs;
					boolean isBGData = dnsEventData.isBackground();
					int errorCode = dnsEventData.getErrCode();

					nrb = PBSDKData$NetResult.newBuilder();
					if (errorCode > 0) {
						log.debug("error dns record, errorId : " + dnsEventData.getErrCode() + ", hostName:" + dnsEventData.getHostname());
					}
					fillConnectInfo(2, 0, startTimeUs, endTimeUs, dnsTimeus, 0, 0, 0, 0, errorCode, nrb, 1);
					nrb.setIsBackground(dnsEventData.isBackground());
					lock.lock();	
					// The return inside this try still runs the finally block, so the lock is
					// released when background data is dropped.
					try {
						// 后台持续时间超过阈值时丢弃后台数据
						if (isBGData && ForegroundMonitor2.getInstance().getBackgroundDuration() > 1800000000L) {
							log.info(dnsEventData.getHostname() + ",DnsData is  background data, give up..");
							return;
						}
						resultRecord = new ResultRecord(nrb, dnsEventData.getIp(), hostname, threadId);
						resultRecords.add(resultRecord);
					} finally {
						lock.unlock();
					}
				}
			}
		} catch (Exception e) {
			log.error(TAG, e);
		}
	}
	/**
	 * 处理socket数据
	 * */
	public final void onSocketEvent(SocketEventData socketData) {
		// Converts the event times, then dispatches on the event type. Connect types create
		// records. Connect-end, close and error types update the newest matching record. Send and
		// receive types finish a chunk of a record, and SSL types bind, time and finish SSL
		// traffic. Exceptions are logged and swallowed.
		try {
			long startTimeUs = calcTimeUs(socketData.getStart_sec(), socketData.getStart_usec());
			long endTimeUs = calcTimeUs(socketData.getEnd_sec(), socketData.getEnd_usec());
			int tid = socketData.getTid();
			int socketId = socketData.getS();
			int pid = socketData.getPid();
			int type = socketData.getType();
			int localIp = socketData.getLocalIP();
			int localPort = socketData.getLocalPort();
			int remoteIp = socketData.getRemoteIP();
			int remotePort = socketData.getRemotePort();
			int errCode = socketData.getErrCode();
			byte[] content = socketData.getContent();
			boolean isBgData = socketData.isBackground();
			
			int dataSize = 0;
			if(content != null){
				dataSize = content.length;
			}
			// Events with error 101 are dropped before any dispatch.
			if (errCode > 0) {
				if (errCode == 101) {
					return;
				}
			}
			
			switch (type) {
			default:
				log.warn("unknown type data :  socketId:" + socketId + ",localPort:" + localPort+ "--type:" + type);
				break;
			case 0:
			case 1:
				break;
			case 2:
			case 3:
			// Connect events. For a failed type 3 with no matching open record, and for types 2
			// and 24, a new record is created unless the remote IP is 0.
			case 24:
				// 连接出错时，优先更新已有的未完成记录
				if (type == 3) {
					// A failed connect first updates the newest unfinished record with the same
					// socket id and local port; any port matches when the event's port is 0. The
					// record's error changes only if it never connected, and then no new record is
					// created.
					if (errCode > 0) {
						List resultRecordList = resultRecords;
						ResultRecord resultRecord = null;
						for (int index = resultRecordList.size() - 1; index >= 0; index--) {
							ResultRecord candidate = (ResultRecord) resultRecordList.get(index);
							PBSDKData$NetResult$Builder builder = candidate.getResultBuilder();
							if (builder.getSocketId() == socketId
									&& (localPort == 0 || builder.getLocalport() == localPort)
									&& !candidate.isFinished()) {
								resultRecord = candidate;
								break;
							}
						}

						if (resultRecord != null) {
							if (!resultRecord.connected) {
								resultRecord.getResultBuilder().setErrorId(DelegatingLogger.mapResponseCode(errCode, 652));
								resultRecord.getResultBuilder().setSubErrorId(errCode);
							}
							break;
						}
						
					} else {
						// 异常情况下localPort可能会为0
						if(localPort == 0){
							break;
						}
					}
				}
				if (remoteIp == 0) {
					break;
				}
				PBSDKData$NetResult$Builder netResultBuilder = PBSDKData$NetResult.newBuilder();
				// connectType 0 selects the socket path in fillConnectInfo, with type as its
				// detail type.
				boolean isConnTimeOut = fillConnectInfo(0, socketData.getS(), startTimeUs, endTimeUs, endTimeUs - startTimeUs, localIp, localPort, remoteIp, remotePort, errCode, netResultBuilder, type);
				netResultBuilder.setIsBackground(isBgData);
				// The background check and the append share this lock; the return inside the try
				// still unlocks.
				lock.lock();
				try {
					// 后台持续时间超过阈值时丢弃后台数据
					if (isBgData && ForegroundMonitor2.getInstance().getBackgroundDuration() > 1800000000L) {
						log.info(socketId + "socketId, SocketData is  background data, give up..localProt:" + localPort);
						return;
					}
					ResultRecord socketRecord = new ResultRecord(netResultBuilder, socketId, isConnTimeOut, tid);
					resultRecords.add(socketRecord);
				} finally {
					lock.unlock();
				}
				break;
				//客户端链接服务端 检测到 tcp 连接。
			case 4:
			// Types 4 and 32 are connect-end events; only type 4 updates errors and connected
			// state in handleTcpConnectEnd.
			case 32:
				handleTcpConnectEnd(remoteIp,localPort,socketId,errCode,endTimeUs,resultRecords,type); 
				break;

			// Outgoing data on a plain socket. The first data on an unconnected record marks it
			// connected, with connect time = this send's start - record start. SSL records are
			// skipped here and handled by type 30.
			case 5: //send  or client send
			case 6:
			case 12:
			case 14:
			case 18:
			case 20:
				List networkRequestRecorder2 = resultRecords;
				if (networkRequestRecorder2 == null || networkRequestRecorder2.size() == 0) {
					log.debug("" + socketId + "socketId,tcp-send data, can not find result record..localPort:" + localPort);
					break;
				}
				if (dataSize == 0) {
					break;
				}

				ResultRecord respRecord = findLatestRecord(localPort, socketId, networkRequestRecorder2);
				
				if (respRecord == null) {
					break;
				}
				if(!respRecord.connected){
					respRecord.connected = true;
					respRecord.getResultBuilder().setConnectTimeUs( (int)(startTimeUs - respRecord.getResultBuilder().getStartTimeUs()));
				}	
				if (!respRecord.isSsl()){ 
					buildNetResult(respRecord, 0, errCode, content, dataSize, startTimeUs, endTimeUs, isBgData);
				}
				break;

			case 7:
			case 8:
			case 13:
			case 15:
			case 19:
			case 21:
								
				// Passing 4 makes the refusal take the full connect-end path, so its connect time
				// and error are stored even when the event carries no data.
				if (errCode == 111) { // Refused，需要将连接时间记录下来
					handleTcpConnectEnd(remoteIp, localPort, socketId, errCode, endTimeUs, resultRecords, 4);	
				}
				
				List networkRequestRecorder3 = resultRecords;
				if (networkRequestRecorder3 == null || networkRequestRecorder3.size() == 0) {
					log.debug("" + socketId + "socketId,receive data, can not find result record..localPort:" + localPort);
					break;
				}
				// 数据长度可能为 0
				if (dataSize == 0) {
					break;
				}
				// Incoming data follows the same rules as sends and becomes result type 1; SSL
				// records are left to type 31.
				ResultRecord respRecord2 = findLatestRecord(localPort, socketId, networkRequestRecorder3);
				if (respRecord2 == null) {
					break;
				}	
				if(!respRecord2.connected){
					respRecord2.connected = true;
					respRecord2.getResultBuilder().setConnectTimeUs((int) (startTimeUs - respRecord2.getResultBuilder().getStartTimeUs()));
				}
				if (!respRecord2.isSsl()){ 
					buildNetResult(respRecord2, 1, errCode, content, dataSize, startTimeUs, endTimeUs,
							isBgData);
				}
				break;

			case 9: //close client
				handleClose(localPort,	socketId,  endTimeUs,errCode, resultRecords, 9, isBgData);
				break;

			case 23:
				handleClose(localPort, socketId, endTimeUs, errCode, resultRecords, 23, isBgData);
				break;
			
			// Socket error handled under the lock. The break inside the try still reaches the
			// finally block and unlocks.
			case 22: //socket error
				socketData.getContent();
				lock.lock();
				try {
					List records = resultRecords;
					if (records == null || records.size() == 0) {
						log.debug(socketId + "socketid,socket-error data, can not find result record. localport:" + localPort);
						break;
					}
					ResultRecord resultRecord2 = findLatestRecord(localPort, socketId, records);
					if (resultRecord2 != null) {
						PBSDKData$NetResult$Builder netbuilder = resultRecord2.getResultBuilder();
						// A record with no connect time yet only gets that time and the raw error.
						// Otherwise it is finished as result type 4, using the elapsed time as
						// both start and end.
						long timeus = endTimeUs - netbuilder.getStartTimeUs();
						// 尚未记录连接时间时只记录连接时间和错误码
						if(netbuilder.getConnectTimeUs() == 0){
							netbuilder.setConnectTimeUs((int) timeus);
							netbuilder.setSubErrorId(errCode);
						}else{
							buildNetResult(resultRecord2, 4, errCode, null, 0, timeus, timeus, isBgData);
						}
					}
				} finally {
					lock.unlock();
				}
				break;			
			// Binds an SSL socket to its plain TCP record: type 25 finds the record by local port,
			// and type 26 by socket id using the local port value. The matching record is marked
			// and stores the SSL socket id.
			case 25:
			case 26:
				List networkRequestRecorder4 = resultRecords;
				ResultRecord SSLRecord = null;
				if (type == 25) {
					SSLRecord = findRecordByLocalPort(localPort, networkRequestRecorder4);
				} else if (type == 26) {
					SSLRecord = findRecordBySocketId(localPort, networkRequestRecorder4);
				}
				if(SSLRecord != null){
					SSLRecord.setMarked(true);
					SSLRecord.setSslSocketId(socketId);
				}else {
					log.info( socketId+"-"+pid+"找不到相应的TCP连接记录..");
				}
				break;
			
			// Handshake timing: 27 stores its own duration, and 28 remembers only the first start.
			// 29 measures from that first start to its end, e.g. 28 at 1,000,000 and 29 ending at
			// 1,300,000 give 300,000. Any handshake error sets 653 with the raw code as sub error.
			case 27:
			case 28:
			case 29:
				ResultRecord sslstartrecord = findOpenRecord(socketId, localPort, remotePort, resultRecords);
				if (sslstartrecord != null) {
					PBSDKData$NetResult$Builder ssltimebuilder = sslstartrecord.getResultBuilder();
					if (type == 27) {
						ssltimebuilder.setSsltimeUs((int) (endTimeUs - startTimeUs));
					} else if (type == 28) {
						// 只记录第一次的 ssl 开始时间
						if (sslstartrecord.sslStartTimeUs == 0) {
							sslstartrecord.sslStartTimeUs = startTimeUs;
						}
					} else if (type == 29) {
						if (sslstartrecord.sslStartTimeUs == 0) {
							sslstartrecord.sslStartTimeUs = startTimeUs;
						}
						ssltimebuilder.setSsltimeUs((int) (endTimeUs - sslstartrecord.sslStartTimeUs));
					}else {
						log.errorMessage("handlerHandlerShark err");
					}
					if(errCode > 0){
						ssltimebuilder.setErrorId(653);
						ssltimebuilder.setSubErrorId(errCode);
					}
				}
				break;
			// SSL send: an empty list returns and an empty chunk is skipped; the record found
			// through findOpenRecord is finished as result type 0.
			case 30: // SSL 发送的数据
				List sslsendRecorders = resultRecords;
				if (sslsendRecorders == null || sslsendRecorders.size() == 0) {
					log.info( socketId+"sslsocket 发送的数据,找不到相应的ResultRecord..");
					return;
				}
				// 数据长度可能为 0
				if (dataSize == 0) {
					break;
				}
				ResultRecord sslsendrecord = findOpenRecord(socketId, localPort, remotePort, resultRecords);
				if (sslsendrecord != null) {
					buildNetResult(sslsendrecord, 0, errCode, content, dataSize, startTimeUs, endTimeUs, isBgData);														
				}
				break;
								
			case 31: //SSL recv
				List sslReceiveRecorders = resultRecords;
				if (sslReceiveRecorders == null || sslReceiveRecorders.size() == 0) {
					log.info(socketId+" sslsocket 接收到的数据,找不到相应的ResultRecord..");
					return;
				}
				// 数据长度可能为 0
				if (dataSize == 0) {
					break;
				}
				ResultRecord sslrecvrecord = findOpenRecord(socketId, localPort, remotePort, resultRecords);
				// Unlike the send case, received SSL data is applied only to a record flagged as
				// SSL.
				if (sslrecvrecord != null && sslrecvrecord.isSsl()) {
					buildNetResult(sslrecvrecord, 1, errCode, content, dataSize, startTimeUs, endTimeUs, isBgData);				
				}
				break;
			}
		} catch (Exception e) {
			log.error(TAG, e);
		}
	}

	public final void updateUptime() {
		// Uptime in milliseconds times 1000 gives microseconds, e.g. 5,000 ms becomes 5,000,000.
		long now = SystemClock.uptimeMillis() * 1000;
		lastUptime = now;
		if (lastUptime == 0 || now < lastUptime) {
			lastUptime = now;
		}
	}
}
