/*
 * Holds one JavaScript error report as plain fields that the constructor fills once, and toString
 * prints every field except extra.
 */
package welvilio.com.welvilio.agent.android.webview;

public final class JavascriptErrorBean
{

	/**
	 * href, lineNumber and columnNumber are private and have no getters, so code outside this
	 * class can see them only through toString.
	 */
	private String href;
	private String lineNumber;
	private String columnNumber;

	public long crashStartTimeUs;
	public	String  errUserAgent;
	public   String  errorObj;
	public	 String  message;
	public	 String  url;
	public	String  exceptionName;
	public  String  extra;

	@Override
	public String toString()
	{
		return "javascriptErrorBean{" +
				"errUserAgent='" +errUserAgent + '\'' +
				", message='" + message + '\'' +
				", url='" + url + '\'' +
				", lineNumber='" + lineNumber + '\'' +
				", columnNumber='" + columnNumber + '\'' +
				", errorObj='" + errorObj + '\'' +
				", href='" + href + '\'' +
				", crashStartTimeUs=" + crashStartTimeUs +
				", exceptionName='" + exceptionName + '\'' +
				'}';
	}

	public JavascriptErrorBean(String errorMessage, String url, String lineNumber, String columnNumber, String errorObj, String exceptionName, String href, long crashTimeMs,String agent,String extra)
	{
		this.message = errorMessage;
		this.url = url;
		this.lineNumber = lineNumber;
		this.columnNumber = columnNumber;
		this.errorObj = errorObj;
		this.href = href;
		// The caller passes milliseconds, and multiplying by 1000 stores microseconds, so 1700 ms
		// becomes 1700000 us.
		this.crashStartTimeUs = crashTimeMs*1000;
		this.exceptionName = exceptionName;
		this.errUserAgent = agent;
		this.extra = extra;
	}

}
