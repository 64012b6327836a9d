/*
 * Renders one address entry from item.addressInfo as a list row: name, masked phone, a bracketed
 * type tag, the combined address text, a check mark and a divider. Views are cached in
 * AddressViewHolder. Click handlers are attached once in onCreateViewHolder, while the AddressInfo
 * they report is stored as a view tag in onBindViewHolder. A tap therefore reports whatever entry
 * was last bound to that holder. A row tap goes to onAddressClick and a tap on the edit area goes
 * to onAddressDelete.
 */
package com.rt.market.fresh.address.select.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.HomeAddressAddressItem;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.address.adapter.builder.AddressItemBuilder.AddressItemActionListener;
import lib.core.util.EmptyUtils;

public class AddressItem extends AddressItemBase {
    /**
     * May be null. Each click handler checks it first, so a row built without a listener ignores
     * taps.
     */
    private AddressItemActionListener listener;

    /**
     * Read only at bind time. If it or its addressInfo is null, binding stops before any view or
     * tag is changed.
     */
    HomeAddressAddressItem item;

    public AddressItem(Context context, HomeAddressAddressItem item, AddressItemActionListener listener) {
        super(context);
        this.listener = listener;
        this.item = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_select_address_address, parent, false);
        AddressViewHolder viewHolder = new AddressViewHolder(view);
        // The handler reads the AddressInfo from the view tag instead of capturing item, so a
        // recycled holder reports the entry bound to it most recently. Before the first bind the
        // tag is null.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,AddressItem.class);
                if (listener != null) {
                    listener.onAddressClick((AddressInfo) view.getTag());
                }
            }
        });
        // The edit area reports onAddressDelete with the same tagged AddressInfo that the row
        // click uses.
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,AddressItem.class);
                if (listener != null) {
                    listener.onAddressDelete((AddressInfo) view.getTag());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returning here also skips setting the tags, so a recycled holder keeps the tags and
        // texts of its previous entry.
        if (item == null || item.addressInfo == null) {
            return;
        }

        AddressViewHolder viewHolder = (AddressViewHolder) holder;

        if (!EmptyUtils.isEmpty(item.addressInfo.name)) {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(item.addressInfo.name);
        } else {
            viewHolder.nameText.setVisibility(View.GONE);
        }

        // Visibility is decided by cellPhone, but the text shown is maskCellPhone.
        if (!EmptyUtils.isEmpty(item.addressInfo.cellPhone)) {
            viewHolder.cellPhoneText.setVisibility(View.VISIBLE);
            viewHolder.cellPhoneText.setText(item.addressInfo.maskCellPhone);
        } else {
            viewHolder.cellPhoneText.setVisibility(View.GONE);
        }

        if (!EmptyUtils.isEmpty(item.addressInfo.addrType)) {
            viewHolder.addressTagText.setVisibility(View.VISIBLE);
            // The tag is wrapped in square brackets, so addrType "Home" is shown as "[Home]".
            viewHolder.addressTagText.setText("[" + item.addressInfo.addrType + "]");
        } else {
            viewHolder.addressTagText.setVisibility(View.GONE);
        }

        if (!EmptyUtils.isEmpty(item.addressInfo.addr)) {
            viewHolder.addressText.setVisibility(View.VISIBLE);
            // Visibility depends only on addr. The shown text is addrMap followed directly by addr
            // with no separator, so "A Road " + "No.5" gives "A Road No.5".
            viewHolder.addressText.setText(item.addressInfo.addrMap + item.addressInfo.addr);
        } else {
            viewHolder.addressText.setVisibility(View.GONE);
        }

        // Both click handlers from onCreateViewHolder read these tags.
        viewHolder.itemView.setTag(item.addressInfo);
        viewHolder.editLayout.setTag(item.addressInfo);

        // The check is shown only when the current address id is non-empty and equals addrId.
        // equals is called on the helper's id, so a null addrId simply hides the check. INVISIBLE
        // keeps the image's space so the row width does not change between checked and unchecked
        // rows.
        if (!EmptyUtils.isEmpty(LocationHelper.getInstance().getAddressId())) {
            viewHolder.checkImage.setVisibility(LocationHelper.getInstance().getAddressId().equals(item.addressInfo.addrId) ? View.VISIBLE : View.INVISIBLE);
        } else {
            viewHolder.checkImage.setVisibility(View.INVISIBLE);
        }
        viewHolder.divider.setVisibility(item.hasDivider ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemType() {
        // This view-type constant tells the row kinds apart; the other item classes here return 1,
        // 2, 3, 5 and 6.
        return 4;
    }

    private class AddressViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView nameText;
        private TextView cellPhoneText;
        private TextView addressTagText;
        private TextView addressText;
        private ImageView checkImage;
        private LinearLayout editLayout;

        public AddressViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            cellPhoneText = (TextView) view.findViewById(R.id.tv_cellphone);
            addressTagText = (TextView) view.findViewById(R.id.tv_address_tag);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            checkImage = (ImageView) view.findViewById(R.id.iv_check);
            editLayout = (LinearLayout) view.findViewById(R.id.layout_edit);
        }
    }
}
