/*
 * Renders the goods area under a first category as a flat list whose entries are either title rows
 * or goods rows, chosen by each bean's type, followed by footer rows. Paging is left to the owning
 * activity: binding a footer asks it for the next page and shows either a loading view or a
 * no-more-data view. Goods rows carry their product as the item view tag and a CartTag on the cart
 * icon, so the shared item and cart click listeners can tell which product was tapped. Listeners
 * must be set before rows are created, because holders read them only in their constructors.
 */
package com.rt.market.fresh.category.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.category.activity.FirstCategoryActivity;
import com.rt.market.fresh.category.bean.FirstCatBottomBean;
import com.rt.market.fresh.common.adapter.BaseMultiTypeAdapter;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.floor.BaseHomeModule;
import com.rt.market.fresh.search.bean.Corners;
import com.rt.market.fresh.search.bean.Merchandise;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 底部
 */
public class FirstCategoryBottomAdapter extends BaseMultiTypeAdapter
{
    /**
     * Values expected in FirstCatBottomBean.type. getListItemViewType returns that field
     * unchanged, so the same constants pick both the holder layout and the bind method.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    /**
     * Starts empty, but setBottomBeans may replace it with null; the count and lookup methods
     * check for null.
     */
    private List<FirstCatBottomBean> bottomBeans = new ArrayList<>();
    private FirstCategoryActivity activity;
    /**
     * When non-empty, prefixed to each product's sm_pic to build the image URI, so host h and
     * picture p load h + p; otherwise sm_pic is used alone.
     */
    private String imageHost = null;
    private PriceFormatter priceFormatter = null;
    private View.OnClickListener cartClickListener;
    private View.OnClickListener itemClickListener;
    /**
     * Read only when a footer is bound; false forces the no-more-data view whatever the activity
     * returns.
     */
    private boolean hasMore = true;

    /**
     * Number of footer rows returned to the base adapter, 1 by default.
     */
    private int footerCount = 1;
    private final LayoutInflater inflater;

    public FirstCategoryBottomAdapter(FirstCategoryActivity activity)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        priceFormatter = new PriceFormatter(activity);
    }
    
    public void setImageHost(String host)
    {
        this.imageHost = host;
    }

    /**
     * Stores the reference without notifying, so callers refresh the view themselves after
     * swapping the list.
     */
    public void setBottomBeans(List<FirstCatBottomBean> bottomBeans)
    {
        this.bottomBeans = bottomBeans;
    }

    public List<FirstCatBottomBean> getBottomBeans()
    {
        return bottomBeans;
    }
    
    public void setFooterCount(int footerCount)
    {
        this.footerCount = footerCount;
    }

    /**
     * All header and footer rows share view type 0.
     */
    @Override
    protected int getHeaderViewType(int sectionIndex)
    {
        return 0;
    }

    @Override
    protected int getFooterViewType(int sectionIndex)
    {
        return 0;
    }

    @Override
    protected int getListItemViewType(int itemIndex)
    {
        FirstCatBottomBean bloc = bottomBeans.get(itemIndex);
        return bloc.type;
    }

    @Override
    protected int getHeaderCount()
    {
        return 0;
    }

    @Override
    protected int getFooterCount()
    {
        return footerCount;
    }

    @Override
    public int getListItemCount()
    {
        return bottomBeans == null ? 0 : bottomBeans.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int type)
    {
        // Headers reuse the footer layout and FooterHolder, which onBindHeaderViewHolder relies on
        // when it casts.
        return new FooterHolder(inflater.inflate(R.layout.view_search_list_footer, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int type)
    {
        return new FooterHolder(inflater.inflate(R.layout.view_search_list_footer, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        switch(viewType)
        {
            case TYPE_TITLE:
                viewHolder = new TitleHolder(
                        inflater.inflate(R.layout.item_first_category_right_bottom_title, parent, false));
                break;
            case TYPE_CONTENT:
                viewHolder = new ContentHolder(
                        inflater.inflate(R.layout.item_first_category_right_bottom_content, parent, false));
                break;
        }
        
        return viewHolder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position)
    {
        // The cast holds because onCreateHeaderViewHolder always builds a FooterHolder. Visibility
        // follows activity.loadPrevPage(): true shows the loading view, false shows no more data.
        FooterHolder footerViewHolder = (FooterHolder) vh;
        if(activity.loadPrevPage())
        {
            footerViewHolder.loadingMoreView.setVisibility(View.VISIBLE);
            footerViewHolder.noMoreDataView.setVisibility(View.GONE);
        }
        else
        {
            footerViewHolder.noMoreDataView.setVisibility(View.VISIBLE);
            footerViewHolder.loadingMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder vh, int position)
    {
        FooterHolder footerViewHolder = (FooterHolder) vh;
        // Each footer bind calls activity.loadNextPage(true). Because of &&, hasMore is read only
        // when that call returns true, and either false result shows the no-more-data view.
        if(activity.loadNextPage(true) && this.hasMore)
        {
            footerViewHolder.loadingMoreView.setVisibility(View.VISIBLE);
            footerViewHolder.noMoreDataView.setVisibility(View.GONE);
        }
        else
        {
            footerViewHolder.noMoreDataView.setVisibility(View.VISIBLE);
            footerViewHolder.loadingMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // Dispatches on the bean's type to match the holder chosen in onCreateItemViewHolder; any
        // other type binds nothing.
        switch(bottomBeans.get(position).type)
        {
            case TYPE_TITLE:
                bindTitle(viewHolder, position);
                break;
            case TYPE_CONTENT:
                bindContent(viewHolder, position);
                break;
        }
    }

    private void bindTitle(RecyclerView.ViewHolder viewHolder, int position)
    {
        // An out-of-range position or an empty list leaves the row showing whatever it was last
        // bound with.
        if(bottomBeans != null && bottomBeans.size() != 0 && position < bottomBeans.size())
        {
            FirstCatBottomBean bean = bottomBeans.get(position);
            ((TitleHolder)viewHolder).titleView.setText(bean.title);
        }
    }

    private void bindContent(RecyclerView.ViewHolder viewHolder, int position)
    {
        if(bottomBeans != null && bottomBeans.size() != 0 && position < bottomBeans.size())
        {
            // Goods rows need a merchandise object. The itemView tag set below lets
            // itemClickListener recover the product from the tapped view.
            Merchandise merchandise = bottomBeans.get(position).merchandise;
            ContentHolder holder = (ContentHolder)viewHolder;
            
            // Tag 绑定
            holder.itemView.setTag(merchandise);
            // Pairs the product with its picture view. The pair is attached to the cart icon only
            // in the regular-sale branch at the end.
            CartTag cartTag = new CartTag(merchandise, holder.picView);
    
            // 图片设置
            if (EmptyUtils.isEmpty(imageHost))
                holder.picView.setImageURI(Uri.parse(merchandise.sm_pic));
            else 
                holder.picView.setImageURI(Uri.parse(imageHost + merchandise.sm_pic));
            
            //头图角标内容处理
            if(EmptyUtils.isEmpty(merchandise.corners))
            {
                holder.picTagView.setVisibility(View.GONE);
            }
            else
            {
                holder.picTagView.setVisibility(View.VISIBLE);
                // Only the first corner is shown: its desc as text on a gradient built from its
                // start and end colors.
                Corners corners = merchandise.corners.get(0);
                holder.picTagView.setText(corners.desc);
                Drawable background = BaseHomeModule.createGradientBackground(activity,
                        corners.startColor, corners.endColor);
                holder.picTagView.setBackgroundDrawable(background);
            }
            
            if (EmptyUtils.isEmpty(merchandise.delivery_tip))
            {
                holder.arriveLayout.setVisibility(View.GONE);
            }
            else
            {
                holder.arriveLayout.setVisibility(View.VISIBLE);
                holder.arriveDescView.setText(merchandise.delivery_tip);
            }
            
            // 标签显示
            if(EmptyUtils.isEmpty(merchandise.tags))
            {
                holder.tagView.setVisibility(View.GONE);
            }
            else
            {
                holder.tagView.setVisibility(View.VISIBLE);
                // Only the first tag's name is shown, even when the product has several tags.
                holder.tagView.setText(merchandise.tags.get(0).name);
            }

            // 商品名称
            holder.nameView.setText(merchandise.sm_name);
    
            // 商品副标题
            if (holder.subtitleView != null) {
                // Guarded because findViewById returns null when the inflated layout has no
                // tv_sub_title view.
                holder.subtitleView.setText(merchandise.subtitle);
            }
            
            // 价格设置
            holder.priceView.setText(priceFormatter.formatSpannable(
                    priceFormatter.getCurrencySymbol() + merchandise.sm_price,
                    activity.getResources().getColor(R.color.color_main), 3, 0));
            
            // 计价单位显示
            if(EmptyUtils.isEmpty(merchandise.sale_unit))
            {
                // The slash and the unit are hidden or shown together, so a bare slash never
                // appears without a unit.
                holder.unitSlashView.setVisibility(View.GONE);
                holder.unitView.setVisibility(View.GONE);
            }
            else
            {
                holder.unitSlashView.setVisibility(View.VISIBLE);
                holder.unitView.setVisibility(View.VISIBLE);
                holder.unitView.setText(merchandise.sale_unit);
            }
            
            // 购物车显示
            if (merchandise.sale_type == 4) {
                // When sale_type is 4, the cart icon is replaced by the sale_type_name text and no
                // CartTag is set. Any other value shows the icon carrying this row's CartTag.
                holder.cartIcon.setVisibility(View.GONE);
                holder.cartText.setVisibility(View.VISIBLE);
                holder.cartText.setText(merchandise.sale_type_name);
            } else {
                holder.cartText.setVisibility(View.GONE);
                holder.cartIcon.setVisibility(View.VISIBLE);
                // The tag is reset on every bind, so a recycled icon never keeps the previous
                // row's product.
                holder.cartIcon.setTag(cartTag);
            }
        }
    }

    public void setCartClickListener(View.OnClickListener cartClickListener)
    {
        this.cartClickListener = cartClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }
    
    public FirstCatBottomBean getBottomBean(int position)
    {
        // Returns null for a null list or an out-of-range position instead of throwing, so callers
        // must check the result.
        return null != bottomBeans && position >= 0 && position < bottomBeans.size() ? bottomBeans.get(position) : null;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }

    /**
     * 商品
     */
    private class ContentHolder extends RecyclerView.ViewHolder
    {
        private SimpleDraweeView picView;
        private TextView picTagView;
        private TextView nameView;
        private TextView tagView;
        private TextView subtitleView;
        private TextView priceView;
        private TextView unitSlashView;
        private TextView unitView;
        private ImageView cartIcon;
        private TextView cartText;
        private LinearLayout arriveLayout;
        private TextView arriveDescView;
        private View bottomLineView;
    
        /**
         * Wires the click listeners once per holder from the adapter's current fields. A listener
         * set later reaches only holders created after that.
         */
        public ContentHolder(View view)
        {
            super(view);
            picView = (SimpleDraweeView)view.findViewById(R.id.iv_pic);
            picTagView = (TextView)view.findViewById(R.id.tv_pic_tag);
            nameView = (TextView)view.findViewById(R.id.tv_name);
            tagView = (TextView)view.findViewById(R.id.tv_tag);
            subtitleView = (TextView)view.findViewById(R.id.tv_sub_title);
            priceView = (TextView)view.findViewById(R.id.tv_price);
            unitSlashView = (TextView)view.findViewById(R.id.tv_unit_slash);
            unitView = (TextView)view.findViewById(R.id.tv_unit);
            cartIcon = (ImageView)view.findViewById(R.id.iv_shop_cart);
            cartText = (TextView)view.findViewById(R.id.tv_shop_cart);
            arriveLayout = (LinearLayout)view.findViewById(R.id.layout_arrive_desc);
            arriveDescView = (TextView)view.findViewById(R.id.tv_arrive_desc);
            bottomLineView = view.findViewById(R.id.v_search_list_bottom_line);
            
            // 点击事件
            cartIcon.setOnClickListener(cartClickListener);
            // Every goods row shares one item listener, which reads the row's product from the
            // view tag set in bindContent.
            view.setOnClickListener(itemClickListener);
        }
    }
    
    /**
     * 标题
     */
    private class TitleHolder extends RecyclerView.ViewHolder
    {
        TextView titleView;
        
        public TitleHolder(View view)
        {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_item_title_text);
        }
    }
    
    /**
     * footer 没有更多数据holder
     */
    public class FooterHolder extends RecyclerView.ViewHolder
    {
        public View loadingMoreView;
        public View noMoreDataView;

        /**
         * The bind methods toggle both views together, so exactly one of them is visible.
         */
        public FooterHolder(View view)
        {
            super(view);
            noMoreDataView = view.findViewById(R.id.layout_no_more_data);
            loadingMoreView = view.findViewById(R.id.layout_loading_more);
        }
    }
    
    /**
     * Attached to the cart icon as its tag; the public fields give the cart listener both the
     * product and the row's picture view.
     */
    public class CartTag
    {
        public Merchandise merchandise;
        public SimpleDraweeView image;

        CartTag(Merchandise merchandise, SimpleDraweeView image)
        {
            this.merchandise = merchandise;
            this.image = image;
        }
    }
}
