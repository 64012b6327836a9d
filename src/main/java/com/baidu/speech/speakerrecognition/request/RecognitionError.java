package com.baidu.speech.speakerrecognition.request;

/**
 * Result object of a failed request: the server's error or the http status.
 */
public class RecognitionError {
	public int requestId;
	public int errNo;
	public int statusCode;
	public String error;
	public String recogStr;
}
