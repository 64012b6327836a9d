/*
 * 代替：welvilio SDK 的 WebviewParcelItem（原 SDK 未随应用带来）：在进程间传递的一段 WebView 采集数据（JSON 文本）。
 */
package welvilio.com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

public final class WebviewParcelItem implements Parcelable {
    public static final Parcelable.Creator<WebviewParcelItem> CREATOR = new WebviewParcelItemCreator();
    public final String data;

    public WebviewParcelItem(String data) {
        this.data = data;
    }

    WebviewParcelItem(Parcel parcel) {
        data = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }
}
