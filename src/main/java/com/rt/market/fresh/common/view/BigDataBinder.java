package com.rt.market.fresh.common.view;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.bean.BigDataBean;
import com.rt.market.fresh.common.bean.BigDataBlock;
import com.rt.market.fresh.common.bean.BigDataItem;
import com.rt.market.fresh.common.bigdata.BigDataRecLoader;
import com.rt.market.fresh.common.cart.CartAddFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.detail.activity.DetailActivity;

import java.util.List;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;

/**
 * 大数据推荐：按货品加载推荐商品，展示在容器中，可查看详情或加入购物车
 */
public class BigDataBinder {

    private FragmentActivity activity;
    private BigDataRecLoader loader;
    private ViewGroup container;
    private BigDataBean data;
    private SkuCheckCallback checkCallback;
    private ImageActionListener imageActionListener;

    /**
     * @param source 0:商详 1:购物车 2:支付成功
     */
    public BigDataBinder(FragmentActivity activity, int source) {
        this.activity = activity;
        loader = new BigDataRecLoader(source);
    }

    public void bindContainer(ViewGroup container) {
        this.container = container;
        showItems();
    }

    /**
     * 按单个货品加载推荐
     */
    public void requestData(String itemId, SkuCheckCallback callback) {
        checkCallback = callback;
        loader.loadByItem(itemId, recListener);
    }

    /**
     * 按多个货品加载推荐
     */
    public void bind(List<String> itemIds, SkuCheckCallback callback) {
        checkCallback = callback;
        bind(itemIds);
    }

    public void bind(List<String> itemIds) {
        loader.loadByItems(itemIds, recListener);
    }

    public void setImageActionListener(ImageActionListener listener) {
        imageActionListener = listener;
    }

    private ResponseCallback<BigDataBean> recListener = new ResponseCallback<BigDataBean>() {
        @Override
        public void onSucceed(int what, BigDataBean result) {
            data = result;
            showItems();
            if (checkCallback != null) {
                checkCallback.onChecked(hasItems());
            }
        }

        @Override
        public void onFailed(int what, int errorCode, String errorMsg) {
            data = null;
            showItems();
            if (checkCallback != null) {
                checkCallback.onChecked(false);
            }
        }
    };

    private boolean hasItems() {
        if (data == null || EmptyUtils.isEmpty(data.recommendList)) {
            return false;
        }
        for (BigDataBlock block : data.recommendList) {
            if (block != null && !EmptyUtils.isEmpty(block.MerchandiseList)) {
                return true;
            }
        }
        return false;
    }

    private void showItems() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (!hasItems()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout blocks = new LinearLayout(activity);
        blocks.setOrientation(LinearLayout.VERTICAL);
        for (BigDataBlock block : data.recommendList) {
            if (block == null || EmptyUtils.isEmpty(block.MerchandiseList)) {
                continue;
            }
            View blockView = inflater.inflate(R.layout.view_big_data_block, blocks, false);
            ((TextView) blockView.findViewById(R.id.tv_big_data_title)).setText(block.keyword);
            LinearLayout itemsLayout = (LinearLayout) blockView.findViewById(R.id.ll_big_data_items);
            for (BigDataItem item : block.MerchandiseList) {
                itemsLayout.addView(createItemView(inflater, itemsLayout, item));
            }
            blocks.addView(blockView);
        }
        container.addView(blocks, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createItemView(LayoutInflater inflater, ViewGroup parent, final BigDataItem item) {
        View itemView = inflater.inflate(R.layout.item_big_data, parent, false);
        final SimpleDraweeView picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_big_data_pic);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_big_data_name);
        TextView priceView = (TextView) itemView.findViewById(R.id.tv_big_data_price);
        ImageView addView = (ImageView) itemView.findViewById(R.id.iv_big_data_add);

        final String picUrl = data.picUrlBase + item.sm_pic;
        picView.setImageURI(picUrl);
        nameView.setText(item.sm_name);
        PriceFormatter formatter = new PriceFormatter(activity);
        priceView.setText(formatter.formatSpannable(formatter.getCurrencySymbol() + item.sm_price,
                activity.getResources().getColor(R.color.color_main), 4, 0));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BigDataBinder.class);
                DetailActivity.start(activity, item.sm_seq);
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BigDataBinder.class);
                CartAddFragment fragment = CartAddFragment.newInstance(CartAddFragment.ACTION_2, item.sm_seq, item, item.campaign_seq);
                fragment.show(activity.getSupportFragmentManager(), new CartAddListenerAdapter() {
                    @Override
                    public void onPopMessage(boolean handled) {
                        if (imageActionListener != null) {
                            imageActionListener.onImageAction(true, picView, picUrl);
                        }
                    }
                });
            }
        });
        return itemView;
    }

    /**
     * 推荐加载结果：是否有推荐商品
     */
    public interface SkuCheckCallback {
        void onChecked(boolean hasSku);
    }

    /**
     * 商品图片的动作（加入购物车时播放飞入动画）
     */
    public interface ImageActionListener {
        void onImageAction(boolean addCart, ImageView start, String imgUrl);
    }
}
