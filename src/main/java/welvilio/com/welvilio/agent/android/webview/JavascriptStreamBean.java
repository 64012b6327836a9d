/*
 * Holds one resource-timing entry parsed from a WebView. The constructor converts the millisecond
 * start and end times to microseconds and lowercases the type.
 */
package welvilio.com.welvilio.agent.android.webview;

public final class JavascriptStreamBean
{
	public String url;
	public String type;
	private String duration;
	public long startTimeUs ,endTimeUs;

	public JavascriptStreamBean(String urlPath,String type ,String duration,long startTime, long endTime)
	{
		this.url = urlPath;
		// A null type throws NullPointerException here. Lowercasing gives one form for types that
		// differ only in case.
		this.type = type.toLowerCase();
		this.duration = duration;
		this.startTimeUs = startTime*1000;
		this.endTimeUs = endTime*1000;
	}

	@Override
	public String toString()
	{
		return "javascriptStreamBean{" +
				"url='" + url + '\'' +
				", type='" + type + '\'' +
				", duration='" + duration + '\'' +
				", startTime=" + startTimeUs +
				", endTime=" + endTimeUs +
					'}';
	}

}
