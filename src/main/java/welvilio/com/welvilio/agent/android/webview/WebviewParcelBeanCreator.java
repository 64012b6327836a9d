package welvilio.com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets Android rebuild WebviewParcelBean objects by passing the Parcel to the bean's Parcel
 * constructor, and allocates typed arrays of the requested size when arrays are read.
 */
final class WebviewParcelBeanCreator implements Parcelable.Creator<WebviewParcelBean>{

	@Override
	public WebviewParcelBean createFromParcel(Parcel parcel) {
		return new WebviewParcelBean(parcel);
	}

	@Override
	public WebviewParcelBean[] newArray(int size) {
		return new WebviewParcelBean[size];
	}

}
