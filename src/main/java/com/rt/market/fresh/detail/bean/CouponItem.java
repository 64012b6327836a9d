package com.rt.market.fresh.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品详情优惠券
 */
public class CouponItem implements Parcelable {
    public int status;//1:可领取 2:已领取 3:不可领取
    public String voucherId;
    public String errorMsg;//不可领取时的提示
    public int discountType;//4:赠品券
    public String GiftPicUrl;
    public int limitUser;//有效人群 3:新用户 4:老用户
    public String couponName;
    public String validTime;
    public String scopeDescription;
    public String discount;
    public String doorsillDesc;
    public String vaPromote;//门槛描述

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(voucherId);
        dest.writeString(errorMsg);
        dest.writeInt(discountType);
        dest.writeString(GiftPicUrl);
        dest.writeInt(limitUser);
        dest.writeString(couponName);
        dest.writeString(validTime);
        dest.writeString(scopeDescription);
        dest.writeString(discount);
        dest.writeString(doorsillDesc);
        dest.writeString(vaPromote);
    }

    public static final Creator<CouponItem> CREATOR = new Creator<CouponItem>() {
        public CouponItem createFromParcel(Parcel source) {
            return new CouponItem(source);
        }

        public CouponItem[] newArray(int size) {
            return new CouponItem[size];
        }
    };

    public CouponItem() {
    }

    protected CouponItem(Parcel in) {
        this.status = in.readInt();
        this.voucherId = in.readString();
        this.errorMsg = in.readString();
        this.discountType = in.readInt();
        this.GiftPicUrl = in.readString();
        this.limitUser = in.readInt();
        this.couponName = in.readString();
        this.validTime = in.readString();
        this.scopeDescription = in.readString();
        this.discount = in.readString();
        this.doorsillDesc = in.readString();
        this.vaPromote = in.readString();
    }
}
