/*
 * Response bean that can also travel through an Android Parcel. writeToParcel and the Parcel
 * constructor, which CREATOR calls, move only second and items, so nothing inherited from
 * FMResponse is carried across.
 */
package com.rt.market.fresh.welcome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * 欢迎页实体bean
 */
public class WelcomeBean extends FMResponse<WelcomeBean> implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes second and then items; the Parcel constructor must read them back in this same order
     * or the values shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.second);
        dest.writeList(this.items);
    }

    public WelcomeBean() {
    }

    /**
     * Reads in write order. The list is created before readList fills it, and GuideBean's class
     * loader lets its Serializable elements be resolved.
     */
    protected WelcomeBean(Parcel in) {
        this.second = in.readInt();
        this.items = new ArrayList<GuideBean>();
        in.readList(this.items, GuideBean.class.getClassLoader());
    }

    public int second;
    public ArrayList<GuideBean> items;

    public static final Creator<WelcomeBean> CREATOR = new Creator<WelcomeBean>() {
        @Override
        public WelcomeBean createFromParcel(Parcel source) {
            return new WelcomeBean(source);
        }

        @Override
        public WelcomeBean[] newArray(int size) {
            return new WelcomeBean[size];
        }
    };
}
