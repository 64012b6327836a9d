package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.bean.BindOldCardBean;
import com.rt.market.fresh.center.request.VipCardRequest;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

/**
 * 扫会员卡条码绑卡：读到（或输入）的会员卡号提交绑定，成功后返回 RESULT_OK
 */
public class ZBarScanVipCodeActivity extends BaseSearchActivity implements View.OnClickListener {

    private EditText codeEdit;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ZBarScanVipCodeActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zbar_scan_vip_code;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.memvip_scan_title));
    }

    @Override
    protected void initViews() {
        super.initViews();
        codeEdit = (EditText) findViewById(R.id.edt_vip_code);
        findViewById(R.id.tv_vip_code_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onCodeScanned(codeEdit.getText().toString().trim());
    }

    /**
     * 读到会员卡号后绑定
     */
    private void onCodeScanned(String code) {
        if (ObjectUtils.isEmpty(code)) {
            ToastUtils.show(getString(R.string.bind_card_hint_member));
            return;
        }
        VipCardRequest.getInstance().bindOldCard(0, 0, code, new ResponseCallback<BindOldCardBean>() {
            @Override
            public void onRequestStart(int what) {
                LoadingManager.getInstance().show(ZBarScanVipCodeActivity.this, 0);
            }

            @Override
            public void onSucceed(int what, BindOldCardBean result) {
                if (result != null && result.type == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else if (result != null) {
                    ToastUtils.show(result.msg);
                }
            }

            @Override
            public void onFailed(int what, int errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onResponseFinish(int what) {
                LoadingManager.getInstance().dismiss(ZBarScanVipCodeActivity.this, false);
            }
        });
    }
}
