/*
 * A static buffer shared between page loads and results. The raw resource string is stored through
 * setMemiType, parsed entries become WebviewElements builders through addElement, and
 * WebviewResultUploader reads both and then clears them.
 */
package welvilio.com.welvilio.agent.android.webview;

import com.welvilio.sdk.proto.PBSDKData$WebviewElements;
import com.welvilio.sdk.proto.PBSDKData$WebviewElements$Builder;

import java.util.concurrent.CopyOnWriteArrayList;

public final class WebviewStreamCache
{
	/**
	 * The builders hold page-relative microsecond times until WebviewResultUploader adds the page
	 * start to them.
	 */
	public static CopyOnWriteArrayList<PBSDKData$WebviewElements$Builder> elements = new CopyOnWriteArrayList<>();
	public static String memiType = "";

	public static CopyOnWriteArrayList getElements()
	{
		return elements;
	}

	public static void addElement(JavascriptStreamBean js) {

		PBSDKData$WebviewElements$Builder element = PBSDKData$WebviewElements.newBuilder();

		element.setStartTimeUs(js.startTimeUs);
		element.setEndTimeUs(js.endTimeUs);
		element.setRequestUrl(js.url);
		element.setMemiType(js.type);
		elements.add(element);
	}

	public static void setMemiType(String type)
	{
		memiType = type;
	}

	public static String getMemiType()
	{
		return memiType;
	}
}
