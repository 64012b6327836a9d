/*
 * RecyclerView adapter for a home module's goods list, showing at most six goods, each in a tile
 * sized to a third of the screen width. For the first holders it creates, it waits for a global
 * layout pass to measure a tile. It then sets the RecyclerView's height to one tile, or to two
 * tiles plus 3dp when more than three goods are shown. Binding fills in the image, name, price and
 * unit, and passes the tile and its cart icon with the goods' data to the module click listener.
 */
package com.rt.market.fresh.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.floor.BaseHomeModule;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;

import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private BaseHomeModule.OnModuleClickListener clickListener;
    private HomeModule module;
    private PriceFormatter priceFormatter = null;

    /**
     * Set once a tile has been measured and the list height applied; until then, each new holder
     * registers another one-shot layout listener.
     */
    private boolean layoutDone = false;
    /**
     * The list whose height this adapter adjusts; when it is null, height fitting is skipped.
     */
    private RecyclerView recyclerView;

    public GoodsAdapter(Context context, HomeModule module, BaseHomeModule.OnModuleClickListener listener, RecyclerView recyclerView) {
        this.context = context;
        this.module = module;
        this.clickListener = listener;
        priceFormatter = new PriceFormatter(this.context);
        this.recyclerView = recyclerView;
        layoutDone = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_dayparting_list_item, parent, false);

        // Several holders can be created before the first layout pass, so more than one listener
        // may run; the llp.height check below skips setLayoutParams when the height already
        // matches.
        if (!layoutDone && recyclerView != null) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = view.getViewTreeObserver();
                    // The listener removes itself at once, so it runs at most one time per view,
                    // even when the height is still zero.
                    obs.removeGlobalOnLayoutListener(this);
                    int height = view.getHeight();
                    // A zero height means the view is not laid out yet; layoutDone stays false, so
                    // a later holder tries again.
                    if (height != 0) {
                        // Fit the list height to one row, or two rows when there are more than three items
                        ViewGroup.LayoutParams llp = recyclerView.getLayoutParams();
                        if (llp != null) {
                            if (getItemCount() > 3) {
                                // Example: with a 100px tile and 3dp equal to 9px, five goods give
                                // 100 * 2 + 9 = 209px.
                                height = (height * 2) + ConvertUtil.getInstance().dpToPx(context, 3.0F);
                            }
                            if (llp.height != height) {
                                llp.height = height;
                                recyclerView.setLayoutParams(llp);
                            }
                            layoutDone = true;
                        }

                    }
                }
            });
        }

        GoodsViewHolder vh = new GoodsViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder vh = (GoodsViewHolder) holder;
        // Position runs up to getItemCount() - 1, at most 5, so only the first six goods are read.
        HomeGoods goodsInfo = module.goodsList.get(position);

        loadImage(vh.imageView, goodsInfo.imgUrl);
        vh.nameView.setText(goodsInfo.title);

        // The price is prefixed with the currency symbol and styled in the main color.
        vh.priceView.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + goodsInfo.price, context.getResources().getColor(R.color.color_main), 4, 0));
        // The unit and its slash show together or not at all, and both are set on every bind
        // because holders are recycled.
        if (EmptyUtils.isEmpty(goodsInfo.unit)) {
            vh.unitSlashView.setVisibility(View.GONE);
            vh.unitView.setVisibility(View.GONE);
        } else {
            vh.unitSlashView.setVisibility(View.VISIBLE);
            vh.unitView.setVisibility(View.VISIBLE);
            vh.unitView.setText(goodsInfo.unit);
        }

        // Called on every bind with the current goods, since the holder may have shown other goods
        // before.
        clickListener.onLinkClickWithTag(vh.itemView, goodsInfo.linkUrl, "106032", goodsInfo.goodsID);
        clickListener.onGoodsClickWithParams(vh.cartView, goodsInfo, "100028", "YHBK", goodsInfo.goodsID, null);

    }

    /**
     * Skips loading when the URL is null or empty.
     */
    protected void loadImage(SimpleDraweeView sdv, String url) {
        if (!EmptyUtils.isEmpty(url)) {
            DraweeController dc = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
            sdv.setController(dc);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at six: eight goods give 6, four give 4.
        return module.goodsList.size() <= 6 ? module.goodsList.size() : 6;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;
        private TextView nameView;
        private TextView priceView;
        private TextView unitSlashView;
        private TextView unitView;
        private View cartView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            unitSlashView = (TextView) itemView.findViewById(R.id.tv_unit_slash);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
            cartView = itemView.findViewById(R.id.img_shop_cart);

            // Three items share the screen width
            int itemWidth = (int) ((DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx(context, 24.0F)) / 3.0F + 0.5F);
            // The tile width is applied only when the inflated view already has layout params.
            ViewGroup.LayoutParams params = this.itemView.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
            }
            // The image is square and 12dp narrower than the tile. With a 1080px screen at density
            // 3, the tile is (1080 - 72) / 3 + 0.5 = 336.5, truncated to 336, and the image is 336
            // - 36 = 300px.
            itemWidth -= ConvertUtil.getInstance().dpToPx(context, 12.0F);

            params = imageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
        }
    }
}
