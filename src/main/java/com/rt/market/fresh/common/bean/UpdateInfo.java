/*
 * Response typed on itself that describes an available update. appVersionNo defaults to 1.0.0, the
 * ints and curr_time default to zero, and downloadUrl defaults to null.
 */
package com.rt.market.fresh.common.bean;

public class UpdateInfo extends FMResponse<UpdateInfo> {

	public int isMandatory;
	/** 升级版本号 */
	public String appVersionNo = "1.0.0";
	/** 升级版本标题 */
	public String versiontitle = "";
	/** 升级版本描述 */
	public String versionDesc = "";
	public int userLocalUrl;
	/** APP下载地址链接 */
	public String downloadUrl;
	/** 当前时间 */
	public long curr_time;

}
