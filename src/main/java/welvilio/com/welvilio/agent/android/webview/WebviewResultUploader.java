/*
 * Turns a finished page-load record into a WebviewResult protobuf builder and queues it in the
 * static results list. addResult copies the timings and parses the pending resource string held by
 * WebviewStreamCache into element builders. It shifts each element's times by the page start,
 * attaches the elements, then empties the cache so the next page starts fresh. The resource string
 * must be stored in the cache before addResult runs, and the queued builders are read back through
 * getResults.
 */
package welvilio.com.welvilio.agent.android.webview;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;

import com.welvilio.sdk.proto.PBSDKData$WebviewElements$Builder;
import com.welvilio.sdk.proto.PBSDKData$WebviewResult;
import com.welvilio.sdk.proto.PBSDKData$WebviewResult$Builder;

import java.util.concurrent.CopyOnWriteArrayList;

public final class WebviewResultUploader {
	/**
	 * CopyOnWriteArrayList lets readers iterate over the queued builders while addResult appends
	 * to the list.
	 */
	public static CopyOnWriteArrayList<PBSDKData$WebviewResult$Builder> results = new CopyOnWriteArrayList<>();

	public static CopyOnWriteArrayList getResults() {
		return results;
	}

	public static void addResult(LogViewBean webviewResult) {
		PBSDKData$WebviewResult$Builder result = PBSDKData$WebviewResult.newBuilder();

		result.setStartTimeUs(webviewResult.startTimeUs);
		result.setEndTimeUs(webviewResult.endTimeUs);
		result.setWebviewName(webviewResult.webviewName);
		result.setFirstPaintTimeUs(webviewResult.firstPaintTimeUs);
		result.setUnloadTimeUs(webviewResult.unloadTimeUs);
		result.setRedirectTimeUs(webviewResult.redirectTimeUs);
		result.setCacheTimeUs(webviewResult.cacheTimeUs);
		result.setDnsTimeUs(webviewResult.dnsTimeUs);
		result.setConnectTimeUs(webviewResult.connectTimeUs);
		result.setRequestTimeUs(webviewResult.requestTimeUs);
		result.setResponseTimeUs(webviewResult.responseTimeUs);
		result.setDomLoadTimeUs(webviewResult.domLoadTimeUs);
		result.setBrowserRenderTimeUs(webviewResult.browserRenderTimeUs);
		result.setRequestUrl(webviewResult.requestUrl);

		// entries are separated by "####", each one is url@type@duration@start@end
		String memiType = WebviewStreamCache.getMemiType().trim();
		String []specificData = memiType.split("####");
		for(String temp:specificData)
		{
			temp = temp.trim();
			String []resource = temp.split("@");
			// Pieces without exactly five fields are skipped, including the single empty piece
			// that an empty string produces. A non-numeric start or end makes parseDouble throw,
			// which ends the call before anything is queued or cleared.
			if(resource.length == 5)
			{
				double startTime = Double.parseDouble(resource[3]);
				double endTime = Double.parseDouble(resource[4]);

				// Adding 0.5 before Math.round always rounds up, and whole numbers also gain one.
				// For example, 12.3 becomes round(12.8) = 13, and 12.0 becomes round(12.5) = 13.
				JavascriptStreamBean js = new JavascriptStreamBean(resource[0],resource[1],resource[2]
						,Math.round(startTime+0.5),Math.round(endTime+0.5));
				WebviewStreamCache.addElement(js);
			}
		}

		CopyOnWriteArrayList<PBSDKData$WebviewElements$Builder> elements = WebviewStreamCache.getElements();
		if(elements != null && elements.size() > 0)
		{
			for(PBSDKData$WebviewElements$Builder element:elements)
			{
				// Both ends are stored relative to the page and are made absolute by adding the
				// page start. For example, 5000 and 8000 us with a page start of 1000000 us become
				// 1005000 and 1008000.
				if(element.getStartTimeUs() > element.getEndTimeUs())
				{
					element.setStartTimeUs(element.getStartTimeUs()+ webviewResult.startTimeUs);
					// This reads back the start that was already shifted, so an inverted element
					// collapses to zero length at its shifted start.
					element.setEndTimeUs(element.getStartTimeUs());
				}
				else
				{
					element.setStartTimeUs(element.getStartTimeUs()+webviewResult.startTimeUs);
					element.setEndTimeUs(element.getEndTimeUs()+webviewResult.startTimeUs);
				}
				result.addWebviewElements(element);
			}
		}

		// Clearing here keeps these elements out of the next result, and the empty string leaves
		// nothing for the next parse.
		WebviewStreamCache.getElements().clear();
		WebviewStreamCache.setMemiType("");

		result.setResponseDataSize(webviewResult.responseDataSize);
		// The device state is taken when addResult runs, not when the page loaded.
		result.setDeviceStateInfo(DeviceStateHarvester.getInstance().getDeviceStateInfo());

		results.add(result);
	}

}
