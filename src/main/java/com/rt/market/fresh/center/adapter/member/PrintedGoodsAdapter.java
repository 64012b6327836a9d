package com.rt.market.fresh.center.adapter.member;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.VipCardPrintedGoods;
import com.rt.market.fresh.center.callback.LoadMoreCallback;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.ObjectUtils;

/**
 * 会员卡页整版打印的商品，滑到最后一个时加载下一页
 */
public class PrintedGoodsAdapter extends RecyclerView.Adapter<PrintedGoodsAdapter.GoodsHolder> {

    private Context context;
    private LoadMoreCallback callback;
    private List<VipCardPrintedGoods.Merchandise> goods = new ArrayList<>();

    public PrintedGoodsAdapter(Context context, LoadMoreCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<VipCardPrintedGoods.Merchandise> list, int pageIndex) {
        if (pageIndex == 1) {
            goods.clear();
        }
        goods.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_member_printed_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        VipCardPrintedGoods.Merchandise merchandise = goods.get(position);
        if (!ObjectUtils.isEmpty(merchandise.sm_pic)) {
            holder.picView.setImageURI(Uri.parse(merchandise.sm_pic));
        }
        holder.nameView.setText(merchandise.sm_name);
        holder.priceView.setText(merchandise.sm_price + "/" + merchandise.sale_unit);
        if (position == goods.size() - 1 && callback.hasMore()) {
            callback.loadMore();
        }
    }

    static class GoodsHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView picView;
        TextView nameView;
        TextView priceView;

        GoodsHolder(View itemView) {
            super(itemView);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.img_printed_goods);
            nameView = (TextView) itemView.findViewById(R.id.tv_printed_goods_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_printed_goods_price);
        }
    }
}
