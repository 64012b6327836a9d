/*
 * Fields parsed from one server reply; the upload thread sets sid.
 */
package com.baidu.speech.speakerrecognition.request;

public class RecognitionResponse {
	public Integer sid;
	public Integer errNo;
	public String error;
	public String sn;
	public Integer idx;
	public String md5;
	public String recogStr;
}
