package com.rt.market.fresh.center.a.m;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.center.activity.BindCardActivity;
import com.rt.market.fresh.center.bean.BindOldCardBean;
import com.rt.market.fresh.center.request.VipCardRequest;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 绑定会员卡的一个标签页：输入会员卡号、手机号或身份证号后提交绑定
 */
public class BindCardFragment extends BaseSearchFragment implements View.OnClickListener {

    private static final String EXTRA_TAB = "tab";
    /** 绑定成功 */
    private static final int TYPE_BOUND = 1;

    private int tab;
    private EditText numberInput;
    private Button submitButton;

    public static BindCardFragment newInstance(int tab) {
        BindCardFragment fragment = new BindCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TAB, tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_card;
    }

    @Override
    protected void onArgumentsReady(Bundle arguments) {
        super.onArgumentsReady(arguments);
        tab = arguments == null ? BindCardActivity.TAB_MEMBER : arguments.getInt(EXTRA_TAB);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        numberInput = (EditText) view.findViewById(R.id.et_bind_card_number);
        submitButton = (Button) view.findViewById(R.id.btn_bind_card);
        if (tab == BindCardActivity.TAB_MEMBER) {
            numberInput.setHint(R.string.bind_card_hint_member);
            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (tab == BindCardActivity.TAB_PHONE) {
            numberInput.setHint(R.string.bind_card_hint_phone);
            numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            numberInput.setHint(R.string.bind_card_hint_id);
        }
        submitButton.setOnClickListener(this);
        ((BindCardActivity) getActivity()).onPageReady();
    }

    @Override
    public void onClick(View v) {
        String number = numberInput.getText().toString().trim();
        if (EmptyUtils.isEmpty(number)) {
            ToastUtil.showLong(numberInput.getHint().toString());
            return;
        }
        VipCardRequest.getInstance().bindOldCard(tab, tab, number, new ResponseCallback<BindOldCardBean>() {
            @Override
            public void onRequestStart(int what) {
                LoadingManager.getInstance().show(getActivity(), 0);
            }

            @Override
            public void onSucceed(int what, BindOldCardBean result) {
                if (result == null) {
                    return;
                }
                if (!EmptyUtils.isEmpty(result.msg)) {
                    ToastUtil.showLong(result.msg);
                }
                if (result.type == TYPE_BOUND && getActivity() != null) {
                    ((BindCardActivity) getActivity()).closePage();
                }
            }

            @Override
            public void onFailed(int what, int errorCode, String errorMsg) {
                ToastUtil.showLong(errorMsg);
            }

            @Override
            public void onResponseFinish(int what) {
                LoadingManager.getInstance().dismiss(getActivity(), false);
            }
        });
    }
}
