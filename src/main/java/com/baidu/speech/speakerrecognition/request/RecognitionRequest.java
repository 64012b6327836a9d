/*
 * Sends one recognition packet to the server and reports the outcome through an Android Handler.
 * send() builds a JSON parameter block from RecognitionParams, encodes it, places it with the raw
 * bytes of request.data in a two-part multipart body, and starts an UploadThread. The thread posts
 * the body, parses the JSON reply into a RecognitionResponse, turns the outcome into a result code
 * and sends that code to the callback Handler as a message. cancel() may come before or after
 * send(): before, it keeps the thread from starting; after, it aborts the HTTP post and suppresses
 * any message.
 */
package com.baidu.speech.speakerrecognition.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.baidu.speech.speakerrecognition.log.Logger;
import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class RecognitionRequest {
	/**
	 * Set by cancel() and checked in send(), so a request cancelled before sending builds its body
	 * but never starts its thread.
	 */
	private boolean cancelled = false;
	
	private Context context;
	private RecognitionParams request;
	private Handler callback;
	
	/**
	 * @param context
	 * @param request
	 * @param callback receives the result messages
	 */
	public RecognitionRequest(Context context, RecognitionParams request,
			Handler callback) {
		this.context = context;
		this.request = request;
		this.callback = callback;
	}

	public RecognitionParams getRequest() {
		return request;
	}
	
	/**
	 * Each send() call creates a new thread here, and cancel() aborts only the one stored last.
	 */
	private UploadThread uploadThread;	
	
	/**
	 * Builds the multipart body and uploads it on a new thread
	 */
	@SuppressLint("NewApi")
	public void send() {
		JSONObject jsonObject = new JSONObject();
 		try {
 			
 			// Only packets whose idx is 1 or -1 carry the platform, version, user, uid and device
 			// fields; every packet carries pdt, glb, idx, txt, fun and rtn.
 			if(Math.abs(request.idx) == 1) {
 				
 				String typeText = com.baidu.speech.speakerrecognition.utility.CommonUtil.getPlatform();
 				String osText = com.baidu.speech.speakerrecognition.utility.CommonUtil.checkPlatform(context) ? "&1" : "&3";
 				jsonObject.put("pfm", typeText +  osText);
 				jsonObject.put("ver", "A2.3.1-15275+");
 				
 				jsonObject.put("user", request.user);
 				jsonObject.put("uid", com.baidu.speech.speakerrecognition.utility.UidProvider.getInstance().getUid(context));
 				
 				
 				JSONObject jsonDev = new JSONObject();
 				jsonDev.put("os", android.os.Build.VERSION.RELEASE);
 				jsonDev.put("model", android.os.Build.MODEL);
 				jsonDev.put("brand", android.os.Build.BRAND);
 				
 				// In speaker mode the device block gets md5_type; otherwise sid and num go into
 				// the top-level object instead.
 				if (! request.speaker) {
 					jsonObject.put("sid", request.sid);
 					jsonObject.put("num", request.num);
 				} else {
 				     jsonDev.put("md5_type", request.md5Type);
 				}
 				
 				JSONObject jsonUsr = new JSONObject();
 				jsonUsr.put("dev", jsonDev);
 				// The device block is wrapped in a second object and stored as a JSON string, not
 				// as a nested object.
 				jsonObject.put("dev", JSONObjectInstrumentation.toString(jsonUsr));
 			}
 
 			jsonObject.put("pdt", request.product);
 			if (request.speaker) {
 			     jsonObject.put("glb", request.global);
 			} else {
 				 // Outside speaker mode the request id is prefixed to the global value, e.g.
 				 // requestId 7 and global "abc" give "7abc".
 				 jsonObject.put("glb", String.valueOf(request.requestId) + request.global);
 			}
 			jsonObject.put("idx", request.idx);
 			jsonObject.put("txt", request.text);
 			// fun is sent as a decimal string: 0x10000 (65536) in speaker mode, 0x30010000
 			// (805371904) otherwise; speaker mode adds ptc in its place.
 			int fun = 0;
 			if (request.speaker) {
 				jsonObject.put("ptc","" + 1001);
 			} else {
 				fun |= 0x30000000;
 			}
 			fun |= 0x10000;
 			jsonObject.put("fun", fun + "");
 			jsonObject.put("rtn", "json");
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 
 		String params = JSONObjectInstrumentation.toString(jsonObject);
 		Logger.log("request params: " + params);
 
 		byte[] jsonBytes = params.getBytes();
 		jsonBytes = com.baidu.speech.speakerrecognition.utility.CommonUtil.encode(jsonBytes);
 		// The first two bytes of the encoded output are overwritten with 'u' and '{', so the
 		// encoder must return at least two bytes.
 		jsonBytes[0] = 'u';
 		jsonBytes[1] = '{';
 
 		byte[] reqBytes = request.data;
 
 		String crlf = "\r\n";
 		String boundary = "--BD**VR++LIB";
 		byte[] top = (crlf + "--" + boundary + crlf).getBytes();
 		byte[] bottom = (crlf + "--" + boundary + "--" + crlf).getBytes();
 		// The capacity matches the five appends below exactly: boundary, parameters, boundary,
 		// audio, closing boundary.
 		int totalSize = jsonBytes.length + top.length * 2 + reqBytes.length
 				+ bottom.length;
 
 		ByteArrayBuffer buffer = new ByteArrayBuffer(totalSize);
 		buffer.append(top, 0, top.length);
 		if (jsonBytes != null) {
 			buffer.append(jsonBytes, 0, jsonBytes.length);
 		}
 		buffer.append(top, 0, top.length);
 		buffer.append(reqBytes, 0, reqBytes.length);
 		buffer.append(bottom, 0, bottom.length);
 
 		HttpEntity entity = new ByteArrayEntity(buffer.toByteArray());
 		((ByteArrayEntity) entity)
 				.setContentType("multipart/form-data; boundary=--BD**VR++LIB");
 
 		uploadThread = new UploadThread(context, entity, callback);
 		if (!cancelled) {
 		   uploadThread.start();
 		}
	}

	public void cancel() {
		cancelled = true;
		if (uploadThread != null) {
			uploadThread.abort();
		}
	}
	
	@Instrumented
	private class UploadThread extends Thread {
		
		private String lastResponse = "no response";
		private boolean aborted;
		private HttpPost post;
		private Context context;
		private Handler callback;
		
		private RecognitionResponse result;

		public UploadThread(Context context, HttpEntity entity,
				Handler callback) {
			this.context = context;
			this.post = new HttpPost(com.baidu.speech.speakerrecognition.utility.ServerConfig.url);
			post.setEntity(entity);
			Logger.d("content-length: " + entity.getContentLength());
			this.callback = callback;
		}

		@Override
		public void run() {
			// execute() returns -1 only when the thread was aborted, and then nothing is reported.
			int requestCode = execute();// result code, -1 when aborted
			if (requestCode != -1) {
				Logger.d("http request task result: " + requestCode);
				switch (requestCode) {
				// 识别服务器交互：
				case 2100:
					Logger.d("request success!");
					int successCode = adjustCode(requestCode, request.speaker);
					// Only a packet with negative idx delivers the parsed result, with sid set to
					// the request id; any other successful packet sends code 1, which the
					// scheduler reads as a freed slot.
					if(request.idx < 0) {
						result.sid = request.requestId;
						notifyResult(successCode, result);
					}	else {
						notifyResult(1, null);// finish itself
					}
					break;
				case 2101:
				case 2102:
					Logger.log("request error!");
					int IOPE = adjustCode(requestCode, request.speaker);
					// Transport (2101) and parse (2102) failures carry only the request id.
					RecognitionError ioPe = new RecognitionError();
					ioPe.requestId = request.requestId;
					notifyResult(IOPE, ioPe);// do not finish itself
					break;
				// 服务器返回的错误信息：class RecognitionError
				case 2104:
					Logger.log("server commits an error!");
					int serverCode = adjustCode(requestCode, request.speaker);
					RecognitionError error = new RecognitionError();
					error.requestId = request.requestId;
					// Server errors copy errNo, recogStr and error from the parsed reply, which is
					// non-null whenever execute() returns 2104.
					error.errNo = result.errNo;
					error.recogStr = result.recogStr;
					error.error = result.error;
					notifyResult(serverCode, error);
					break;
				// HTTP请求中的错误信息：
				default:
					Logger.log("http status error! status code: " + requestCode);
					// Any other code is an HTTP status other than 200, reported as 2103 (2203 in
					// speaker mode) with the real status attached, e.g. a 500 reply yields code
					// 2103 and statusCode 500.
					int statusCode = adjustCode(2103, request.speaker);
					RecognitionError errorObj = new RecognitionError();
					errorObj.requestId = request.requestId;
					errorObj.statusCode = requestCode;
					notifyResult(statusCode, errorObj);
				}
			}
		}
		
		/**
		 * Speaker mode adds 100, so success becomes 2200 and the errors 2201 to 2204, the codes
		 * SchedulerHandler handles.
		 */
		private int adjustCode(int code, boolean person) {
			return person ? code + 100 : code;
		}

		private int execute() {
			int statusCode;
			// Each execution uses a new client with 30-second connect and read timeouts, closed in
			// finally on every path.
			com.baidu.android.net.http.SpeechHttpClient client = new com.baidu.android.net.http.SpeechHttpClient(context, new com.baidu.android.net.http.HttpClientConfig(context));
			
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
			
			try {
				HttpResponse httpResponse;
				// A client that is an HttpClient goes through the instrumentation wrapper;
				// otherwise it is called directly.
				if (client instanceof HttpClient) {
					httpResponse = HttpInstrumentation.execute((HttpClient) client, post);
				} else {
					httpResponse = client.execute(post);
				}
				statusCode = httpResponse.getStatusLine().getStatusCode();
				// A non-200 status is returned as is, and run() maps it to 2103.
				if (statusCode != HttpStatus.SC_OK) {
					return statusCode;
				}
				HttpEntity responseBody = httpResponse.getEntity();
				String contentType = responseBody.getContentType().getValue();
				// Only a text/json content type is parsed; anything else yields 2102.
				if (contentType.equals("text/json")) {
					if (request.speaker) {
						String responseString = EntityUtils.toString(responseBody, "utf-8");
						result = parseSpeakerResponse(responseString);
					} else {
						String responseString = EntityUtils.toString(responseBody, "utf-8");
						result = parseResponse(responseString);
					}
				} else {
					Logger.log("parse error, content-type: " + contentType);
					return 2102;
				}

				// result code analysis
			    if(result == null) {
			    	Logger.log("get bad response: " + lastResponse);
					return 2102;
				}else if(aborted) {
					statusCode = -1;
				}else if(result.errNo != 0){
					statusCode = 2104;
				}else {
					statusCode = 2100;
				}
			} catch (ClientProtocolException e) {
				statusCode = 2101;
			} catch (IOException e) {
				// abort() makes the pending post fail, usually with an IOException; the flag tells
				// that apart from a network failure.
				if(aborted){
					statusCode = -1;
				}else{
					statusCode = 2101;
				}
			} catch (JSONException e) {
				statusCode = 2102;
				Logger.log("get bad response, expect json, get: "
						+ lastResponse);
			} catch (Exception e) {
				if(aborted){
					statusCode = -1;
				}else{
					statusCode = 2101;
				}
			}
			finally {
				client.close();
			}
			return statusCode;
		}

		public void abort() {
			// The flag is set before aborting the post so that the exception this causes in
			// execute() maps to -1.
			aborted = true;
			post.abort();
		}

		private void notifyResult(int code, Object result) {
			// Once aborted, no message is sent, even for a result already computed.
			if(!aborted){
				callback.obtainMessage(code, result).sendToTarget();
			}
		}

		private RecognitionResponse parseResult(String json, boolean person)
				throws JSONException {
			// The raw body is stored before parsing so the failure logs in execute() can show it.
			lastResponse = json;
			Logger.log("get response: " + lastResponse);
			RecognitionResponse response = new RecognitionResponse();
			JSONObject jsonObj = new JSONObject(json);
			// A missing result, err_no, sn or idx throws JSONException, which execute() maps to
			// 2102; error is optional.
			jsonObj = jsonObj.getJSONObject("result");
			response.errNo = jsonObj.getInt("err_no");
			response.error = jsonObj.optString("error");
			response.sn = jsonObj.getString("sn");
			response.idx = jsonObj.getInt("idx");
			
			if(person) {
				if(response.errNo == 0) {
					if(jsonObj.optString("speaker").length() > 0) {
						// In speaker mode the speaker field is itself a JSON string, parsed only
						// when errNo is 0 and the string is non-empty.
						JSONObject speakerObj = new JSONObject(jsonObj.getString("speaker"));
						if(speakerObj.has("md5")) response.md5 = speakerObj.optString("md5");
						if(speakerObj.has("recog_str")) response.recogStr =speakerObj.optString("recog_str");
						// An md5 of "-1" turns a success into error -3009, so execute() then
						// returns 2104.
						if(response.md5 != null && response.md5.equals("-1"))
							response.errNo = -3009;
					}
				}
			} else {
				if (jsonObj.has("md5"))
					response.md5 = jsonObj.optString("md5");
				if (jsonObj.has("recog_str"))
					response.recogStr = jsonObj.optString("recog_str");
			}

			return response;
		}
		
		private RecognitionResponse parseResponse(String json)
				throws JSONException {
			return parseResult(json, false);
		}
		
		private RecognitionResponse parseSpeakerResponse(String json)
		throws JSONException {
	    return parseResult(json, true);
		}

	}
}
