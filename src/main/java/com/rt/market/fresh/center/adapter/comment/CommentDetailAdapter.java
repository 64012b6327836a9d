package com.rt.market.fresh.center.adapter.comment;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.CommentDetailBean;

import lib.core.util.ObjectUtils;

/**
 * 评价详情：头部为配送服务与商品质量的评分，之后每个商品的评价内容与晒图
 */
public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GOOD = 1;

    private Context context;
    private CommentDetailBean bean;

    public CommentDetailAdapter(Context context) {
        this.context = context;
    }

    public void setData(CommentDetailBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bean == null ? 0 : bean.goods.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_GOOD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_comment_detail_header, parent, false));
        }
        return new GoodHolder(inflater.inflate(R.layout.item_comment_detail_good, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder header = (HeaderHolder) holder;
            if (bean.deliveryService != null) {
                header.deliveryBar.setRating(bean.deliveryService.star);
                header.deliveryText.setText(bean.deliveryService.content);
            }
            if (bean.goodQualityDetail != null) {
                header.qualityBar.setRating(bean.goodQualityDetail.star);
            }
        } else {
            GoodHolder goodHolder = (GoodHolder) holder;
            CommentDetailBean.Good good = bean.goods.get(position - 1);
            if (!ObjectUtils.isEmpty(good.img)) {
                goodHolder.goodImage.setImageURI(Uri.parse(good.img));
            }
            goodHolder.titleView.setText(good.title);
            goodHolder.typeView.setText(good.type == 0 ? "好评" : "差评");
            goodHolder.contentView.setText(good.content);
            goodHolder.photosLayout.removeAllViews();
            for (String photo : good.photos) {
                SimpleDraweeView image = (SimpleDraweeView) LayoutInflater.from(context)
                        .inflate(R.layout.item_comment_order_good, goodHolder.photosLayout, false);
                image.setImageURI(Uri.parse(photo));
                goodHolder.photosLayout.addView(image);
            }
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        RatingBar deliveryBar;
        RatingBar qualityBar;
        TextView deliveryText;

        HeaderHolder(View itemView) {
            super(itemView);
            deliveryBar = (RatingBar) itemView.findViewById(R.id.rb_comment_delivery);
            qualityBar = (RatingBar) itemView.findViewById(R.id.rb_comment_quality);
            deliveryText = (TextView) itemView.findViewById(R.id.tv_comment_delivery);
        }
    }

    private static class GoodHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView goodImage;
        TextView titleView;
        TextView typeView;
        TextView contentView;
        LinearLayout photosLayout;

        GoodHolder(View itemView) {
            super(itemView);
            goodImage = (SimpleDraweeView) itemView.findViewById(R.id.img_comment_good);
            titleView = (TextView) itemView.findViewById(R.id.tv_comment_good_title);
            typeView = (TextView) itemView.findViewById(R.id.tv_comment_type);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
            photosLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment_images);
        }
    }
}
