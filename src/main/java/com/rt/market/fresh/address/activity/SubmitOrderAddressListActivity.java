/*
 * Shows the user's saved addresses while an order is being submitted, and returns the chosen
 * address id to the activity that launched it. A list request fills a shared item list that the
 * adapter renders as normal and unusable groups, and taps, long presses and edit clicks come back
 * through the adapter listener. Picking an address first asks the server which shop serves it: the
 * order's own shop returns "addrId" with RESULT_OK, while another shop offers to switch shop and
 * open the cart instead. Long presses may open dialogs that set a default or delete an address,
 * and results from the add or edit screens are forwarded straight back to the caller.
 */
package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.adapter.AddressListAdapter;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.AddressListItem;
import com.rt.market.fresh.address.bean.RespAddressList;
import com.rt.market.fresh.address.bean.RespDefaultAddress;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * @Description 提交订单时选择收货地址的列表界面
 */
@Instrumented
public class SubmitOrderAddressListActivity extends BaseSearchActivity implements
    AddressListAdapter.AddressActionListener {

    /**
     * Request codes used to launch the add and edit screens; onActivityResult matches on them to
     * forward the new address id.
     */
    public static final int REQUEST_CODE_ADD_ADDRESS = 1001;
    public static final int REQUEST_CODE_EDIT_ADDRESS = 1002;
    private TextView btnAddAddress;
    private LinearLayout layoutAddressList;
    private LinearLayout layoutNoAddress;

    /**
     * Shop id from the launching intent; selectAddress compares the served shop against it, and it
     * is passed to the add and edit screens.
     */
    private String shopId;
    /**
     * Address preselected by the caller, handed to the adapter as the selected one; it stays null
     * when the intent is null.
     */
    private AddressInfo addressInfo;

    private RecyclerView recyclerView;
    private AddressListAdapter adapter;

    /**
     * One API object shared by every request this screen makes.
     */
    AddressApi addressRequest = new AddressApi();

    /**
     * Rows for the adapter, cleared and refilled by showAddressList on each successful list load;
     * the adapter is given this same list object.
     */
    private List<AddressListItem> addressItems = new ArrayList<AddressListItem>();

    /**
     * @param activity activity
     * @param shopId   门店id
     * @param info     选中地址对象
     */
    public static void start(Activity activity, String shopId, AddressInfo info, int requestCode) {
        // Starts the picker for a result; the two extras use the keys parseIntent reads back, and
        // the caller later receives the address id under "addrId" with RESULT_OK for requestCode.
        Intent intent = new Intent(activity, SubmitOrderAddressListActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("addressInfo", info);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the extras written by start; the AddressInfo extra is read back as a Serializable, so
     * it must have been stored as one.
     */
    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (intent != null) {
            shopId = intent.getExtras().getString("shopId");
            addressInfo = (AddressInfo) intent.getSerializableExtra("addressInfo");
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.submit_order_address_list_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_order_address_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        layoutAddressList = (LinearLayout) findViewById(R.id.layout_address_list);
        layoutNoAddress = (LinearLayout) findViewById(R.id.layout_no_address);
        recyclerView = (RecyclerView) findViewById(R.id.rv_address);
        btnAddAddress = (TextView) findViewById(R.id.btn_add_address);

        // The adapter is told the preselected address here, which relies on addressInfo having
        // already been read by parseIntent.
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
        adapter = new AddressListAdapter(AppContext.getContext());
        adapter.setListener(this);
        adapter.setSelectedAddress(addressInfo);
        adapter.setShowTitle(true);
        recyclerView.setAdapter(adapter);

        // Opens the add screen for this shop; its result comes back as REQUEST_CODE_ADD_ADDRESS
        // and onActivityResult forwards it to the caller.
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, SubmitOrderAddressListActivity.class);
                //点击添加收货地址
                AddAddressActivity.startForAddInShop(SubmitOrderAddressListActivity.this, shopId, SubmitOrderAddressListActivity.REQUEST_CODE_ADD_ADDRESS);
                trackClick("2", "100112", -1, null);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestAddressList();
    }

    /**
     * Fetches both address groups for the shop LocationHelper currently holds, not the shopId
     * extra. It shows the list if either group has entries and the empty layout otherwise. A
     * loading indicator covers the request from start to finish, and a failure only shows the
     * server message, leaving the current view as it was. Also called after a successful delete to
     * refresh the list.
     */
    public void requestAddressList() {
        addressRequest.getAddressList(1, LocationHelper.getInstance().getShopInfo().shopId, new ResponseCallback<RespAddressList>() {
            @Override
            public void onSucceed(int tag, RespAddressList data) {
                super.onSucceed(tag, data);
                if ((data.addrList != null && data.addrList.size() > 0) ||
                    (data.unAddrList != null && data.unAddrList.size() > 0)) {
                    showAddressList(data);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFailed(int tag, int statusCode, String msg) {
                super.onFailed(tag, statusCode, msg);
                ToastUtil.showShort(msg);
            }

            @Override
            public void onRequestStart(int requestId) {
                super.onRequestStart(requestId);
                LoadingManager.getInstance().show(SubmitOrderAddressListActivity.this,
                    0);
            }

            @Override
            public void onResponseFinish(int requestId) {
                super.onResponseFinish(requestId);
                LoadingManager.getInstance().dismiss(SubmitOrderAddressListActivity.this,
                    true);
            }
        });
        // Recorded on every call, including the reload after a delete, not only when the screen
        // opens.
        trackClick("1", "100108", -1, null);
    }

    /**
     * Switches to the list layout, then clears and refills addressItems before notifying the
     * adapter, so rows from an earlier load do not remain.
     */
    private void showAddressList(RespAddressList data) {
        layoutAddressList.setVisibility(View.VISIBLE);
        layoutNoAddress.setVisibility(View.GONE);

        addressItems.clear();
        buildAddressItems(data.addrList, data.unAddrList);
        adapter.setAddressList(addressItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the layouts change; rows from an earlier load stay in the adapter but are hidden.
     */
    private void showEmptyView() {
        layoutAddressList.setVisibility(View.GONE);
        layoutNoAddress.setVisibility(View.VISIBLE);
    }

    /**
     * Flattens the two groups into adapter rows: one type 4 row per normal address, then, if any
     * unusable addresses exist, a type 2 row with no address followed by one type 5 row each. For
     * normal [A, B] and unusable [C] the result is 4:A, 4:B, 2:-, 5:C, with B's divider turned
     * off. With no normal addresses and unusable [C, D] it is 2:-, 5:C, 5:D. Rows are appended, so
     * the caller must clear addressItems first.
     */
    private void buildAddressItems(List<AddressInfo> normalList,
                                   List<AddressInfo> unusefulList) {
        AddressListItem dataItem = null;
        if (normalList != null && normalList.size() > 0) {
            for (AddressInfo addressInfo : normalList) {
                dataItem = new AddressListItem(4, addressInfo);
                addressItems.add(dataItem);
            }
            //将列表中最后一个divider去掉
            if (addressItems != null && addressItems.size() > 0) {
                addressItems.get(addressItems.size() - 1).hasDivider = false;
            }
            // The unusable group is only appended when it has entries, so a type 2 row never
            // appears without type 5 rows after it.
            if (unusefulList != null && unusefulList.size() > 0) {
                if (addressItems != null && addressItems.size() > 0) {
                    addressItems.get(addressItems.size() - 1).hasDivider = false;
                }
                dataItem = new AddressListItem(2, null);
                addressItems.add(dataItem);
                for (AddressInfo addressInfo : unusefulList) {
                    dataItem = new AddressListItem(5, addressInfo);
                    addressItems.add(dataItem);
                }
            }
        } else {
            // Same rows as above, starting with the type 2 row because no normal rows come before
            // it.
            if (unusefulList != null && unusefulList.size() > 0) {
                dataItem = new AddressListItem(2, null);
                addressItems.add(dataItem);
                for (AddressInfo addressInfo : unusefulList) {
                    dataItem = new AddressListItem(5, addressInfo);
                    addressItems.add(dataItem);
                }
            }
        }
    }

    /**
     * The row's view tag carries its AddressInfo; selectAddress decides whether to return it or
     * offer a shop switch.
     */
    @Override
    public void onClicked(View addressView) {
        selectAddress((AddressInfo) addressView.getTag());
        trackClick("2", "100109", -1, null);
    }

    /**
     * Opens the edit screen for the tapped address; a successful edit is forwarded to the caller
     * in the same way as a new address.
     */
    @Override
    public void onEditClicked(View editTextView) {
        AddressInfo addressInfo = (AddressInfo) editTextView.getTag();
        AddAddressActivity.startForEditInShop(this,
            shopId,
            addressInfo,
            REQUEST_CODE_EDIT_ADDRESS);
        //点击编辑收货地址
        trackClick("2", "100111", -1, null);
    }

    /**
     * The adapter's delete and default-check callbacks do nothing here; deleting and setting a
     * default go through the long-press dialogs instead.
     */
    @Override
    public void onDeletClicked(View setDefaultIcon) {
    }

    @Override
    public void onDefaultChecked(View view) {
    }

    /**
     * Chooses a dialog from two flags: whether the pressed address is the default (isDefault
     * equals "1") and whether its addrId matches shopAddress. Default and matching opens nothing,
     * matching only offers setting it as default, default only offers deletion, and neither offers
     * both. isSetDefault is passed through and decides what setting a default does. When
     * shopAddress is given, the pressed address must have a non-null addrId.
     */
    @Override
    public void onLongClicked(View addressView, AddressInfo shopAddress, boolean isSetDefault) {
        AddressInfo currentAddress = (AddressInfo) addressView.getTag();

        boolean isCurrentDefault = "1".equals(currentAddress.isDefault);
        boolean isCurrentEqualShopAddress = false;
        // With no shopAddress the pressed address never counts as matching, so only the default
        // flag picks the dialog.
        if (shopAddress != null) {
            isCurrentEqualShopAddress = currentAddress.addrId.equals(shopAddress.addrId);
        }
        if (isCurrentDefault && isCurrentEqualShopAddress) { //如果是默认地址也是选中地址,长按不弹出框
            return;
        }
        if (isCurrentEqualShopAddress && !isCurrentDefault) { //如果是选中地址不是默认地址
            showChoiceDialog(true, false, isSetDefault, currentAddress);
        } else if (!isCurrentEqualShopAddress && isCurrentDefault) { //如果是默认地址不是选中地址
            showChoiceDialog(false, true, isSetDefault, currentAddress);
        } else if (!isCurrentEqualShopAddress && !isCurrentDefault) { //既不是默认地址也不是选中地址
            showChoiceDialog(true, true, isSetDefault, currentAddress);
        }
    }

    /**
     * For an address in the unusable group, asks the server which shop serves it. If one does, it
     * offers to switch to that shop without comparing it to the order's shop; otherwise it shows
     * the not-served toast. A row with no address in its tag goes straight to that toast. The
     * click is tracked in every case.
     */
    @Override
    public void onNotDistributionAddressClicked(View view) {
        final AddressInfo currentAddress = (AddressInfo) view.getTag();
        if (currentAddress != null) {
            addressRequest.checkAddressDistribution(currentAddress.addrId, new ResponseCallback<RespIsDistribution>() {
                @Override
                public void onSucceed(int tag, RespIsDistribution data) {
                    super.onSucceed(tag, data);
                    if (data.shopInfo != null && !EmptyUtils.isEmpty(data.shopInfo.shopId)) {
                        showDistributionDialog(currentAddress, data.shopInfo);
                    } else {
                        ToastUtil.showShort(R.string.submit_order_address_list_not_distribution_toast);
                    }
                }

                @Override
                public void onFailed(int tag, int statusCode, String msg) {
                    super.onFailed(tag, statusCode, msg);
                    ToastUtil.showShort(msg);
                }

                @Override
                public void onRequestStart(int requestId) {
                    super.onRequestStart(requestId);
                    LoadingManager.getInstance().show(SubmitOrderAddressListActivity.this,
                        0);
                }

                @Override
                public void onResponseFinish(int requestId) {
                    super.onResponseFinish(requestId);
                    LoadingManager.getInstance().dismiss(SubmitOrderAddressListActivity.this,
                        true);
                }
            });
        } else {
            ToastUtil.showShort(R.string.submit_order_address_list_not_distribution_toast);
        }

        trackClick("2", "100110", -1, null);
    }

    /**
     * Asks the server which shop delivers to the address. If it is the order's shop, the shop and
     * address are stored in LocationHelper and the id is returned with RESULT_OK. A different shop
     * opens the switch dialog, and no shop (null info or empty id) shows the not-served toast. A
     * null address does nothing.
     */
    private void selectAddress(final AddressInfo currentAddress) {
        if (currentAddress != null) {
            addressRequest.checkAddressDistribution(currentAddress.addrId, new ResponseCallback<RespIsDistribution>() {
                @Override
                public void onSucceed(int tag, RespIsDistribution data) {
                    super.onSucceed(tag, data);
                    if (data.shopInfo != null && !EmptyUtils.isEmpty(data.shopInfo.shopId)) {
                        // Comparing with the shopId extra, not LocationHelper's current shop,
                        // decides whether the order can keep its shop.
                        if (data.shopInfo.shopId.equals(shopId)) {
                            LocationHelper.getInstance().setShopFromAddress(data.shopInfo, currentAddress);
                            Intent intent = new Intent();
                            intent.putExtra("addrId", currentAddress.addrId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showDistributionDialog(currentAddress, data.shopInfo);
                        }
                    } else {
                        ToastUtil.showShort(R.string.submit_order_address_list_not_distribution_toast);
                    }
                }

                @Override
                public void onFailed(int tag, int statusCode, String msg) {
                    super.onFailed(tag, statusCode, msg);
                    ToastUtil.showShort(msg);
                }

                @Override
                public void onRequestStart(int requestId) {
                    super.onRequestStart(requestId);
                    LoadingManager.getInstance().show(SubmitOrderAddressListActivity.this,
                        0);
                }

                @Override
                public void onResponseFinish(int requestId) {
                    super.onResponseFinish(requestId);
                    LoadingManager.getInstance().dismiss(SubmitOrderAddressListActivity.this,
                        true);
                }
            });
        }
    }

    /**
     * Builds one dialog from the two flags; onLongClicked never passes both as false, so one of
     * the three branches configures the builder before show. Both true: positive sets the default,
     * negative deletes. First only: positive sets the default, negative just closes. Second only:
     * positive deletes, negative just closes.
     */
    private void showChoiceDialog(boolean isCancelShopAddress, boolean isCancelDefault, final boolean isSetDefault, final AddressInfo currentAddress) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        if (isCancelDefault && isCancelShopAddress) {
            builder.title(getResources().getString(R.string.submit_order_address_list_choose_dialog_title))
                .positiveColorRes(R.color.color_009888)
                .negativeColorRes(R.color.color_009888)
                .positiveText(getString(R.string.submit_order_address_list_choose_dialog_default))
                .negativeText(getString(R.string.submit_order_address_list_choose_dialog_delete))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        deleteAddress(currentAddress);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        setAddressDefault(currentAddress, isSetDefault);
                    }
                });
        }
        if (isCancelShopAddress && !isCancelDefault) { //如果是选中地址不是默认地址
            builder.title(getResources().getString(R.string.submit_order_address_list_default_dialog_title))
                .positiveColorRes(R.color.color_009888)
                .negativeColorRes(R.color.color_009888)
                .positiveText(getString(R.string.submit_order_address_list_default_dialog_ok))
                .negativeText(getString(R.string.submit_order_address_list_default_dialog_cancle))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        setAddressDefault(currentAddress, isSetDefault);
                    }
                });
        }
        if (!isCancelShopAddress && isCancelDefault) { //如果是默认地址不是选中地址
            builder.title(getResources().getString(R.string.submit_order_address_list_delete_dialog_title))
                .positiveColorRes(R.color.color_009888)
                .negativeColorRes(R.color.color_009888)
                .positiveText(getString(R.string.submit_order_address_list_delete_dialog_ok))
                .negativeText(getString(R.string.submit_order_address_list_delete_dialog_cancle))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        deleteAddress(currentAddress);
                    }
                });
        }
        builder.show();
    }

    /**
     * Deletes on the server and, when success is "1", reloads the whole list instead of removing
     * the row locally, so the empty layout appears if nothing is left. Any other success value
     * shows the delete error toast.
     */
    private void deleteAddress(AddressInfo currentAddress) {
        addressRequest.deleteAddress("1",
            currentAddress.addrId,
            new ResponseCallback<RespAddressList>() {
                @Override
                public void onSucceed(int tag, RespAddressList data) {
                    super.onSucceed(tag, data);
                    if ("1".equals(data.success)) {
                        requestAddressList();
                    } else {
                        ToastUtil.showShort(R.string.address_list_delete_address_error_hint);
                    }
                }

                @Override
                public void onFailed(int tag, int statusCode, String msg) {
                    super.onFailed(tag, statusCode, msg);
                    ToastUtil.showShort(msg);
                }

                @Override
                public void onRequestStart(int requestId) {
                    super.onRequestStart(requestId);
                    LoadingManager.getInstance().show(SubmitOrderAddressListActivity.this,
                        0);
                }

                @Override
                public void onResponseFinish(int requestId) {
                    super.onResponseFinish(requestId);
                    LoadingManager.getInstance().dismiss(SubmitOrderAddressListActivity.this,
                        true);
                }
            });
    }

    /**
     * With isSetDefault, the address is made default on the server and, when status is "1", goes
     * through selectAddress just like a tap. Without it nothing changes on the server: the served
     * shop is looked up, and the switch dialog is shown whenever a shop exists, whether or not it
     * is the order's shop.
     */
    private void setAddressDefault(final AddressInfo currentAddress, boolean isSetDefault) {
        if (isSetDefault) {
            addressRequest.setDefaultAddress("1", currentAddress.addrId, new ResponseCallback<RespDefaultAddress>() {
                @Override
                public void onSucceed(int tag, RespDefaultAddress data) {
                    super.onSucceed(tag, data);
                    if (data.status.equals("1")) {
                        selectAddress(currentAddress);
                    } else {
                        ToastUtil.showShort(R.string.address_list_default_address_error_hint);
                    }
                }

                @Override
                public void onFailed(int tag, int statusCode, String msg) {
                    super.onFailed(tag, statusCode, msg);
                    ToastUtil.showShort(msg);
                }

                @Override
                public void onRequestStart(int requestId) {
                    super.onRequestStart(requestId);
                    LoadingManager.getInstance().show(SubmitOrderAddressListActivity.this,
                        0);
                }

                @Override
                public void onResponseFinish(int requestId) {
                    super.onResponseFinish(requestId);
                    LoadingManager.getInstance().dismiss(SubmitOrderAddressListActivity.this,
                        true);
                }
            });
        } else {
            addressRequest.checkAddressDistribution(currentAddress.addrId, new ResponseCallback<RespIsDistribution>() {
                @Override
                public void onSucceed(int tag, RespIsDistribution data) {
                    super.onSucceed(tag, data);
                    if (data.shopInfo != null && !EmptyUtils.isEmpty(data.shopInfo.shopId)) {
                        showDistributionDialog(currentAddress, data.shopInfo);
                    } else {
                        ToastUtil.showShort(R.string.submit_order_address_list_not_distribution_toast);
                    }
                }

                @Override
                public void onFailed(int tag, int statusCode, String msg) {
                    super.onFailed(tag, statusCode, msg);
                    ToastUtil.showShort(msg);
                }

                @Override
                public void onRequestStart(int requestId) {
                    super.onRequestStart(requestId);
                    LoadingManager.getInstance().show(SubmitOrderAddressListActivity.this,
                        0);
                }

                @Override
                public void onResponseFinish(int requestId) {
                    super.onResponseFinish(requestId);
                    LoadingManager.getInstance().dismiss(SubmitOrderAddressListActivity.this,
                        true);
                }
            });
        }
    }

    /**
     * Stores the new shop and address, opens the main screen on its cart tab and finishes. No
     * result is set, so the caller receives the platform default RESULT_CANCELED rather than an
     * address id.
     */
    private void applyShopAndFinish(AddressInfo selectedAddress, GlobalShopInfo shopInfo) {
        LocationHelper.getInstance().setShopFromAddress(shopInfo, selectedAddress);
        MainActivity.startCartTab(this);
        finish();
    }

    /**
     * Confirmation before leaving this order for another shop. Only the positive button calls
     * applyShopAndFinish; the negative one just closes the dialog and keeps this screen open.
     */
    private void showDistributionDialog(final AddressInfo selectedAddress, final GlobalShopInfo shopInfo) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getResources().getString(R.string.submit_order_address_list_distribution_instruction))
            .content(getString(R.string.submit_order_address_list_notdistribution_sure_dialog_content))
            .positiveColorRes(R.color.color_009888)
            .negativeColorRes(R.color.color_009888)
            .positiveText(getString(R.string.confirm))
            .negativeText(getString(R.string.submit_order_address_list_default_sure_dialog_cancle))
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    dialog.dismiss();
                    applyShopAndFinish(selectedAddress, shopInfo);
                }
            });
        builder.show();
    }

    /**
     * A result from the add or edit screen is passed straight back to this screen's caller under
     * "addrId", ending the picker without refreshing the list. A cancelled result, another request
     * code or a null data intent leaves the screen open and unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_ADDRESS: {
                    if (data != null) {
                        String selectedAddressId = data.getStringExtra("addrId");
                        Intent intent = new Intent();
                        intent.putExtra("addrId", selectedAddressId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
                case REQUEST_CODE_EDIT_ADDRESS: {
                    if (data != null) {
                        String selectedAddressId = data.getStringExtra("addrId");
                        Intent intent = new Intent();
                        intent.putExtra("addrId", selectedAddressId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            }
        }
    }

    /**
     * 统计
     *
     * @param type             页面操作类别
     * @param col_id           页面元素ID
     * @param col_position     资源位置
     * @param col_pos_content  资源位内容
     */
    public void trackClick(String type, String col_id, int col_position, String col_pos_content) {
        // The page id is fixed for this screen, and a position of -1 or null content is left
        // unset. Every call here passes -1 and null, so trackClick("2", "100109", -1, null) sets
        // only type "2" and column "100109" before recording.
        Track track = new Track();
        track.setTrack_type(type).setPage_id("18").setPage_col(col_id);
        if (col_position != -1) {
            track.setCol_position(String.valueOf(col_position));
        }
        if (col_pos_content != null) {
            track.setCol_pos_content(col_pos_content);
        }
        TrackHelper.recordTrack(track);
    }
}
