/*
 * Shows delivery addresses in a RecyclerView in five row forms: deliverable and undeliverable rows
 * for the address management list, the same pair for the address picker, and a title row. Each
 * AddressListItem's type field chooses the layout and the binder, so the list given to
 * setAddressList must already be ordered and typed by its owner. Binding fills in the name, masked
 * phone and address text, sets the row's AddressInfo as the tag of the clickable views, and
 * forwards clicks to an AddressActionListener. selectedAddress, set before binding, decides which
 * picker row shows the check icon.
 */
package com.rt.market.fresh.address.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.AddressListItem;

import java.util.List;

import lib.core.util.EmptyUtils;

/**
 * A raw RecyclerView.Adapter, so every bind method checks the holder's class before casting.
 */
public class AddressListAdapter extends RecyclerView.Adapter {
    /**
     * 可配送地址
     */
    public static final int TYPE_DISTRIBUTION = 1;
    /**
     * 标题
     */
    public static final int TYPE_TITLE = 2;
    /**
     * 不可配送地址
     */
    public static final int TYPE_NOT_DISTRIBUTION = 3;
    /**
     * 可配送地址(选地址页)
     */
    public static final int TYPE_ORDER_DISTRIBUTION = 4;

    /**
     * 不可配送地址(选地址页)
     */
    public static final int TYPE_ORDER_NOT_DISTRIBUTION = 5;

    /**
     * Used for inflating rows and for looking up the span colors.
     */
    private Context context;
    /**
     * Only read in bindTitle; changing it does not notify the adapter, so it applies from the next
     * bind.
     */
    private boolean showTitle = false;
    /**
     * Package-private; setAddressList assigns the list reference it is given. Each item's type
     * must be one of the TYPE_ constants.
     */
    List<AddressListItem> addressList;
    /**
     * May be null; every click handler checks it before calling.
     */
    private AddressActionListener listener;
    /**
     * Compared by addrId in bindOrderDistribution and passed to onLongClicked; null leaves every
     * picker row unchecked.
     */
    private AddressInfo selectedAddress;

    /**
     * Redraws everything with notifyDataSetChanged, since the new list can differ in length and in
     * row types.
     */
    public void setAddressList(List<AddressListItem> addressList) {
        this.addressList = addressList;
        notifyDataSetChanged();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public AddressListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so set it before setAddressList, or refresh afterwards, for the
     * check icons to update.
     */
    public void setSelectedAddress(AddressInfo addressInfo) {
        this.selectedAddress = addressInfo;
    }

    /**
     * Each viewType maps to its own layout and holder; each layout is inflated against parent
     * without being attached, which RecyclerView expects.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_DISTRIBUTION:
                viewHolder = new DistributionHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_distribution,
                        parent, false));
                break;
            case TYPE_TITLE:
                viewHolder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_title,
                        parent, false));
                break;
            case TYPE_NOT_DISTRIBUTION:
                viewHolder = new NotDistributionHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_not_distribution,
                        parent, false));
                break;

            case TYPE_ORDER_DISTRIBUTION:
                viewHolder = new OrderDistributionHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_order_distribution,
                        parent, false));
                break;

            case TYPE_ORDER_NOT_DISTRIBUTION:
                viewHolder = new OrderNotDistributionHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list_order_not_distribution,
                        parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Re-derives the type from the list, the same value that chose the holder, to pick the
        // binder.
        switch (getItemViewType(position)) {
            case TYPE_DISTRIBUTION:
                bindDistribution(holder, position);
                break;
            case TYPE_TITLE:
                bindTitle(holder, position);
                break;
            case TYPE_NOT_DISTRIBUTION:
                bindNotDistribution(holder, position);
                break;
            case TYPE_ORDER_DISTRIBUTION:
                bindOrderDistribution(holder, position);
                break;
            case TYPE_ORDER_NOT_DISTRIBUTION:
                bindOrderNotDistribution(holder, position);
                break;
            default:
                break;
        }
    }

    private void bindTitle(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            // When showTitle is false, the text is left untouched and keeps whatever the layout or
            // a recycled holder last showed.
            if (showTitle) {
                titleHolder.titleText.setText(R.string.address_list_item_title);
            }
        }
    }

    //订单地址列表 不可配送
    private void bindOrderNotDistribution(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderNotDistributionHolder) {
            // position indexes addressList directly because title rows are entries of the same
            // list, so no offset is needed.
            AddressListItem addressListItem = addressList.get(position);
            OrderNotDistributionHolder orderNotDistributionHolder = (OrderNotDistributionHolder) holder;
            orderNotDistributionHolder.nameText.setText(addressListItem.addressInfo.name);
            // The address line below joins addrMap and addr; with no addrType it is plain text,
            // otherwise highlightAddressWithStyle prefixes the bracketed type in grey, since
            // distribution is false here.
            orderNotDistributionHolder.phoneText.setText(addressListItem.addressInfo.maskCellPhone);
            //地址类型
            orderNotDistributionHolder.addressText.setText(EmptyUtils.isEmpty(addressListItem.addressInfo.addrType) ?
                            formatAddress(addressListItem.addressInfo.addrMap + addressListItem.addressInfo.addr, "".equals(addressListItem.addressInfo.isDefault)) :
                            highlightAddressWithStyle(addressListItem.addressInfo.addrType, addressListItem.addressInfo.addrMap + addressListItem.addressInfo.addr, "".equals(addressListItem.addressInfo.isDefault), false)
            );

            //长点击地址
            orderNotDistributionHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes the adapter's selectedAddress with false for an undeliverable row;
                    // returning false reports the long click as not consumed.
                    if (listener != null) {
                        listener.onLongClicked(v, selectedAddress, false);
                    }
                    return false;
                }
            });

            //地址Tag
            orderNotDistributionHolder.itemView.setTag(addressListItem.addressInfo);
            // The row carries this AddressInfo as its tag, set just above, so the address can be
            // reached from the view onNotDistributionAddressClicked receives.
            orderNotDistributionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click handler first calls CrashTrail's onClickEventEnter with the view
                    // and the adapter class, then forwards the click to the listener.
                    CrashTrail.getInstance().onClickEventEnter(view, AddressListAdapter.class);
                    if (listener != null) {
                        listener.onNotDistributionAddressClicked(view);
                    }
                }
            });

            //编辑事件
            orderNotDistributionHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                // Listeners and tags are set again on every bind, so a recycled holder's views
                // point at the row that is now shown.
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AddressListAdapter.class);
                    if (listener != null) {
                        listener.onEditClicked(view);
                    }
                }
            });
            //编辑Tag
            orderNotDistributionHolder.editLayout.setTag(addressListItem.addressInfo);
        }
    }

    //可配送(选地址)
    private void bindOrderDistribution(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderDistributionHolder) {
            AddressListItem addressListItem = addressList.get(position);
            // Besides the text, this row form shows a check icon for the selected address and a
            // divider decided by the item's hasDivider flag.
            OrderDistributionHolder orderDistributionHolder = (OrderDistributionHolder) holder;
            //地址标题
            orderDistributionHolder.nameText.setText(addressListItem.addressInfo.name);
            //手机号
            orderDistributionHolder.phoneText.setText(addressListItem.addressInfo.maskCellPhone);

            //当前选中的地址显示勾选图标
            boolean checked = selectedAddress != null && selectedAddress.addrId.equals(addressListItem.addressInfo.addrId);
            // checked calls equals on selectedAddress.addrId, so that id must be non-null whenever
            // selectedAddress is set; INVISIBLE, unlike GONE, keeps the icon's space reserved.
            orderDistributionHolder.checkIcon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            //地址类型
            orderDistributionHolder.addressText.setText(EmptyUtils.isEmpty(addressListItem.addressInfo.addrType) ?
                            formatAddress(addressListItem.addressInfo.addrMap + addressListItem.addressInfo.addr, "".equals(addressListItem.addressInfo.isDefault)) :
                            highlightAddressWithStyle(addressListItem.addressInfo.addrType, addressListItem.addressInfo.addrMap + addressListItem.addressInfo.addr, "".equals(addressListItem.addressInfo.isDefault), true)
            );

            //长点击地址
            orderDistributionHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Same as the undeliverable picker row, but reports true.
                    if (listener != null) {
                        listener.onLongClicked(v, selectedAddress, true);
                    }
                    return false;
                }
            });

            //地址Tag
            orderDistributionHolder.itemView.setTag(addressListItem.addressInfo);
            // A tap on a deliverable picker row goes to onClicked, not to
            // onNotDistributionAddressClicked.
            orderDistributionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AddressListAdapter.class);
                    if (listener != null) {
                        listener.onClicked(view);
                    }
                }
            });

            //编辑事件
            orderDistributionHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AddressListAdapter.class);
                    if (listener != null) {
                        listener.onEditClicked(view);
                    }
                }
            });
            //分割线
            orderDistributionHolder.divider.setVisibility(addressListItem.hasDivider ? View.VISIBLE : View.GONE);
            //编辑Tag
            orderDistributionHolder.editLayout.setTag(addressListItem.addressInfo);
        }
    }

    //不可配送
    private void bindNotDistribution(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotDistributionHolder) {
            AddressListItem addressListItem = addressList.get(position);
            // Management rows use highlightAddress, with no space after the bracket and a grey
            // prefix here, and tick the checkbox only when isDefault equals "1".
            NotDistributionHolder notDistributionHolder = (NotDistributionHolder) holder;
            //地址标题
            notDistributionHolder.nameText.setText(addressListItem.addressInfo.name);
            //手机号
            notDistributionHolder.phoneText.setText(addressListItem.addressInfo.maskCellPhone);
            //地址类型
            notDistributionHolder.addressText.setText(EmptyUtils.isEmpty(addressListItem.addressInfo.addrType) ?
                    addressListItem.addressInfo.addrMap + addressListItem.addressInfo.addr :
                    highlightAddress(addressListItem.addressInfo.addrType, addressListItem.addressInfo.addrMap + addressListItem.addressInfo.addr, false));
            //是否默认
            notDistributionHolder.checkBox.setChecked("1".equals(addressListItem.addressInfo.isDefault));
            //删除事件
            notDistributionHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                // onDeletClicked gets deleteLayout, whose tag, set below, is this row's
                // AddressInfo.
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AddressListAdapter.class);
                    if (listener != null) {
                        listener.onDeletClicked(view);
                    }
                }
            });
            //删除Tag
            notDistributionHolder.deleteLayout.setTag(addressListItem.addressInfo);
            //编辑事件
            notDistributionHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AddressListAdapter.class);
                    if (listener != null) {
                        listener.onEditClicked(view);
                    }
                }
            });
            //编辑Tag
            notDistributionHolder.editLayout.setTag(addressListItem.addressInfo);
        }
    }

    //可配送
    private void bindDistribution(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DistributionHolder) {
            AddressListItem addressListItem = addressList.get(position);
            // Deliverable management rows show the same text as undeliverable ones, but with an
            // orange prefix, a set-default action and a divider.
            DistributionHolder distributionHolder = (DistributionHolder) holder;
            //地址标题
            distributionHolder.nameText.setText(addressListItem.addressInfo.name);
            //手机号
            distributionHolder.phoneText.setText(addressListItem.addressInfo.maskCellPhone);
            //地址
            distributionHolder.addressText.setText(EmptyUtils.isEmpty(addressListItem.addressInfo.addrType) ?
                    addressListItem.addressInfo.addrMap + addressListItem.addressInfo.addr :
                    highlightAddress(addressListItem.addressInfo.addrType, addressListItem.addressInfo.addrMap + addressListItem.addressInfo.addr, true));
            //是否默认
            distributionHolder.checkBox.setChecked("1".equals(addressListItem.addressInfo.isDefault));
            //设为默认事件
            distributionHolder.defaultLayout.setOnClickListener(new View.OnClickListener() {
                // onDefaultChecked gets defaultLayout tagged with this AddressInfo; when binding,
                // this adapter sets the checkbox only from isDefault.
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AddressListAdapter.class);
                    if (listener != null) {
                        listener.onDefaultChecked(view);
                    }
                }
            });
            //设为默认Tag
            distributionHolder.defaultLayout.setTag(addressListItem.addressInfo);
            //删除事件
            distributionHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AddressListAdapter.class);
                    if (listener != null) {
                        listener.onDeletClicked(view);
                    }
                }
            });
            //删除Tag
            distributionHolder.deleteLayout.setTag(addressListItem.addressInfo);
            //编辑事件
            distributionHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AddressListAdapter.class);
                    if (listener != null) {
                        listener.onEditClicked(view);
                    }
                }
            });
            //分割线
            distributionHolder.divider.setVisibility(addressListItem.hasDivider ? View.VISIBLE : View.GONE);
            //编辑Tag
            distributionHolder.editLayout.setTag(addressListItem.addressInfo);
        }
    }

    /**
     * Zero rows while no list is set, so getItemViewType and the binders are not asked about any
     * position then.
     */
    @Override
    public int getItemCount() {
        return addressList == null ? 0 : addressList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type field; the -1 branch applies only while addressList is null,
        // when getItemCount reports no rows.
        return addressList == null ? -1 : addressList.get(position).type;
    }

    //可配送
    private class DistributionHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        CheckBox checkBox;
        LinearLayout defaultLayout;
        LinearLayout editLayout;
        LinearLayout deleteLayout;
        View divider;

        /**
         * Looks up the views once per holder, so binding only sets values.
         */
        public DistributionHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_cellphone);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            // iv_check is a CheckBox in the management layouts and an ImageView in the picker
            // layout, so each cast depends on the layout that holder inflates.
            checkBox = (CheckBox) itemView.findViewById(R.id.iv_check);
            defaultLayout = (LinearLayout) itemView.findViewById(R.id.layout_default);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_edit);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.layout_delete);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    //标题
    private class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    //不可配送
    private class NotDistributionHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        CheckBox checkBox;
        LinearLayout defaultLayout;
        LinearLayout editLayout;
        LinearLayout deleteLayout;

        /**
         * Same view ids as DistributionHolder, but without a divider.
         */
        public NotDistributionHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_cellphone);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            checkBox = (CheckBox) itemView.findViewById(R.id.iv_check);
            defaultLayout = (LinearLayout) itemView.findViewById(R.id.layout_default);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_edit);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.layout_delete);
        }
    }


    //可配送(选地址)
    private class OrderDistributionHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        ImageView checkIcon;
        LinearLayout editLayout;
        View divider;

        public OrderDistributionHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_cellphone);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_edit);
            divider = itemView.findViewById(R.id.divider);
        }
    }


    //不可配送(选地址)
    private class OrderNotDistributionHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        LinearLayout editLayout;

        /**
         * The smallest row form: no check, default, delete or divider views.
         */
        public OrderNotDistributionHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_cellphone);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layout_edit);
        }
    }

    /**
     * Builds "[" + type + "]" + address and colors the first type.length() + 2 characters, the
     * brackets plus the type: for type Home and address Main St, the text is [Home]Main St and
     * indices 0 to 6 cover [Home]. The color is orange for deliverable rows and light grey
     * otherwise.
     */
    private SpannableStringBuilder highlightAddress(String type, String address, boolean distribution) {
        SpannableStringBuilder builder = new SpannableStringBuilder("[" + type + "]" + address);
        ForegroundColorSpan span = new ForegroundColorSpan(distribution ?
                context.getResources().getColor(R.color.color_ff6600) :
                context.getResources().getColor(R.color.color_light_grey));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the prefix uncolored.
        builder.setSpan(span, 0, type.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Returns the same list the adapter binds from, so changes made to it show only after a
     * notify.
     */
    public List<AddressListItem> getAddressList() {
        return addressList;
    }

    /**
     * Every callback except onLongClicked gets only the clicked View; the row's AddressInfo is
     * that view's tag.
     */
    public interface AddressActionListener {
        /**
         * 长按手势回调
         */
        void onLongClicked(View view, AddressInfo addressInfo, boolean isDistribution);

        /**
         * item的点击事件回调
         */
        void onClicked(View view);

        /**
         * 编辑事件
         */
        void onEditClicked(View view);

        /**
         * 设置默认
         */
        void onDefaultChecked(View view);

        /**
         * 删除地址点击事件
         */
        void onDeletClicked(View view);

        /**
         * 不可配送地址的事件
         */
        void onNotDistributionAddressClicked(View view);
    }

    private String formatAddress(String address, boolean isDefault) {
        return isDefault ?
                "" + (address) :
                "" + (address);
    }

    /**
     * The picker variant of highlightAddress: a space follows the closing bracket, but the span
     * still ends at type.length() + 2, so the space stays uncolored. For type Home, the text is
     * [Home] Main St and indices 0 to 6 are colored.
     */
    private SpannableStringBuilder highlightAddressWithStyle(String type, String address, boolean isDefault, boolean distribution) {
        SpannableStringBuilder builder = new SpannableStringBuilder("[" + type + "] " + (isDefault ? "" : "") + address);
        ForegroundColorSpan span = new ForegroundColorSpan(distribution ?
                context.getResources().getColor(R.color.color_ff6600) :
                context.getResources().getColor(R.color.color_light_grey));
        builder.setSpan(span, 0, type.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
