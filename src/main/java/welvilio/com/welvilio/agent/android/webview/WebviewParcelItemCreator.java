package welvilio.com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets Android rebuild WebviewParcelItem objects by passing the Parcel to the item's Parcel
 * constructor, and allocates typed arrays of the requested size when arrays are read.
 */
final class WebviewParcelItemCreator implements Parcelable.Creator<WebviewParcelItem>{
	@Override
	public WebviewParcelItem createFromParcel(Parcel parcel) {
		return new WebviewParcelItem(parcel);
	}

	@Override
	public WebviewParcelItem[] newArray(int size) {
		return new WebviewParcelItem[size];
	}

}
