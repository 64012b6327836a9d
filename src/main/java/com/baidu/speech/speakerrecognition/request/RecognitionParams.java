package com.baidu.speech.speakerrecognition.request;

/**
 * One upload of a recognition: a part of the audio and the parameters sent
 * with it. idx counts the parts from 1; the last part has a negative idx.
 */
public class RecognitionParams {
	public int requestId;
	public int idx;
	public boolean speaker;
	public String user;
	public String sid;
	public int num;
	public String md5Type;
	public String product;
	public String global;
	public String text;
	public byte[] data;
}
