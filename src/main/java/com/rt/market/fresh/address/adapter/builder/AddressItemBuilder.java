/*
 * Turns a list of address-page beans into the holder items shown on the address selection screen.
 * The holder is chosen by each bean's type code, and the bean is cast to the matching subclass.
 * Every holder gets the context, and all but the title holder also get the shared action listener,
 * through which clicks, deletes, refresh and more requests come back. buildItems replaces the
 * inherited item list and then refreshes once; a null list leaves the current items and view
 * unchanged.
 */
package com.rt.market.fresh.address.adapter.builder;

import android.content.Context;
import android.widget.ImageView;

import com.rt.market.fresh.address.select.holder.AddressItem;
import com.rt.market.fresh.address.select.holder.LocationItem;
import com.rt.market.fresh.address.select.holder.LocationMoreItem;
import com.rt.market.fresh.address.select.holder.NearLocationItem;
import com.rt.market.fresh.address.select.holder.NearLocationMoreItem;
import com.rt.market.fresh.address.select.holder.TitleItem;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.BaseHomeAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressLoactionItem;
import com.rt.market.fresh.address.bean.HomeAddressLocMoreLoactionItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocMoreItem;
import com.rt.market.fresh.address.bean.HomeAddressTitleItem;

import java.util.List;

import lib.core.adapter.BasePresenter;

/**
 * 地址选择_构造器
 */
public class AddressItemBuilder extends BasePresenter {

    /**
     * Each constant must equal the type field of the bean subclass that buildItems casts it to; a
     * bean whose type and class disagree throws ClassCastException.
     */
    public static final int TYPE_LOCATION = 1;//定位的地址列表
    public static final int TYPE_LOC_MORE = 2;//更多的定位地址列表
    public static final int TYPE_TITLE = 3;//地址列表的标题
    public static final int TYPE_ADDRESS = 4;//地址列表的内容
    public static final int TYPE_NEAR_LOC = 5;//附近的位置点列表
    public static final int TYPE_NEAR_LOC_MORE = 6;//更多的附近的位置点列表
    /**
     * No case in buildItems handles this value, so a bean of this type adds no row.
     */
    public static final int TYPE_LOAD_MORE = 10;//加载更多的列表

    /**
     * A single instance is shared by every holder that takes a listener.
     */
    private AddressItemActionListener listener;

    public AddressItemBuilder(Context context, AddressItemActionListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 构建条目
     * @param list
     */
    public void buildItems(List<BaseHomeAddressItem> list) {
        if (list != null) {
            // Clearing first makes each call a full rebuild rather than an append, and beans keep
            // their input order.
            items.clear();
            for (BaseHomeAddressItem item : list) {
                // Any type code without a case is skipped silently.
                switch (item.type) {
                    case TYPE_LOCATION:
                        HomeAddressLoactionItem itemLocation = (HomeAddressLoactionItem) item;
                        items.add(new LocationItem(context, itemLocation, listener));
                        break;

                    case TYPE_LOC_MORE:
                        HomeAddressLocMoreLoactionItem itemMore = (HomeAddressLocMoreLoactionItem) item;
                        items.add(new LocationMoreItem(context, itemMore, listener));
                        break;

                    case TYPE_TITLE:
                        HomeAddressTitleItem itemTitle = (HomeAddressTitleItem) item;
                        // Title rows are the only holders built without the listener.
                        items.add(new TitleItem(context, itemTitle));
                        break;

                    case TYPE_ADDRESS:
                        HomeAddressAddressItem itemAdress = (HomeAddressAddressItem) item;
                        items.add(new AddressItem(context, itemAdress, listener));
                        break;

                    case TYPE_NEAR_LOC:
                        HomeAddressNearLocItem itemNearLoc = (HomeAddressNearLocItem) item;
                        items.add(new NearLocationItem(context, itemNearLoc, listener));
                        break;

                    case TYPE_NEAR_LOC_MORE:
                        HomeAddressNearLocMoreItem itemNearLocMore = (HomeAddressNearLocMoreItem) item;
                        items.add(new NearLocationMoreItem(context, itemNearLocMore, listener));
                        break;
                }
            }
            // One refresh runs after the loop instead of one per added holder.
            notifyDataSetChanged();
        }
    }

    /**
     * Callbacks for row actions. Every holder built with a listener receives this same instance,
     * and onLocationImageClick passes an ImageView along with the bean.
     */
    public interface AddressItemActionListener{
        void onAddressClick(AddressInfo bean);
        void onAddressDelete(AddressInfo bean);
        void onLocationItemClick(HomeAddressLoactionItem bean);
        void onLocationImageClick(ImageView acceptOrReject, HomeAddressLoactionItem bean);
        void onRefresh();
        void onMoreClick();
        void onNearLocClick(HomeAddressNearLocItem bean);
    }
}
