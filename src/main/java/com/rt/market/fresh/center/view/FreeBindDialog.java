package com.rt.market.fresh.center.view;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.activity.FreeBindVipCardActivity;
import com.rt.market.fresh.center.bean.StoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取会员卡的弹框：推荐一家门店时确认绑定，推荐多家门店时从中选择；会员卡页用它引导去领卡
 */
public class FreeBindDialog {

    public interface StoreListener {
        /** 绑定推荐的门店 */
        void onBindStore(String storeCode);

        /** 打开门店列表另选门店 */
        void openStoreList(String address);

        /** 从推荐的多家门店中选定一家 */
        void onStoreSelected(StoreItem store);
    }

    private Activity activity;
    private StoreListener listener;
    private MaterialDialog dialog;
    private boolean storeShown;

    public FreeBindDialog(Activity activity) {
        this(activity, null);
    }

    public FreeBindDialog(Activity activity, StoreListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 引导领取会员卡
     */
    public void showDialog() {
        dismiss();
        dialog = new MaterialDialog.Builder(activity)
                .content(R.string.memvip_free_get_hint)
                .positiveText(R.string.memvip_free_get)
                .negativeText(R.string.memvip_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        FreeBindVipCardActivity.start(activity, FreeBindVipCardActivity.FROM_MEMBER_CARD_INFO);
                    }
                })
                .show();
    }

    /**
     * 唯一推荐门店
     */
    public void showStoreInfo(final String storeCode, String storeName, String distance) {
        dismiss();
        storeShown = true;
        dialog = new MaterialDialog.Builder(activity)
                .title(R.string.memvip_recommend_store)
                .content(storeName + "  " + distance)
                .positiveText(R.string.memvip_bind_store)
                .negativeText(R.string.memvip_other_store)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        listener.onBindStore(storeCode);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        listener.openStoreList("");
                    }
                })
                .show();
    }

    /**
     * 多个推荐门店
     */
    public void showStoreList(final ArrayList<StoreItem> stores) {
        dismiss();
        List<String> names = new ArrayList<>();
        for (StoreItem store : stores) {
            names.add(store.storeName + "  " + store.distance);
        }
        dialog = new MaterialDialog.Builder(activity)
                .title(R.string.memvip_recommend_store)
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        listener.onStoreSelected(stores.get(position));
                    }
                })
                .show();
    }

    public boolean isStoreShown() {
        return storeShown && dialog != null && dialog.isShowing();
    }

    public void reset() {
        dismiss();
        storeShown = false;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        reset();
        listener = null;
    }
}
