/*
 * Carries one page-load timing record for a WebView. The constructor takes millisecond values and
 * stores each one as microseconds, and WebviewResultUploader.addResult copies the public fields
 * into a protobuf builder. userAgent is private and shows up only in toString.
 */
package welvilio.com.welvilio.agent.android.webview;

public final class LogViewBean
{
	/**
	 * The phase durations are int, so the int multiply by 1000 in the constructor wraps for inputs
	 * above 2147483 ms. The start and end times are long and do not wrap at that size.
	 */
	public  int  browserRenderTimeUs;
	public  int  cacheTimeUs  ;
	public  int  connectTimeUs ;
	public   int  dnsTimeUs  ;
	public  int  domLoadTimeUs ;
	public  long endTimeUs ;
	public  int  firstPaintTimeUs;
	public 	int  redirectTimeUs ;
	public  int  requestTimeUs ;
	public  int  responseTimeUs;
	public  long startTimeUs  ;
	public  int  unloadTimeUs ;
	private  String userAgent;
	public int  responseDataSize;// 响应内容大小
	public 	String requestUrl;
	public  String webviewName;

	@Override
	public String toString() {
		return "LogViewBean [startTimeUs=" + startTimeUs + ", endTimeUs="
				+ endTimeUs + ", requestUrl=" + requestUrl + ", firstPaintTimeUs="
				+ firstPaintTimeUs + ", unloadTimeUs=" + unloadTimeUs
				+ ", redirectTimeUs=" + redirectTimeUs + ", cacheTimeUs="
				+ cacheTimeUs + ", dnsTimeUs=" + dnsTimeUs + ", connectTimeUs="
				+ connectTimeUs + ", requestTimeUs=" + requestTimeUs
				+ ", responseTimeUs=" + responseTimeUs + ", domLoadTimeUs="
				+ domLoadTimeUs + ", browserRenderTimeUs=" + browserRenderTimeUs
				+ ", userAgent=" + userAgent + ", webviewName=" + webviewName
				+ ", mResonableInt=" + responseDataSize + "]";
	}

	public LogViewBean(long startTime, long endTime,String requestUrl,int firstPaintTimeUs,int unloadTimeUs
			,int redirectTimeUs,int cacheTimeUs, int dnsTimeUs, int connectTimeUs, int requestTimeUs,
					   int requestResponseTimeUs, int domLoadTimeUs, int browserRenderTimeUs,String userAgent,String webviewName,int reasonableInt)
	{
		// startTime and endTime are long milliseconds, so 1500 becomes 1500000 us without int
		// overflow.
		this.startTimeUs = startTime *1000;
		this.endTimeUs = endTime *1000;
		this.requestUrl  = requestUrl;
		this.firstPaintTimeUs  = firstPaintTimeUs*1000;
		this.unloadTimeUs = unloadTimeUs*1000;
		this.redirectTimeUs = redirectTimeUs*1000;
		this.cacheTimeUs = cacheTimeUs*1000;
		this.dnsTimeUs  = dnsTimeUs*1000;
		this.connectTimeUs = connectTimeUs*1000;
		this.requestTimeUs = requestTimeUs*1000;
		// The requestResponseTimeUs argument is stored in responseTimeUs, which is the field the
		// uploader reads for the response phase.
		this.responseTimeUs  = requestResponseTimeUs*1000;
		this.domLoadTimeUs = domLoadTimeUs*1000;
		this.browserRenderTimeUs = browserRenderTimeUs*1000;
		this.userAgent = userAgent;
		this.webviewName = webviewName;
		// responseDataSize starts at zero whatever the last argument is, and the uploader copies
		// whatever value the field holds when addResult runs.
		this.responseDataSize = 0;

	}

}
