/*
 * Shows one gift line under a cart item from a ShopcartMerchandiseGift: a name, a picture loaded
 * from sm_pic, and a quantity-plus-spec text. When the gift has a tag, the name is drawn through
 * TagRenderer so the tag sits in front of it; otherwise the name is set as plain text. A tap on
 * the row is logged through CrashTrail and passed to CartActionListener.onGiftClick with the same
 * gift object. The gift and listener are fixed at construction.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.text.TagRenderer;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseGift;
import com.rt.market.fresh.shopcart.callback.CartActionListener;

import java.util.ArrayList;

import lib.core.util.EmptyUtils;

public class GiftItemDelegate extends ShopCartItemDelegate {

    private ShopcartMerchandiseGift gift;
    private CartActionListener listener;

    public GiftItemDelegate(Context context, ShopcartMerchandiseGift gift, CartActionListener listener) {
        super(context);
        this.gift = gift;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.shopcart_item_gift, parent, false);
        return new GiftHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftHolder giftHolder = (GiftHolder) holder;

        // TagRenderer takes a list, so the one total_tag_list value is wrapped in a single-element
        // list and rendered into nameView together with sm_name.
        if(!EmptyUtils.getInstance().isEmpty(gift.total_tag_list)){
            ArrayList<MTag> tags = new ArrayList<>();
            tags.add(gift.total_tag_list);
            TagRenderer.render(context, giftHolder.nameView, tags, gift.sm_name);
        }else{
            // With no tag the name is set directly, which replaces any tagged text left from an
            // earlier bind of a reused holder.
            giftHolder.nameView.setText(gift.sm_name);
        }

        // SimpleDraweeView loads the picture from the parsed URI.
        giftHolder.picView.setImageURI(Uri.parse(gift.sm_pic));
        // If specificate is text, the quantity and spec are joined with no separator, so 2 and
        // "kg" show as "2kg".
        giftHolder.specView.setText(gift.qty+gift.specificate);
        // A new listener is set on each bind; a null CartActionListener leaves the tap logged
        // only.
        giftHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, GiftItemDelegate.class);
                if (listener != null) {
                    listener.onGiftClick(gift);
                }
            }
        });
    }

    @Override
    public int getItemType() {
        return TYPE_GIFT;
    }

    private class GiftHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        SimpleDraweeView picView;
        TextView tagView;
        TextView specView;
        TextView nameView;

        public GiftHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            specView = (TextView) itemView.findViewById(R.id.txt_spec);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
