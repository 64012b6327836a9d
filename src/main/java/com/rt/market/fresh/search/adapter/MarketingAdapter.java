/*
 * Builds the product list of a marketing activity page on BaseMultiTypeAdapter as header rows,
 * product rows and one footer. updateData rebuilds the header rows: a sort row and an activity
 * title, then a no-data row or optional delivery tips when online, or a no-network row when
 * offline. It also reports through SortEnabledListener whether sorting should be enabled, so
 * setSortListener must be called first. Product holders take the cart and item click listeners
 * when they are created, and each product row tags its views with the Merchandise so those
 * listeners can read it. The footer, present only when there are products, shows loading or
 * no-more from the activity's loading state.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.adapter.BaseMultiTypeAdapter;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.search.activity.MarketingActivity;
import com.rt.market.fresh.search.bean.ActivityInfo;
import com.rt.market.fresh.search.bean.Corners;
import com.rt.market.fresh.search.bean.Merchandise;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销活动页列表adapter
 */
public class MarketingAdapter extends BaseMultiTypeAdapter {

    /**
     * Header row types, stored in Row.type and switched on when creating and binding header
     * holders.
     */
    public static final int TYPE_SORT = 1;      //第一项筛选
    public static final int TYPE_HEADER = 2;    //活动详情
    public static final int TYPE_DELIVERY = 3;  //送货提醒

    public static final int TYPE_NO_DATA = 4;    //无商品
    public static final int TYPE_NO_NETWORK = 5; // 无网络


    private final MarketingActivity activity;
    private LayoutInflater inflater;
    private PriceFormatter priceFormatter = null;
    /**
     * Product rows; set by updateData and read for the list item count and binding.
     */
    public ArrayList<Merchandise> merchandises;    //商品列表
    private SortEnabledListener sortListener;     //排序监听
    private View.OnClickListener cartClickListener;    //购物车栏位监听
    private View.OnClickListener itemClickListener; //item 监听
    private String imagePrefix = null;

    /**
     * Set by updateData from the product list; when true the footer is dropped and a no-data row
     * is shown if online.
     */
    public boolean isEmpty = false;
    /**
     * Chooses between the filtered and unfiltered no-data messages.
     */
    private boolean hasFilter = false;


    /**
     * Header rows in display order; the header position indexes straight into this list.
     */
    private List<Row> rows = new ArrayList<>();

    /**
     * The activity supplies resources, sort list binding, refresh and loading state to the rows.
     */
    public MarketingAdapter(MarketingActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        priceFormatter = new PriceFormatter(activity);
    }


    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //图片路径前缀
    public void setImagePrefix(String imagePrefix) {
        this.imagePrefix = imagePrefix;
    }


    public void updateData(ArrayList<Merchandise> merchandises, ActivityInfo activityInfo, String deliveryTips, boolean hasFilter) {
        // Cleared first so repeated calls do not stack header rows.
        rows.clear();
        this.merchandises = merchandises;

        this.isEmpty = EmptyUtils.isEmpty(this.merchandises);
        this.hasFilter = hasFilter;

        //第一项排序状态
        rows.add(new Row(TYPE_SORT, null));

        //活动详情
        rows.add(new Row(TYPE_HEADER, activityInfo));

        //送货提醒
        if (DeviceInfo.isNetworkAvailable()) {
            // Example: online with 5 products and non-empty tips gives rows SORT, HEADER,
            // DELIVERY, sorting disabled and one footer; online with no products gives SORT,
            // HEADER, NO_DATA, sorting enabled and no footer.
            if (isEmpty) {
                rows.add(new Row(TYPE_NO_DATA, null));
                sortListener.onSortEnabled(true);
            } else {
                sortListener.onSortEnabled(false);
                if (!EmptyUtils.isEmpty(deliveryTips)) {
                    rows.add(new Row(TYPE_DELIVERY, deliveryTips));
                }
            }
        }else {
            //无网络适配
            rows.add(new Row(TYPE_NO_NETWORK, null));
            // Offline, no delivery tips are added, even when products are present.
            sortListener.onSortEnabled(true);
        }

        // Full refresh, since both the number and the types of header rows may change.
        notifyDataSetChanged();
    }


    public void setSortListener(SortEnabledListener listener) {
        this.sortListener = listener;
    }


    public void setCartClickListener(View.OnClickListener cartClickListener) {
        this.cartClickListener = cartClickListener;
    }

    @Override
    public int getHeaderViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    protected int getFooterViewType(int position) {
        return 0;
    }

    @Override
    protected int getListItemViewType(int position) {
        // All product rows share one layout type.
        return ViewType.List.value;
    }

    @Override
    public int getHeaderCount() {
        return rows == null ? 0 : rows.size();
    }


    @Override
    protected int getFooterCount() {
        // The loading or no-more footer appears only when there are products.
        return isEmpty ? 0 : 1;
    }

    @Override
    public int getListItemCount() {
        return merchandises == null ? 0 : merchandises.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Each header type has its own layout and holder class; onBindHeaderViewHolder casts to
        // the same class, so both switches must change together.
        switch (viewType) {
            case TYPE_SORT:
                view = inflater.inflate(R.layout.view_search_item_sort, parent, false);
                holder = new SortViewHolder(view);
                break;
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.item_marketing_list_header, parent, false);
                holder = new ActivityTitleViewHolder(view);
                break;
            case TYPE_DELIVERY:
                view = inflater.inflate(R.layout.view_search_item_delivery, parent, false);
                holder = new DeliveryViewHolder(view);
                break;
            case TYPE_NO_DATA:
                view = inflater.inflate(R.layout.item_marketing_list_header_nodata, parent, false);
                holder = new NoDataViewHolder(view);
                break;
            case TYPE_NO_NETWORK:
                //无网络适配
                view = inflater.inflate(R.layout.item_marketing_layout_no_network, parent, false);
                holder = new NetErrorViewHolder(view);
                break;
        }
        return holder;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_list_footer, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The holder constructor attaches the cart and item listeners, so set them before the
        // first product holders are created.
        return new MerchandiseViewHolder(inflater.inflate(R.layout.view_marketing_list_item, parent, false));
    }


    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        switch (row.type) {
            case TYPE_SORT:
                bindSortViewHolder(holder, position);
                break;
            case TYPE_HEADER:
                bindActivityTitleViewHolder(holder, position);
                break;
            case TYPE_DELIVERY:
                bindDeliveryViewHolder(holder, position);
                break;
            case TYPE_NO_DATA:
                bindNoDataViewHolder(holder, position);
                break;
            case TYPE_NO_NETWORK:
                //无网络适配
                bindNoNetworkViewHolder(holder, position);
                break;
        }
    }


    private void bindNoDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
        // The message follows the hasFilter value from the last updateData call.
        noDataViewHolder.noDataText.setText(hasFilter
                ? activity.getResources().getString(R.string.marketing_no_data_filter)
                : activity.getResources().getString(R.string.marketing_no_data));
    }


    /**
     * 无网络适配
     */
    private void bindNoNetworkViewHolder(RecyclerView.ViewHolder holder, int position) {
        NetErrorViewHolder noNetworkViewHolder = (NetErrorViewHolder) holder;
        // A fresh listener is set on every bind; a click is recorded with CrashTrail, then the
        // activity reloads.
        noNetworkViewHolder.refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MarketingAdapter.class);
                activity.refresh();
            }
        });
    }


    private void bindSortViewHolder(RecyclerView.ViewHolder holder, int position) {
        SortViewHolder sortViewHolder = (SortViewHolder) holder;
        // The activity fills the sort RecyclerView embedded in this row.
        activity.bindSortList(sortViewHolder.sortList);
    }


    private void bindDeliveryViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeliveryViewHolder deliveryHolder = (DeliveryViewHolder) holder;
        // The row data here is the tips string passed to updateData.
        deliveryHolder.tipsText.setText(rows.get(position).data.toString());
    }


    /**
     * 活动标题
     */
    private void bindActivityTitleViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityTitleViewHolder titleHolder = (ActivityTitleViewHolder) holder;
        // The row data here is the ActivityInfo passed to updateData.
        ActivityInfo item = (ActivityInfo) rows.get(position).data;
        titleHolder.titleText.setText(item.title);
    }


    /**
     * 正在加载更多
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // Read only at bind time, so the footer changes state only when it is rebound.
        if (activity.isLoadingMore()) {
            footerViewHolder.loadingView.setVisibility(View.VISIBLE);
            footerViewHolder.noMoreView.setVisibility(View.GONE);
        } else {
            footerViewHolder.loadingView.setVisibility(View.GONE);
            footerViewHolder.noMoreView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 商品item
     */
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns without binding when the position falls outside the current product list.
        if (merchandises == null || merchandises.size() == 0 || position >= merchandises.size()) {
            return;
        }
        Merchandise merchandise = merchandises.get(position);
        //分类商品item 的viewholder
        MerchandiseViewHolder merchandiseViewHolder = (MerchandiseViewHolder) holder;
        // Lets itemClickListener read the product from the clicked row.
        merchandiseViewHolder.itemView.setTag(merchandise);

        // Carries the product and its image view; it is put on the cart icon further down.
        ItemTag imageTag = new ItemTag(merchandise, merchandiseViewHolder.picImage);
        if (EmptyUtils.isEmpty(imagePrefix)) {
            merchandiseViewHolder.picImage.setImageURI(Uri.parse(merchandise.sm_pic));
        } else {
            // Joined by plain concatenation, e.g. prefix "p/" with sm_pic "a.jpg" loads "p/a.jpg".
            merchandiseViewHolder.picImage.setImageURI(Uri.parse(imagePrefix + merchandise.sm_pic));
        }
        if (EmptyUtils.isEmpty(merchandise.corners)) {
            merchandiseViewHolder.picTag.setVisibility(View.GONE);
        } else {
            merchandiseViewHolder.picTag.setVisibility(View.VISIBLE);
            // Only the first corner label is shown, with a background made from its two colors.
            Corners corners = merchandise.corners.get(0);
            merchandiseViewHolder.picTag.setText(corners.desc);
            Drawable cornerDrawable = createCornerDrawable(activity, corners.startColor, corners.endColor);
            merchandiseViewHolder.picTag.setBackgroundDrawable(cornerDrawable);
        }

        if (EmptyUtils.isEmpty(merchandise.tags)) {
            merchandiseViewHolder.tagText.setVisibility(View.GONE);
        } else {
            merchandiseViewHolder.tagText.setVisibility(View.VISIBLE);
            // Only the first tag's name is shown.
            merchandiseViewHolder.tagText.setText(merchandise.tags.get(0).name);
        }

        merchandiseViewHolder.nameText.setText(merchandise.sm_name);
        // The subtitle view may be absent from the layout, so it is set only when found.
        if (merchandiseViewHolder.subtitleText != null) {
            merchandiseViewHolder.subtitleText.setText(merchandise.subtitle);
        }

        //须知
        if (EmptyUtils.isEmpty(merchandise.items)) {
            merchandiseViewHolder.attributesLayout.setVisibility(View.GONE);
        } else {
            merchandiseViewHolder.attributesLayout.setVisibility(View.VISIBLE);
            // The layout holds a fixed set of TextViews. Attribute i goes into child i, null
            // attributes and children beyond the attribute count are hidden, and attributes beyond
            // the child count are dropped. Example: 3 children and items ["a", null] show "a" and
            // hide the other two.
            int attrCount = merchandise.items.size();
            int holderCount = merchandiseViewHolder.attributesLayout.getChildCount();
            for (int i = 0; i < holderCount; i++) {
                View child = merchandiseViewHolder.attributesLayout.getChildAt(i);
                if (i < attrCount) {
                    String attr = merchandise.items.get(i);
                    if (attr != null) {
                        child.setVisibility(View.VISIBLE);
                        ((TextView) child).setText(attr);
                    } else {
                        child.setVisibility(View.GONE);
                    }
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }

        //价格
        merchandiseViewHolder.priceText.setText(priceFormatter.formatSpannable(merchandise.sm_price, activity.getResources().getColor(R.color.color_main), 3, 0));

        //计量单位
        if (EmptyUtils.isEmpty(merchandise.sale_unit)) {
            // The slash and the unit are shown or hidden together.
            merchandiseViewHolder.unitSlashText.setVisibility(View.GONE);
            merchandiseViewHolder.unitText.setVisibility(View.GONE);
        } else {
            merchandiseViewHolder.unitSlashText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.unitText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.unitText.setText(merchandise.sale_unit);
        }

        //售卖类型
        if (merchandise.sale_type == 4) {
            // For sale_type 4, the cart icon is replaced by text from sale_type_name; for every
            // other type the icon is shown and tagged for the cart listener.
            merchandiseViewHolder.cartIcon.setVisibility(View.GONE);
            merchandiseViewHolder.cartText.setVisibility(View.VISIBLE);
            merchandiseViewHolder.cartText.setText(merchandise.sale_type_name);
        } else {
            merchandiseViewHolder.cartText.setVisibility(View.GONE);
            merchandiseViewHolder.cartIcon.setVisibility(View.VISIBLE);
            merchandiseViewHolder.cartIcon.setTag(imageTag);
        }

    }


    /**
     * 创建圆角drawable
     */
    private Drawable createCornerDrawable(Context context, String color1, String color2) {
        // A failed parse leaves 0. A missing start color falls back to the main color, and a
        // missing end color copies the start, giving a solid fill. Example: "#FF0000" with an
        // unparsable second color gives solid red. A color that parses to 0 is treated the same as
        // a failure.
        int from = 0;
        int to = 0;
        try {
            from = Color.parseColor(color1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            to = Color.parseColor(color2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (from == 0) {
            from = context.getResources().getColor(R.color.color_main);
        }
        if (to == 0) {
            to = from;
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{from, to});
        float radius = ConvertUtil.getInstance().dpToPx(context, 7.0F);
        // GradientDrawable takes x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners, so the left corners stay square and the right ones round by 7dp.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});

        return drawable;
    }

    /**
     * 删除送货提醒
     */
    public void removeDeliveryTips() {
        // Removes the first delivery row found and animates its removal at that header index.
        int count = getHeaderCount();
        for (int i = 0; i < count; i++) {
            if (getHeaderViewType(i) == TYPE_DELIVERY) {
                rows.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public View createSortView() {
        // Inflated without a parent, so the root's layout params are not applied until the caller
        // adds the view somewhere.
        return inflater.inflate(R.layout.view_search_item_sort, null);
    }

    /**
     * 排序
     */
    public class SortViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView sortList;

        public SortViewHolder(View itemView) {
            super(itemView);
            sortList = (RecyclerView) itemView.findViewById(R.id.rv_sort);
        }
    }


    /**
     * 活动标题
     */
    public class ActivityTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public ActivityTitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_activity_title);
        }
    }


    /**
     * 底部布局
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;
        private View noMoreView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            noMoreView = itemView.findViewById(R.id.layout_no_more_data);
            loadingView = itemView.findViewById(R.id.layout_loading_more);

        }
    }

    /**
     * 商品item
     */
    public class MerchandiseViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView picImage;
        private TextView picTag;
        private TextView nameText;
        private TextView tagText;
        private TextView subtitleText;
        private LinearLayout attributesLayout;
        private TextView priceText;
        private TextView unitSlashText;
        private TextView unitText;
        private ImageView cartIcon;
        private TextView cartText;

        public MerchandiseViewHolder(View itemView) {
            super(itemView);
            picImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            picTag = (TextView) itemView.findViewById(R.id.tv_pic_tag);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_sub_title);
            attributesLayout = (LinearLayout) itemView.findViewById(R.id.layout_attributes);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            unitSlashText = (TextView) itemView.findViewById(R.id.tv_unit_slash);
            unitText = (TextView) itemView.findViewById(R.id.tv_unit);
            cartIcon = (ImageView) itemView.findViewById(R.id.iv_shop_cart);
            cartText = (TextView) itemView.findViewById(R.id.tv_shop_cart);
            // The listener values are read now, so a setter called later does not reach holders
            // already created.
            cartIcon.setOnClickListener(cartClickListener);
            itemView.setOnClickListener(itemClickListener);
        }
    }


    /**
     * 送货提醒
     */
    public class DeliveryViewHolder extends RecyclerView.ViewHolder {

        private TextView tipsText;

        public DeliveryViewHolder(View itemView) {
            super(itemView);
            tipsText = (TextView) itemView.findViewById(R.id.tv_delivery_tips);
        }
    }


    /**
     * 无商品空状态
     */
    public class NoDataViewHolder extends RecyclerView.ViewHolder {

        TextView noDataText;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            this.noDataText = (TextView) itemView.findViewById(R.id.tv_no_data);
        }
    }

    /**
     * 无网络空状态
     */
    public class NetErrorViewHolder extends RecyclerView.ViewHolder {

        TextView refreshText;

        public NetErrorViewHolder(View itemView) {
            super(itemView);
            this.refreshText = (TextView) itemView.findViewById(R.id.tv_net_error_refresh);
        }
    }


    /**
     * Header row entry. data holds ActivityInfo for the title row, the tips String for the
     * delivery row, and null otherwise.
     */
    public static class Row {
        int type = -1;
        public Object data;

        public Row(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public enum ViewType {

        List(1),
        Footer(2);

        public final int value;

        ViewType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; returns null for a value with no match.
         */
        public static ViewType fromValue(int value) {
            ViewType[] types = ViewType.values();
            for (ViewType type : types) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }

    }

    /**
     * 自定义tag
     */
    public class ItemTag {

        public Merchandise merchandise;
        public SimpleDraweeView image;

        ItemTag(Merchandise merchandise, SimpleDraweeView image) {
            this.merchandise = merchandise;
            this.image = image;
        }

    }

    /**
     * Receives true when there are no products or no network, and false when products are shown
     * online.
     */
    public interface SortEnabledListener {
        void onSortEnabled(boolean enabled);
    }

}
