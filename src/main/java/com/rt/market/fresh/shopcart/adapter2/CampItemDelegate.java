/*
 * Shows one promotion header row built from a single CampDataInfo: an optional tag, the name
 * parsed as HTML, and either a collect description or an arrow. A click on the row is logged
 * through CrashTrail and then passed to CartActionListener.onCampClick with the same camp object.
 * The camp and listener are fixed at construction, so every holder this delegate binds shows the
 * same data.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.text.TagRenderer;
import com.rt.market.fresh.shopcart.bean.CampDataInfo;
import com.rt.market.fresh.shopcart.callback.CartActionListener;

import java.util.ArrayList;

import lib.core.util.EmptyUtils;

public class CampItemDelegate extends ShopCartItemDelegate {

    private CampDataInfo camp;
    private CartActionListener listener;

    public CampItemDelegate(Context context, CampDataInfo camp, CartActionListener listener) {
        super(context);
        this.camp = camp;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // View.inflate with a null root gives the item view no layout params from the RecyclerView
        // at inflate time.
        View itemView = View.inflate(parent.getContext(), R.layout.shopcart_item_camp, null);
        return new CampHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CampHolder campHolder = (CampHolder) holder;

        // TagRenderer takes a list, so the single type_tags value is wrapped in a one-element list
        // and rendered with an empty text.
        if(!EmptyUtils.getInstance().isEmpty(camp.type_tags)){
            ArrayList<MTag> tags = new ArrayList<>();
            tags.add(camp.type_tags);
            campHolder.tagView.setVisibility(View.VISIBLE);
            TagRenderer.render(context, campHolder.tagView, tags, "");
        }else{
            // INVISIBLE, unlike GONE, keeps the tag's space in the layout, so the other views do
            // not shift when there is no tag.
            campHolder.tagView.setVisibility(View.INVISIBLE);
        }

        // When camp_name is empty the name view is not touched, so it keeps the text it already
        // had.
        if(!EmptyUtils.getInstance().isEmpty(camp.camp_name)){
            campHolder.nameView.setText(Html.fromHtml(camp.camp_name));
        }

        // The coupon text and the arrow are mutually exclusive: a non-empty camp_collect_desc
        // shows the text and hides the arrow, otherwise the arrow shows.
        if(!EmptyUtils.getInstance().isEmpty(camp.camp_collect_desc)){
            campHolder.couponView.setVisibility(View.VISIBLE);
            campHolder.couponView.setText(camp.camp_collect_desc);
            campHolder.arrowView.setVisibility(View.GONE);
        }else{
            campHolder.couponView.setVisibility(View.GONE);
            campHolder.arrowView.setVisibility(View.VISIBLE);
        }

        // A new click listener is set on every bind and replaces the one from the previous bind.
        campHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CampItemDelegate.class);
                // With no listener a click is only logged.
                if (listener != null) {
                    listener.onCampClick(camp);
                }
            }
        });
    }

    @Override
    public int getItemType() {
        return TYPE_CAMP;
    }

    private class CampHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        TextView tagView;
        TextView couponView;
        TextView nameView;
        ImageView arrowView;

        public CampHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            couponView = (TextView) itemView.findViewById(R.id.tv_cou);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            arrowView = (ImageView) itemView.findViewById(R.id.img_arrow);
        }
    }

}
