/*
 * Shows one tab of the order list, or the refund list, in a pull-to-refresh recycler view, and
 * handles its paging plus the cancel, pay, detail and re-buy actions. Requests go out through
 * OrderRequestManager with a numeric request code. Replies come back into the single
 * responseCallback, which switches on that code to update the adapter, the paging fields and the
 * loading overlay. The first load starts when the tab becomes visible, either in
 * setUserVisibleHint or in onResume. Later loads come from pull-to-refresh and from the adapter's
 * onComplete for further pages. Per-order actions reach this fragment from the adapter through
 * OrderCancelListener.
 */
package com.rt.market.fresh.order.list2;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.ptr.TextPtrHeader;
import com.rt.market.fresh.order.action.OrderCancelListener;
import com.rt.market.fresh.order.activity.OrderDetailActivity;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.activity.PaymentListForOrderPayActivity;
import com.rt.market.fresh.order.activity.RefundDetailActivity;
import com.rt.market.fresh.order.bean.DotInfo;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.Order;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.order.bean.ReBuy;
import com.rt.market.fresh.order.list.adapter.OrderListAdapter;
import com.rt.market.fresh.order.request.OrderRequestManager;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

// Order type 4 is the refund list; 0..3 are the order tabs.
public class OrderListFragment extends BaseSearchFragment implements OrderCancelListener {
    private PullToRefreshRecyclerView refreshLayout;
    private OrderListAdapter orderAdapter;

    /**
     * Stays -1 until setOrderType is called; with -1 no tracking case matches and requests go to
     * loadOrderList.
     */
    private int orderType = -1;
    /**
     * Guards loadInitial so the first load is sent once per created view; initView sets it back to
     * true.
     */
    private boolean needLoad = true;

    /**
     * Paging cursor sent with each list request; it starts at 1 and onSucceed moves it forward by
     * 10 after each page.
     */
    private int pageIndex = 1;
    /**
     * Set once the last page has arrived; loadMore then sends nothing until refreshList clears it.
     */
    private boolean noMore = false;
    /**
     * Id of the order whose cancel dialog is open. The dialog's confirm button and the cancel
     * success branch read it later, so a newer onCancel overwrites it.
     */
    private String cancelOrderId;

    /**
     * Holds the last setUserVisibleHint value, so onResume only loads for the tab in front.
     */
    private boolean userVisible;

    private OrderRequestManager orderRequest;
    /**
     * Extra query values for the refund list; when non-empty, the refund list is treated as a
     * single page.
     */
    private HashMap<String, String> extraParams;


    public OrderListFragment() {
        orderRequest = new OrderRequestManager(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        refreshLayout = (PullToRefreshRecyclerView) contentView.findViewById(R.id.rv_order_list);
        refreshLayout.setCustomHead(new TextPtrHeader());
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshList();
            }
        });
        // The adapter gets orderType now, so setOrderType has to be called before the view is
        // created.
        orderAdapter = new OrderListAdapter(getActivity(), orderType, this);
        // Resetting the paging state here means a recreated view starts again from the first page.
        needLoad = true;
        pageIndex = 1;
        noMore = false;
        if(!EmptyUtils.isEmpty(refreshLayout.getRefreshableView())){
            ((RecyclerView)refreshLayout.getRefreshableView()).setAdapter(orderAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(userVisible){
            loadInitial();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            loadInitial();
            // Tabs 0 to 3 report click positions 1 to 4 under the same page and column; the refund
            // list reports a separate page with no position.
            switch (orderType) {
                case 0:
                    trackClick("22", "100124", String.valueOf(1));
                    break;
                case 1:
                    trackClick("22", "100124", String.valueOf(2));
                    break;
                case 2:
                    trackClick("22", "100124", String.valueOf(3));
                    break;
                case 3:
                    trackClick("22", "100124", String.valueOf(4));
                    break;
                case 4:
                    trackClick("24", "100129", null);
                    break;
                default:
                    break;
            }
        }
    }

    public void setOrderType(int orderType){
        this.orderType = orderType;
    }

    public void setExtraParams(HashMap<String, String> extraParams){
        this.extraParams = extraParams;
    }

    private void loadInitial(){
        // Skips when the view, and so the adapter, is not built yet, or when a base-class load is
        // running. needLoad is cleared only when a request is actually sent, so a skipped call is
        // retried on the next resume or visibility change.
        if(needLoad && !EmptyUtils.isEmpty(orderAdapter)){
            if(!super.isLoading()){
                needLoad = false;
                requestOrders(1001);
            }
        }
    }

    public void refreshList() {
        // Resetting the page and noMore lets a list that reached its end page again after a
        // pull-to-refresh.
        pageIndex = 1;
        noMore = false;
        requestOrders(1003);
    }

    private void loadMore() {
        if(!noMore){
            requestOrders(1002);
        }
    }

    private void requestOrders(int requestCode) {
        // The refund list sends extraParams and no type; order tabs send orderType and no extra
        // params.
        if(orderType == 4){
            orderRequest.loadRefundList(requestCode, pageIndex, extraParams, OrderList.class, responseCallback);
        }else {
            orderRequest.loadOrderList(requestCode, orderType, pageIndex, OrderList.class, responseCallback);
        }
    }

    /**
     * Refreshes the status of rows already shown and the tab dots; a null body does nothing, and
     * empty orders leave the rows untouched.
     */
    public void showOrderList(OrderList body) {
        if(!EmptyUtils.isEmpty(body)) {
            if(!EmptyUtils.isEmpty(body.orders)){
                orderAdapter.refreshItemStatus(body.orders);
            }
            updateDotInfo(body.orderTotal);
        }
    }

    public void removeOrder(String orderId){
        orderAdapter.removeOrder(orderId);
    }

    public void clearList(){
        orderAdapter.hideLeadingItem();

    }

    /**
     * Drops the manager's stored requests for the list API this tab uses; it runs after each list
     * response has finished.
     */
    private void requestApi() {
        if(!EmptyUtils.isEmpty(orderRequest)) {
            if (orderType == 4) {
                orderRequest.clearRequests(AppContext.getInstance().wirelessAPI.refundList);
            } else {
                orderRequest.clearRequests(AppContext.getInstance().wirelessAPI.orderList);
            }
        }
    }

    private void updateDotInfo(ArrayList<DotInfo> dotInfoArray){
        // The refund list has no tab dots; for other types the host must be an OrderListActivity,
        // or the cast throws.
        if(orderType != 4) {
            OrderListActivity activity = (OrderListActivity) getActivity();
            activity.setDots(dotInfoArray);
        }
    }

    @Override
    public void onSuccess(Order order) {
        // Payment opens with the current shop and address from LocationHelper, plus the order's
        // total, id and pay type.
        LocationHelper lh = LocationHelper.getInstance();
        PaymentListForOrderPayActivity.launch(getActivity(),
                lh.getShopInfo().shopId,
                lh.getAddressId(),
                order.totalPay,
                order.orderId,
                order.payType);
    }

    @Override
    public void onNotice(String orderId) {
        // On the refund list the id opens refund detail and is recorded as a type "2" track with
        // the id as content; other tabs open order detail.
        if(orderType == 4){
            RefundDetailActivity.startWithRefundId(getActivity(), orderId);
            Track track = new Track();
            track.setPage_id("24")
                    .setPage_col("100130")
                    .setTrack_type("2")
                    .setCol_pos_content(orderId);
            TrackHelper.recordTrack(track);
        }else{
            OrderDetailActivity.start(getActivity(), orderId);
        }
    }

    @Override
    public void onMobile(String orderId) {
        // The first argument is 13 on the refund list and 11 otherwise; the reply is handled by
        // responseCallback.
        orderRequest.loadAdminShopCart(orderType == 4 ? 13 : 11, orderId, responseCallback);
    }

    @Override
    public void onCancel(Order order) {
        // Stops at the first gift item; the result only chooses the wording of the cancel dialog.
        boolean hasGift = false;
        for(Goods item : order.goods){
            // kind 3 marks a gift item
            if(item.kind == 3){
                hasGift = true;
                break;
            }
        }
        cancelOrderId = order.orderId;
        showCancelDialog(hasGift);
    }

    @Override
    public void onComplete() {
        // The adapter calls this when the end of the list is reached; loadMore checks noMore
        // before requesting.
        loadMore();
    }

    @Override
    public void onAddress(String phoneNo) {
        orderRequest.callStorePhone(getContext(), phoneNo);
    }

    @Override
    public void onToggle(boolean isWhite) {
        // The list background switches between the white and the default background colour as the
        // adapter asks.
        if(isWhite){
            ((RecyclerView)refreshLayout.getRefreshableView()).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        }else{
            ((RecyclerView)refreshLayout.getRefreshableView()).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_background));
        }
    }

    private void trackClick(String pageId, String columnId, String position) {
        Track track = new Track();
        track.setPage_id(pageId)
                .setPage_col(columnId)
                .setTrack_type("1");
        // A null position leaves col_position unset, which is the case for the refund-list click.
        if (position != null) {
            track.setCol_position(position);
        }
        TrackHelper.recordTrack(track);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        orderRequest.cancelAllRequests();
    }

    private void showCancelDialog(boolean hasGift){
        // Gift orders get a warning text and a "think again" button. Confirming sends the cancel
        // for cancelOrderId, and responseCallback handles the result.
        new MaterialDialog.Builder(getActivity())
                .content(hasGift ? R.string.order_cancel_gift : R.string.order_cancel_normal)
                .positiveText(R.string.order_do_cancel)
                .negativeText(hasGift ? R.string.order_think_again : R.string.order_close)
                .callback(new MaterialDialog.ButtonCallback(){
                       @Override
                       public void onPositive(MaterialDialog dialog) {
                           super.onPositive(dialog);
                           orderRequest.cancelOrder(cancelOrderId, responseCallback);
                           dialog.dismiss();
                       }

                       @Override
                       public void onNegative(MaterialDialog dialog) {
                           super.onNegative(dialog);
                           dialog.dismiss();
                       }
                   }).show();
    }

    // Request codes: 1001 first load, 1002 load more, 1003 refresh, 1004 cancel order, 1010 buy again
    private ResponseCallback responseCallback = new ResponseCallback() {
        // Only first load, cancel and re-buy show the full-screen loading overlay; refresh uses
        // the pull header and load-more shows nothing here.
        @Override
        public void onRequestStart(int requestCode) {
            super.onRequestStart(requestCode);
            switch (requestCode){
                case 1001:
                case 1004:
                case 1010:{
                    LoadingManager.getInstance().show(OrderListFragment.this, 0);
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onSucceed(int requestCode, Object resultObj) {
            super.onSucceed(requestCode, resultObj);
            switch (requestCode){
                case 1001:
                case 1003:{
                    OrderList orderList = (OrderList) resultObj;
                    // A filtered refund list, meaning one with extraParams set, always stops after
                    // its first page.
                    if(orderType == 4  &&  !EmptyUtils.isEmpty(extraParams)){
                        noMore = true;
                    }else {
                        // With count 3, a reply at index 1 gives 1 + 9 = 10, which is below 30, so
                        // the next page starts at 11. At index 21, 21 + 9 = 30 >= 30 sets noMore,
                        // and pageIndex stays as it was.
                        if (orderList.index + 10 - 1 >= (orderList.count * 10)) {
                            noMore = true;
                        } else {
                            pageIndex = orderList.index + 10;
                        }
                    }
                    // An empty first page shows the adapter's empty view instead of rows.
                    if(EmptyUtils.isEmpty(orderList.orders)){
                        orderAdapter.showEmptyView();
                    }else {
                        orderAdapter.loadOrders(orderList.orders, noMore);
                    }
                    updateDotInfo(orderList.orderTotal);
                }
                break;
                case 1004:{
                    FMResponse response = null;
                    try {
                        // The reply is parsed from its string form; if parsing fails, response
                        // stays null and no toast is shown.
                        response = JSON.parseObject(resultObj.toString(), FMResponse.class);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(response != null) {
                        ToastUtil.showShort(response.errorDesc);
                        // errorCode 0 means the cancel succeeded; on order tabs only that one
                        // order is reloaded, not the whole list.
                        if(orderType != 4 && response.errorCode == 0){
                            orderRequest.loadSingleOrder(cancelOrderId, OrderList.class);
                        }
                    }
                }
                break;
                case 1002:{
                    OrderList orderList = (OrderList) resultObj;
                    // Uses the same end-of-list test and cursor step as the first-load branch.
                    if (orderList.index + 10 - 1 >= (orderList.count * 10)) {
                        noMore = true;
                    } else {
                        pageIndex = orderList.index + 10;
                    }
                    if(!EmptyUtils.isEmpty(orderList.orders)) {
                        orderAdapter.appendOrders(orderList.orders, noMore);
                    }else{
                        // An empty extra page also ends paging, even when the count test said
                        // more, and resets the adapter's loading footer.
                        noMore = true;
                        orderAdapter.resetLoading();
                    }
                    updateDotInfo(orderList.orderTotal);
                }
                break;
                case 1010:{
                    ReBuy reBuy = (ReBuy)resultObj;
                    if(reBuy != null){
                        // in_code 3 shows pop_msg first; the cart opens for any non-null reply.
                        if(reBuy.in_code == 3){
                            ToastUtil.showShort(reBuy.pop_msg);
                        }
                        CartActivity.start(getContext());
                    }
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, int errorCode, String errorMsg) {
            super.onFailed(requestCode, errorCode, errorMsg);
            // Every failure code shows the server's message as a short toast.
            ToastUtil.showShort(errorMsg);
        }

        @Override
        public void onResponseFinish(int requestCode) {
            super.onResponseFinish(requestCode);
            // For each code this hides the overlay if that code showed it, ends the pull refresh
            // and scrolls to the top for 1003, and clears the stored requests of the API used.
            switch (requestCode){
                case 1001:{
                    LoadingManager.getInstance().setVisible(OrderListFragment.this, false);
                    requestApi();
                }
                break;
                case 1004:{
                    LoadingManager.getInstance().setVisible(OrderListFragment.this, false);
                    if(!EmptyUtils.isEmpty(orderRequest)){
                        orderRequest.clearRequests(AppContext.getInstance().wirelessAPI.orderCancel);
                    }
                }
                break;
                case 1003:{
                    if(!EmptyUtils.isEmpty(refreshLayout)){
                        refreshLayout.onRefreshComplete();
                        if(!EmptyUtils.isEmpty(refreshLayout.getRefreshableView())){
                            ((RecyclerView)refreshLayout.getRefreshableView()).scrollToPosition(0);
                        }
                    }
                    requestApi();
                }
                break;
                case 1002:{
                    requestApi();
                }
                break;
                case 1010:{
                    LoadingManager.getInstance().setVisible(OrderListFragment.this, false);
                    if(!EmptyUtils.isEmpty(orderRequest)){
                        orderRequest.clearRequests(AppContext.getInstance().wirelessAPI.adminshopcart);
                    }
                }
                break;
                // Any other code ends a pending pull refresh and hides the overlay.
                default:{
                    if(!EmptyUtils.isEmpty(refreshLayout)) {
                        refreshLayout.onRefreshComplete();
                    }
                    LoadingManager.getInstance().setVisible(OrderListFragment.this, false);
                }
                break;
            }
        }
    };
}
