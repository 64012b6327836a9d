/*
 * Feeds a RecyclerView with an optional header row, the merchandise rows in a list or grid layout,
 * and an optional footer row, through the count and view-type hooks of BaseMultiTypeAdapter. The
 * header count comes from hasHeader, the item count from the merchandises list and the footer
 * count from hasFooter: setMerchandises turns the footer on, clear drops the header and the list,
 * and hideFooter drops the list and the footer. The header view is captured when its holder is
 * built, so showLoading and hideLoading can later resize it through updateHeaderHeight. Binding an
 * item fills its image, tags, name, attributes, cart action and price, and rewraps the name once
 * its view has a measured width.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.adapter.BaseMultiTypeAdapter;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.floor.BaseHomeModule;
import com.rt.market.fresh.search.activity.FirstCategoryListActivity;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.search.bean.Corners;
import com.rt.market.fresh.search.bean.Merchandise;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

/**
 * 搜索项目列表适配器
 */
public class SearchResultAdapter extends BaseMultiTypeAdapter {

    /* 行视图宽度比 */
    public static final int SPAN_LIST = 1;
    /* 格视图宽度比 */
    public static final int SPAN_GRID = 2;

    /* 表项类型 */
    public static enum ItemType {
        /**
         * The values double as RecyclerView view types, so header 0 and footer 1 never collide
         * with the item types 2 and 3.
         */
        Header(0),
        Footer(1),
        List(2),
        Grid(3);

        public final int value;

        ItemType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants; a value matching none of them, e.g. 5, returns null.
         */
        public static ItemType fromValue(int type) {
            for (ItemType itemType : ItemType.values()) {
                if (itemType.value == type) {
                    return itemType;
                }
            }
            return null;
        }
    }

    /* 点击商项目时间监听 */
    private View.OnClickListener itemClickListener;
    /* 点击购物车时间监听 */
    private View.OnClickListener cartClickListener;

    private final Context context;
    private LayoutInflater inflater;

    /**
     * Read by getListItemViewType, getSpanSize and onBindItemViewHolder; setViewType does not
     * notify, so rows already bound keep their layout until the adapter is refreshed.
     */
    private ItemType viewType = ItemType.List;
    /* 商品图片地址前缀 */
    private String imagePrefix = null;
    private PriceFormatter priceFormatter = null;
    /* 表头高度 */
    private int headerHeight = 0;
    /**
     * Held in pixels, converted once in the setter, unlike headerHeight, which is held in dp and
     * converted each time it is applied.
     */
    private int headerMinHeight = 0;
    /* 是否正在加载更多的标志 */
    private boolean isLoadingMore = false;

    /**
     * Null until a header holder is built, and updateHeaderHeight does nothing until then; if
     * several header holders are built, the last one wins.
     */
    private View headerView;

	/* 是否显示尾部加载图示 */
    private boolean hasFooter = false;
    /* 是否有头部分隔条 */
    private boolean hasHeader = false;

    /**
     * Held by reference, so clear() empties the list object the caller passed in.
     */
    private ArrayList<Merchandise> merchandises;

    /**
     * Pixel sizes computed lazily on the first grid bind; zero means not yet computed.
     */
    private int gridEdgeSpacing;
    private int gridGapSpacing;
    private int gridItemHeight;

    /**
     * The context is kept for dp conversion and for the footer, which casts it to the hosting
     * activity.
     */
    public SearchResultAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        priceFormatter = new PriceFormatter(context);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCartClickListener(View.OnClickListener cartClickListener) {
        this.cartClickListener = cartClickListener;
    }

    public void setImagePrefix(String imagePrefix) {
        this.imagePrefix = imagePrefix;
    }

    /**
     * 显示表头的Header项
     */
    public void showHeader() {
        hasHeader = true;
    }

    @SuppressWarnings("unchecked")
    public void clear() {
        // hasFooter is left as it is, so the footer can remain as the only row after this.
        hasHeader = false;
        if (merchandises != null) {
            merchandises.clear();
            merchandises = null;
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void setMerchandises(ArrayList<Merchandise> merchandises) {
        // Any call turns the footer on, even with a null or empty list.
        hasFooter = true;
        this.merchandises = merchandises;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        // Drops the list as well, so at most the header row remains.
        merchandises = null;
        hasFooter = false;
        notifyDataSetChanged();
    }

    /**
     * 设置表头最小高度
     *
     * @param headerHeight dp高度值
     */
    public void setHeaderMinHeight(int headerHeight) {
        this.headerMinHeight = ConvertUtil.getInstance().dpToPx(context, headerHeight);
    }

    /**
     * 设置表头高度
     *
     * @param headerHeight dp高度值
     */
    public void setHeaderHeight(int headerHeight) {
        // Kept in dp; HeaderViewHolder and updateHeaderHeight convert it to pixels when they apply
        // it.
        this.headerHeight = headerHeight;
    }

    /**
     * 设置加载更多的标志
     *
     * @param isLoadingMore true 正在加载  false 停止加载
     */
    public void setLoadingMore(boolean isLoadingMore) {
        // Only showLoading and hideLoading read this flag; nothing is redrawn here.
        this.isLoadingMore = isLoadingMore;
    }

    @Override
    public int getHeaderViewType(int position) {
        return ItemType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ItemType.Footer.value;
    }

    @Override
    protected int getListItemViewType(int position) {
        return viewType.value;
    }

    @Override
    public int getHeaderCount() {
        return hasHeader ? 1 : 0;
    }

    @Override
    protected int getFooterCount() {
        return hasFooter ? 1 : 0;
    }

    @Override
    public int getListItemCount() {
        return merchandises != null ? merchandises.size() : 0;
    }

    /**
     * 判断当前显示列表视图否为指定类型视图
     *
     * @param type 需判断的视图
     */
    public boolean isViewType(ItemType type) {
        return viewType == type;
    }

    /**
     * 设置表项视图样式
     *
     * @param type 目标视图类型
     */
    public void setViewType(ItemType type) {
        viewType = type;
    }

    /**
     * In grid mode a product takes one of SPAN_GRID columns while the header and footer take the
     * full row; e.g. grid mode with a header and 10 items gives 2 for positions 0 and 11 and 1 for
     * positions 1 to 10. In list mode every position returns 1.
     */
    public int getSpanSize(int position) {
        int span = 1;
        int fullSpan;
        switch (viewType) {
            case List:
                fullSpan = SPAN_LIST;
                break;
            case Grid:
                fullSpan = SPAN_GRID;
                break;
            default:
                return span;
        }
        // 表头和表尾占满整行
        if (position < getHeaderCount()
                || position >= getHeaderCount() + getListItemCount()) {
            span = fullSpan;
        }
        return span;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(inflater.inflate(R.layout.view_search_item_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterViewHolder(inflater.inflate(R.layout.view_search_list_footer, parent, false));
    }

    /**
     * Every view type other than List gets the grid layout.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder;
        if (ItemType.List.value == viewType) {
            View v = inflater.inflate(R.layout.view_search_item_list, parent, false);
            viewHolder = new ItemViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.view_search_item_grid, parent, false);
            viewHolder = new ItemViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * The header carries no data; its size is set in the holder constructor and changed later
     * through updateHeaderHeight.
     */
    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * 表头视图
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Applied once, when the holder is built.
            if (headerMinHeight > 0) {
                itemView.setMinimumHeight(headerMinHeight);
            }
            if (headerHeight > 0) {
                itemView.setLayoutParams
                        (new ViewGroup.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT,
                                        ConvertUtil.getInstance().dpToPx(context, headerHeight)));
            }
            headerView = itemView;
        }
    }

    /**
     * 升级表头视图高度
     *
     * @param height 目标高度
     */
    public void updateHeaderHeight(int height) {
        // Skips non-positive heights, a height equal to the stored dp value, and the case where no
        // header view exists yet. E.g. with headerHeight 157, a call with 125 converts 125 dp to
        // pixels, writes it into the existing layout params and stores 125, so a repeated call
        // with 125 does nothing.
        if (height > 0
                && height != headerHeight
                && headerView != null) {
            int h = ConvertUtil.getInstance().dpToPx(context, height);
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            if (h != params.height) {
                params.height = h;
            }
            // Changing the params object in place does not trigger a new layout by itself, hence
            // the explicit request.
            headerView.requestLayout();
            headerHeight = height;
        }
    }

    /**
     * 显示Loading进度动画
     */
    public void showLoading() {
        //  如果有加载更多以及header的高度>0，则设置header的高度为loading高度
        if (isLoadingMore && headerHeight > 0) {
            // Runs only while loading more and only once a positive header height has been set;
            // 125 is smaller than the 157 used by hideLoading, so the header shrinks here.
            updateHeaderHeight(125);
        }
    }

    /**
     * 隐藏Loading进度动画
     */
    public void hideLoading() {
        //  如果没有加载更多以及header的高度>0，则设置header的高度为正常高度
        if (!isLoadingMore && headerHeight > 0) {
            // Restores the 157 dp height once loading has stopped, under the same positive-height
            // condition.
            updateHeaderHeight(157);
        }
    }

    /**
     * 表尾视图
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private View noMoreDataView;
        private View loadingMoreView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            noMoreDataView = itemView.findViewById(R.id.layout_no_more_data);
            loadingMoreView = itemView.findViewById(R.id.layout_loading_more);
        }
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Asks the hosting activity on each bind whether more pages can load, rather than reading
        // isLoadingMore.
        FooterViewHolder footer = (FooterViewHolder) holder;
        //  判断是否加载更多
        boolean loadMore = false;
        if (context != null) {
            // Any context that is not a SearchListActivity is cast to FirstCategoryListActivity,
            // so the adapter needs one of these two activities as its context.
            if (context instanceof SearchListActivity) {
                loadMore = ((SearchListActivity) context).loadMore();
            } else {
                loadMore = ((FirstCategoryListActivity) context).loadMore();
            }
        }
        //  根据条件展示"商品已经加载完毕"或"正在加载更多商品"
        if (loadMore) {
            footer.loadingMoreView.setVisibility(View.VISIBLE);
            footer.noMoreDataView.setVisibility(View.GONE);
        } else {
            footer.noMoreDataView.setVisibility(View.VISIBLE);
            footer.loadingMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * 商品表项
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView thumbnailView;
        private TextView picTagView;
        private TextView nameView;
        private TextView tagView;
        private TextView subTitleView;
        private LinearLayout attributesLayout;
        private TextView priceView;
        private TextView unitSlashView;
        private TextView unitView;
        private ImageView cartIcon;
        private TextView cartText;
        private View bottomLine;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            picTagView = (TextView) itemView.findViewById(R.id.tv_pic_tag);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            attributesLayout = (LinearLayout) itemView.findViewById(R.id.layout_attributes);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            unitSlashView = (TextView) itemView.findViewById(R.id.tv_unit_slash);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
            cartIcon = (ImageView) itemView.findViewById(R.id.iv_shop_cart);
            cartText = (TextView) itemView.findViewById(R.id.tv_shop_cart);
            bottomLine = itemView.findViewById(R.id.v_search_list_bottom_line);

            // Listeners are read when the holder is built, so they must be set before the
            // RecyclerView creates its holders; holders built earlier keep the value they saw.
            cartIcon.setOnClickListener(cartClickListener);
            // The item click listener can read the Merchandise from the row's tag, set on each
            // bind.
            itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Returns 0 when EmptyUtils reports the text as empty, otherwise the pixel width measured with
     * the view's own paint.
     */
    private float measureTextWidth(TextView textView, String text) {
        float width = 0;
        if (!EmptyUtils.isEmpty(text)) {
            Paint textPaint = textView.getPaint();
            width = textPaint.measureText(text, 0, text.length());
        }
        return width;
    }

    /**
     * 文本末尾添加...
     *
     * @param textView  需要测试的TextView
     * @param text      需要处理的文本
     * @param extraSize 计算文本宽度额外占据的宽度值
     */
    private void ellipsizeText(TextView textView, String text, float extraSize) {
        //计算view的宽度，并减去marginRight和marginLeft
        float maxTextWidth = DeviceInfo.getInstance().getScreenWidth() - extraSize - ConvertUtil.getInstance().dpToPx(context, (extraSize > 0 ? 13 : 0) + 144);
        //算出最大显示的字符数
        int maxLength = textView.getPaint().breakText(text, true, maxTextWidth, null);
        // The width limit is the screen width minus extraSize minus 144 dp, plus 13 dp more when
        // extraSize is positive; e.g. a 1080 px screen at density 3 with extraSize 0 gives 1080 -
        // 432 = 648 px. breakText returns how many characters fit that width, and one of them is
        // dropped to make room for the appended "...".
        if (maxLength < text.length()) {
            textView.setText(text.substring(0, maxLength - 1) + "...");
        } else {
            textView.setText(text);
        }
    }

    /**
     * 按控件可用宽度对文本手动换行
     */
    protected String wrapText(TextView textView) {
        // Needs a laid-out view: the available width is the view width minus its horizontal
        // padding, which is why it is called from a pre-draw listener.
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();

        float textWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Carriage returns are stripped so that CRLF and LF text split the same way.
        String[] lines = text.replaceAll("\r", "").split("\n");
        float width = 0;
        StringBuilder stb = new StringBuilder();

        for (String line : lines) {
            // A source line that fits is kept whole; only longer lines are broken character by
            // character.
            if (paint.measureText(line) <= textWidth)
                stb.append(line);
            else {
                width = 0;
                for (int j = 0; j != line.length(); ++j) {
                    char c = line.charAt(j);
                    float charWidth = paint.measureText(String.valueOf(c));
                    width += charWidth;
                    // The width == charWidth test keeps at least one character on each line even
                    // if that character alone is wider than the limit, so the j-- step below
                    // cannot loop forever.
                    if (width <= textWidth || width == charWidth) {
                        stb.append(c);
                    } else {
                        stb.append("\n");
                        // The overflowing character is processed again as the first one of the new
                        // line; e.g. with a 100 px limit and 30 px characters, the fourth
                        // character pushes the width to 120, a break is inserted and it restarts
                        // the next line at 30.
                        j--;
                        width = 0;
                    }
                }
            }
            // Each source line gets a trailing break; the last one is removed below unless the
            // text itself ended with a newline. split drops trailing empty strings, so "a\n"
            // yields "a\n" and "a" yields "a".
            stb.append("\n");
        }

        if (!text.endsWith("\n"))
            stb.deleteCharAt(stb.length() - 1);
        return stb.toString();
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions and an empty or missing list bind nothing and leave the holder's
        // previous content.
        if (merchandises == null || merchandises.size() == 0
                || position >= merchandises.size()) return;
        final Merchandise merchandise = merchandises.get(position);
        final ItemViewHolder item = (ItemViewHolder) holder;

        if (viewType == ItemType.Grid) {
            // 12 dp outer edges and an 11 dp gap between the two columns, converted to pixels
            // once.
            if (gridEdgeSpacing == 0)
                gridEdgeSpacing = ConvertUtil.getInstance().dpToPx(context, 12.0F);
            if (gridGapSpacing == 0)
                gridGapSpacing = ConvertUtil.getInstance().dpToPx(context, 11.0F);
            if (gridItemHeight == 0)
                gridItemHeight = (int) ((DeviceInfo.getInstance().getScreenWidth() - gridGapSpacing - gridEdgeSpacing * 2) / 2f);
            // Even positions get the outer edge on the left and half the gap on the right, odd
            // positions the mirror image, so the two halves of the gap meet between the columns.
            if (position % 2 == 0)
                item.itemView.setPadding(gridEdgeSpacing, 0, gridGapSpacing / 2, 0);
            else
                item.itemView.setPadding(gridGapSpacing / 2, 0, gridEdgeSpacing, 0);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) item.thumbnailView.getLayoutParams();
			layoutParams.height = gridItemHeight;
        }

        // The row tag carries the Merchandise for the item click listener.
        item.itemView.setTag(merchandise);

        // Pairs the product with its thumbnail; it is attached to the cart icon only for items
        // that can go into the cart.
        ItemTag tag = new ItemTag(merchandise, item.thumbnailView);
        // 商品图片

        if (EmptyUtils.isEmpty(imagePrefix)) {
            // With no prefix, sm_pic is used as the full address; otherwise the prefix is put in
            // front of it.
            item.thumbnailView.setImageURI(Uri.parse(merchandise.sm_pic));
        } else {
            item.thumbnailView.setImageURI(Uri.parse(imagePrefix + merchandise.sm_pic));
        }
        // 商品图片标签
        if (EmptyUtils.isEmpty(merchandise.corners)) {
            item.picTagView.setVisibility(View.GONE);
        } else {
            item.picTagView.setVisibility(View.VISIBLE);
            // Only the first corner entry is shown, with a gradient built from its two colors.
            Corners corner = merchandise.corners.get(0);
            item.picTagView.setText(corner.desc);
            Drawable gradient = BaseHomeModule.createGradientBackground(context, corner.startColor, corner.endColor);
            item.picTagView.setBackgroundDrawable(gradient);
        }
        // 商品名称标签
        if (EmptyUtils.isEmpty(merchandise.tags)) {
            item.tagView.setVisibility(View.GONE);
        } else {
            item.tagView.setVisibility(View.VISIBLE);
            // Only the first tag's name is shown.
            String tagText = merchandise.tags.get(0).name;
            item.tagView.setText(tagText);
        }
        // 商品名称
        String text = merchandise.sm_name;

        item.nameView.setText(text);


        // Wrapping waits for the pre-draw pass because the name view only has its width then; the
        // listener removes itself so it runs once per registration, and it returns true so the
        // current frame still draws.
        item.nameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                item.nameView.getViewTreeObserver().removeOnPreDrawListener(this);
                String wrapText = wrapText(item.nameView);
                // An empty result is not applied, so the name set above stays.
                if (!TextUtils.isEmpty(wrapText))
                    item.nameView.setText(wrapText);
                return true;
            }
        });


        // 商品描述子标题
        if (item.subTitleView != null) {
            // The layout may lack this view, in which case findViewById gives null, hence the
            // check above.
            item.subTitleView.setText(merchandise.subtitle);
        }
        // 商品描述
        if (EmptyUtils.isEmpty(merchandise.items)) {
            item.attributesLayout.setVisibility(View.GONE);
        } else {
            item.attributesLayout.setVisibility(View.VISIBLE);
            int attributesSize = merchandise.items.size();
            int childSize = item.attributesLayout.getChildCount();
            // Walks the TextViews the attributes layout already holds: attributes beyond the child
            // count are dropped, and children without an attribute, or with a null one, are
            // hidden; e.g. 2 attributes and 3 children hide the third child.
            for (int i = 0; i < childSize; i++) {
                View view = item.attributesLayout.getChildAt(i);
                if (i < attributesSize) {
                    String attributesString = merchandise.items.get(i);
                    if (attributesString != null) {
                        view.setVisibility(View.VISIBLE);
                        ((TextView) view).setText(attributesString);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
        // 商品操作
        if (merchandise.sale_type == 4) {
            //返回结果中sale_type值为4表示将要上市
            item.cartIcon.setVisibility(View.GONE);
            // Items for sale_type 4 show the sale type name in place of the cart icon.
            item.cartText.setVisibility(View.VISIBLE);
            item.cartText.setText(merchandise.sale_type_name);
        } else {
            item.cartText.setVisibility(View.GONE);
            item.cartIcon.setVisibility(View.VISIBLE);
            // The cart click listener reads this ItemTag to get both the product and its
            // thumbnail.
            item.cartIcon.setTag(tag);
        }

        // The price string is the currency symbol followed by sm_price, styled in the main color.
        item.priceView.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + merchandise.sm_price, context.getResources().getColor(R.color.color_main), 3, 0));
        // The slash and the unit are shown or hidden together, depending on whether sale_unit is
        // empty.
        if (EmptyUtils.isEmpty(merchandise.sale_unit)) {
            item.unitSlashView.setVisibility(View.GONE);
            item.unitView.setVisibility(View.GONE);
        } else {
            item.unitSlashView.setVisibility(View.VISIBLE);
            item.unitView.setVisibility(View.VISIBLE);
            item.unitView.setText(merchandise.sale_unit);
        }
    }

    /**
     * 商品Tag
     */
    public class ItemTag {
        /**
         * Pairs a product with the thumbnail view of the row it was bound to, so a click handler
         * on the cart icon gets both from a single tag.
         */
        public Merchandise merchandise;
        public SimpleDraweeView imageView;

        ItemTag(Merchandise merchandise, SimpleDraweeView imageView) {
            this.merchandise = merchandise;
            this.imageView = imageView;
        }
    }
}
