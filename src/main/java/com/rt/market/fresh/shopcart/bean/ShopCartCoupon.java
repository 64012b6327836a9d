/*
 * Coupon shown in the claim list. It is Parcelable so that single coupons and lists of them can
 * travel as intent extras between screens.
 */
package com.rt.market.fresh.shopcart.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopCartCoupon implements Parcelable {
    public int status;
    public String voucherId;
    public String validTime;
    public String doorsillDesc;
    public int couponType;
    public int discountType;
    public String discount;
    public String couponName;
    public String giftPicUrl;
    public String scopeDescription;
    public String limitUser;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match the read order in the Parcel constructor, field by field;
        // adding or reordering a field in only one place shifts every later value.
        dest.writeInt(status);
        dest.writeString(voucherId);
        dest.writeString(validTime);
        dest.writeString(doorsillDesc);
        dest.writeInt(couponType);
        dest.writeInt(discountType);
        dest.writeString(discount);
        dest.writeString(couponName);
        dest.writeString(giftPicUrl);
        dest.writeString(scopeDescription);
        dest.writeString(limitUser);
    }

    /**
     * Used by getParcelableExtra and getParcelableArrayListExtra to rebuild coupons from a parcel.
     */
    public static final Creator<ShopCartCoupon> CREATOR = new Creator<ShopCartCoupon>() {
        public ShopCartCoupon createFromParcel(Parcel source) {
            return new ShopCartCoupon(source);
        }

        public ShopCartCoupon[] newArray(int size) {
            return new ShopCartCoupon[size];
        }
    };

    /**
     * No-argument constructor for building an empty coupon, kept alongside the parcel constructor.
     */
    public ShopCartCoupon() {
    }

    /**
     * Reads the fields in exactly the order and types that writeToParcel wrote them, as ints and
     * strings.
     */
    protected ShopCartCoupon(Parcel in) {
        this.status = in.readInt();
        this.voucherId = in.readString();
        this.validTime = in.readString();
        this.doorsillDesc = in.readString();
        this.couponType = in.readInt();
        this.discountType = in.readInt();
        this.discount = in.readString();
        this.couponName = in.readString();
        this.giftPicUrl = in.readString();
        this.scopeDescription = in.readString();
        this.limitUser = in.readString();
    }
}
