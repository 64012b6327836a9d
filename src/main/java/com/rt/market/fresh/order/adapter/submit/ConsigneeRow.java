/*
 * Shows the recipient block of the submit page, choosing one of three layouts from the
 * consignee_type in the SubmitConsigneeInfo taken from the latest FMNetSubmit. updateConsignee
 * stores the data, getView inflates or reuses the layout and keeps its holder in a field, and
 * refresh binds the views; highlight reuses that holder to redraw the address in the main colour.
 * Each layout also rebinds the click on the whole block, which reports to the SubmitListener
 * through onAddressChanged with arguments specific to that type. The highlight flag stays set
 * across refreshes until a saved address is shown.
 */
package com.rt.market.fresh.order.adapter.submit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.order.submit.SubmitPresenter;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitConsigneeInfo;
import lib.core.util.EmptyUtils;

/**
 * 提交页面的收件人行
 * type:
 *      0: 新增地址使用第一个地址输入框形式
 *      1: 使用选中地址
 *      2: 使用地址选择输入框
 */

public class ConsigneeRow extends SubmitRow {

    // 新建地址
    private static final String TYPE_NEW = "0";

    // 已有收件人
    private static final String TYPE_SAVED = "1";

    // 选择收件人
    private static final String TYPE_CHOOSE = "2";

    /**
     * Holder of the view most recently bound by getView; highlight uses it to redraw without a new
     * getView call.
     */
    private ConsigneeHolder holder;
    private SubmitConsigneeInfo consignee;
    /**
     * Set only by highlight and cleared only when a saved address (TYPE_SAVED) is bound.
     */
    private boolean highlighted = false;
    private SubmitPresenter.SubmitListener callback;

    public ConsigneeRow(Context context, SubmitPresenter.SubmitListener callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * A null submit keeps the previous consignee, while a submit whose consignee_info is null
     * clears it, after which refresh changes only the address colour.
     */
    public void updateConsignee(FMNetSubmit submit) {
        if (submit != null) {
            consignee = submit.consignee_info;
        }
    }

    /**
     * Needs getView to have run first, because refresh writes through the holder field.
     */
    public void highlight() {
        highlighted = true;
        refresh();
    }

    @Override
    public int getType() {
        return SubmitRow.RowType.CONSIGNEE.getIndex();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_submit_consignee_row, parent, false);
            holder = new ConsigneeHolder();
            holder.consigneeLayout = (LinearLayout) view.findViewById(R.id.ll_consignee);
            holder.contactLayout = (LinearLayout) view.findViewById(R.id.ll_contact_info);
            holder.nameText = (TextView) view.findViewById(R.id.tv_consignee_name);
            holder.telText = (TextView) view.findViewById(R.id.tv_consignee_tel);
            holder.addressText = (TextView) view.findViewById(R.id.tv_consignee_address);
            view.setTag(holder);
        } else {
            // The cast relies on the recycled view having been inflated by this row, so its tag is
            // a ConsigneeHolder.
            holder = (ConsigneeHolder) view.getTag();
        }

        // Rebinding on every call is needed because a recycled view may hold another consignee's
        // text and click listener.
        refresh();

        return view;
    }

    private void refresh() {
        // When consignee is null or its type matches none of the three constants, the views keep
        // what they showed and only the colour step below runs.
        if (consignee != null) {
            String consignee_type = consignee.consignee_type;
            if (TYPE_NEW.equals(consignee_type)) {
                // New-address layout: a prompt in the address line, no contact line, and a click
                // that passes isFresh true with no address.
                holder.addressText.setText(R.string.submit_new_address);
                holder.contactLayout.setVisibility(View.GONE);
                bindClick(true, "", null);
            } else if (TYPE_SAVED.equals(consignee_type)) {
                // Showing a saved address clears any highlight, so the colour step below turns the
                // address black.
                highlighted = false;        // 去掉高亮状态
                holder.contactLayout.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(consignee.name);
                holder.telText.setVisibility(View.VISIBLE);
                holder.telText.setText(consignee.cellPhone);
                setAddressText(holder.addressText, consignee.tag, consignee.consignee_desc);

                // The current address is copied into an AddressInfo so the click can hand it to
                // the listener.
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.addrId = consignee.addrId;
                addressInfo.name = consignee.name;
                addressInfo.addr = consignee.consignee_desc;
                addressInfo.cellPhone = consignee.cellPhone;

                bindClick(false, "", addressInfo);
            } else if (TYPE_CHOOSE.equals(consignee_type)) {
                holder.addressText.setText(R.string.submit_choose_address);
                // Choose layout: the phone is always hidden, and consignee_desc goes into the name
                // view only when it is non-empty.
                holder.telText.setVisibility(View.GONE);

                if (!EmptyUtils.isEmpty(consignee.consignee_desc)) {
                    holder.contactLayout.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(consignee.consignee_desc);
                } else {
                    holder.contactLayout.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.GONE);
                }

                bindClick(false, "", null);
            }
        }

        // This runs for every type, so the address text colour follows the highlight flag even
        // when no layout branch matched.
        if (highlighted) {
            holder.addressText.setTextColor(context.getResources().getColor(R.color.color_main));
        } else {
            holder.addressText.setTextColor(context.getResources().getColor(R.color.color_black));
        }
    }

    /**
     * 点击收件人布局时通知回调
     */
    private void bindClick(final boolean isFresh, final String flag, final AddressInfo addressInfo) {
        // Each call replaces the block's previous listener, so only the arguments from the latest
        // refresh are delivered.
        holder.consigneeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is recorded with CrashTrail before the callback, and nothing is sent
                // when no callback was given.
                CrashTrail.getInstance().onClickEventEnter(view, ConsigneeRow.class);
                if (callback != null) {
                    callback.onAddressChanged(isFresh, flag, addressInfo);
                }
            }
        });
    }

    /**
     * 设置地址，有标签时标签部分单独着色
     */
    private void setAddressText(TextView addressText, String tag, String desc) {
        if (EmptyUtils.isEmpty(tag)) {
            addressText.setText(desc);
        } else {
            // The tag is formatted through submit_address_tag and followed by one space; the span
            // boundary is the length of that prefix.
            String tagStr = context.getString(R.string.submit_address_tag, tag) + " ";
            String complete = tagStr + desc;
            Spannable spannable = new SpannableString(complete);
            // With a 5-character prefix and a 10-character desc, the first span covers 0 to 5 in
            // color_ff6600 and the second 5 to 15 in black.
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff6600)), 0, tagStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_black)), tagStr.length(), complete.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            addressText.setText(spannable);
        }
    }

    /**
     * 收件信息ViewHolder
     */
    private class ConsigneeHolder {
        private LinearLayout consigneeLayout;   // 收件人布局
        private LinearLayout contactLayout;     // 联系人布局
        private TextView nameText;              // 联系人
        private TextView telText;               // 联系人电话
        private TextView addressText;           // 收货人地址
    }
}
