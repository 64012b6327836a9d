/*
 * 代替：welvilio SDK 的 WebviewParcelBean（原 SDK 未随应用带来）：在进程间传递的一段 WebView 采集数据（JSON 文本）。
 */
package welvilio.com.welvilio.agent.android.webview;

import android.os.Parcel;
import android.os.Parcelable;

public final class WebviewParcelBean implements Parcelable {
    public static final Parcelable.Creator<WebviewParcelBean> CREATOR = new WebviewParcelBeanCreator();
    public final String data;

    public WebviewParcelBean(String data) {
        this.data = data;
    }

    WebviewParcelBean(Parcel parcel) {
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
