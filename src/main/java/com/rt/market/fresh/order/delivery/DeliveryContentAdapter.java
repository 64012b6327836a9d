/*
 * Shows a shipment's tracking history as one list item whose LinearLayout gets a row for each
 * FNShipDetail in shipDetails.shipList. Rows are built by hand in order, not as separate list
 * items. Each row pairs a time with a description and site. The first row is highlighted, gets a
 * different timeline icon and may carry the shipment notice as a bracketed, link-styled note. The
 * timeline connector above the first row and below the last row is hidden so the line starts and
 * ends at the outer points.
 */
package com.rt.market.fresh.order.delivery;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.FNShipDetail;
import com.rt.market.fresh.order.bean.FNShipDetails;
import com.rt.market.fresh.order.bean.FNShipNoticeInfo;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

/**
 * 物流包裹列表
 */
public class DeliveryContentAdapter extends BaseDeliveryAdapter {


    /**
     * Read on every bind. shipList must be non-null because its size() is called, and notice may
     * be null.
     */
    FNShipDetails shipDetails;

    public DeliveryContentAdapter(Context context, FNShipDetails shipDetails) {
        super(context);
        this.shipDetails = shipDetails;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_fn_delivery_content, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ContentViewHolder holder = (ContentViewHolder) viewHolder;
        // The holder can be bound again, so old rows are cleared first. Without this, each rebind
        // would add a second full copy of the history.
        holder.container.removeAllViews();
        ArrayList<FNShipDetail> shipList = shipDetails.shipList;
        LinearLayout tmpView;
        TextView tmpTextView;
        // An empty shipList leaves the container empty. Only the first row is given the highlight
        // colour.
        for (int i = 0; i < shipList.size(); i++) {
            tmpView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_fn_delivery_item, holder.container, false);
            tmpTextView = (TextView) tmpView.findViewById(R.id.date);
            tmpTextView.setText(shipList.get(i).shipTime);
            if (i == 0) {
                tmpTextView.setTextColor(ContextCompat.getColor(context, R.color.color_6679b3));
            }

            tmpTextView = (TextView) tmpView.findViewById(R.id.desc);
            String shipDesc = shipList.get(i).shipDesc;
            String shipSite = shipList.get(i).shipSite;
            FNShipNoticeInfo notice = this.shipDetails.notice;
            // The notice goes only into the first row, and only when it has non-empty content.
            // Otherwise the plain layout in the else branch is used.
            if (i == 0 && notice != null && !EmptyUtils.isEmpty(notice.content)) {
                final String content = notice.content;
                String urlName = notice.urlName;
                // Example: desc "A", content "B", urlName "C", site "D" gives "A【BC】D". The size
                // span then covers 0 to 5 ("A【BC】") and the clickable span covers 3 to 4, which is
                // just "C".
                String totalText = shipDesc + "【" + content + urlName + "】" + shipSite;
                SpannableString spannableString = new SpannableString(totalText);
                // Passing true makes 16 a dp size, and it applies to the description and bracketed
                // note but not the site.
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, (shipDesc + "【" + content + urlName + "】").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    // super keeps ClickableSpan's default link drawing, such as the underline, and
                    // then the link colour is replaced with color_blue.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(context, R.color.color_blue));
                    }
                }, (shipDesc + "【" + content).length(), (shipDesc + "【" + content + urlName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tmpTextView.setText(spannableString);
                // A ClickableSpan only gets touch events when the TextView uses
                // LinkMovementMethod.
                tmpTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Plain rows put four spaces between description and site, and only the
                // description is enlarged.
                String totalText = shipDesc + "    " + shipSite;
                SpannableString spannableString = new SpannableString(totalText);
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, shipDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tmpTextView.setText(spannableString);
            }
            if (i == 0) {
                tmpTextView.setTextColor(ContextCompat.getColor(context, R.color.color_6679b3));
            }

            // The first row gets the alternate centre icon and loses its top connector, so the
            // timeline begins at it.
            if (i == 0) {
                ImageView tmpImageView = (ImageView) tmpView.findViewById(R.id.ship_center);
                tmpImageView.setImageResource(R.drawable.icon_fn_wl2);
                View ship_top = tmpView.findViewById(R.id.ship_top);
                ship_top.setVisibility(View.INVISIBLE);
            }
            // With a single entry both this and the first-row branch apply, which hides both
            // connectors.
            if (i == shipList.size() - 1) {
                View ship_bottom = tmpView.findViewById(R.id.ship_bottom);
                ship_bottom.setVisibility(View.INVISIBLE);
            }

            holder.container.addView(tmpView);
        }
    }

    @Override
    public int getItemType() {
        // Type 2 matches typeTwo in the base class and differs from the title adapter's 1.
        return 2;
    }

    /**
     * The inflated item root is cast straight to LinearLayout, so the layout's root must be one.
     * Rows are added to it directly.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        public ContentViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView;
        }
    }

}
