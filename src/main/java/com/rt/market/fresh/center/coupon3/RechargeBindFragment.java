/*
 * Screen for checking a card code against a picture captcha. initView wires both inputs and
 * buttons, loadData fetches the first captcha, and updateSubmitState enables submit only while
 * both fields hold text. Submit runs submitBind, which sends the values to
 * RechargeManager.validateCard; submitRecharge sends the same values to cardRecharge. Both
 * callbacks show a loading view on start, hide it on finish, and on an error fetch a new captcha
 * and clear only the picture-code field.
 */
package com.rt.market.fresh.center.coupon3;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.center.bean.RechargeResponse;
import com.rt.market.fresh.center.request.RechargeManager;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.text.PriceFormatter;

import lib.core.callback2.BitmapListener;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

@Instrumented
public class RechargeBindFragment extends CenterBaseFragment implements View.OnClickListener {
    private Button submitButton;
    private EditText codeInput;
    private ImageView captchaView;
    private EditText picCodeInput;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharger_bind;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Views are looked up first because updateSubmitState below reads both inputs and the
        // button.
        submitButton = (Button) view.findViewById(R.id.btn_ok);
        codeInput = (EditText) view.findViewById(R.id.et_code);
        picCodeInput = (EditText) view.findViewById(R.id.et_pic_code);
        captchaView = (ImageView) view.findViewById(R.id.img_piccode);

        updateSubmitState();
        submitButton.setOnClickListener(this);
        captchaView.setOnClickListener(this);
        codeInput.addTextChangedListener(textWatcher);
        picCodeInput.addTextChangedListener(textWatcher);
        // Assigns the inherited priceFormatter with the host activity.
        priceFormatter = new PriceFormatter(getActivity());
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Nothing else runs on load; the captcha is also refetched after errors and after a
        // recharge success.
        loadPicCaptcha();
    }

    @Override
    public void updateSubmitState() {
        // Trimming makes whitespace-only input count as empty, so "  " keeps submit disabled;
        // either empty field disables it.
        if (EmptyUtils.isEmpty(codeInput.getText().toString().trim())) {
            submitButton.setEnabled(false);
        } else if (EmptyUtils.isEmpty(picCodeInput.getText().toString().trim())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void loadPicCaptcha() {
        // Two steps: this request returns a bean holding captchaUrl, then a separate ApiRequest
        // downloads the bitmap from that URL.
        CaptchaApi.getInstance().requestPicCaptcha(12, new ResponseCallback<PicCaptchaBean>() {
            @Override
            public void onSucceed(int tag, PicCaptchaBean succeed) {
                super.onSucceed(tag, succeed);
                // If EmptyUtils treats the bean as empty, no download starts and the previous
                // image stays.
                if (!EmptyUtils.isEmpty(succeed)) {

                    String pic_url = succeed.captchaUrl;
                    ApiRequest.Builder builder = new ApiRequest.Builder(pic_url);
                    builder.setCache(true);
                    builder.setTimeout(1000);
                    // Only onSucceed is overridden, so captchaView changes only when a bitmap
                    // arrives.
                    builder.setCallback(new BitmapListener() {
                        @Override
                        public void onSucceed(int tag, Bitmap bitmap) {
                            super.onSucceed(tag, bitmap);
                            captchaView.setImageBitmap(bitmap);
                        }
                    });
                    builder.build().execute();
                }
            }

            @Override
            public void onFailed(int tag, int errorCode, String errorMsg) {
                // No message or retry here; tapping the image calls loadPicCaptcha again.
                super.onFailed(tag, errorCode, errorMsg);
            }

        });
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, RechargeBindFragment.class);
        int id = view.getId();
        // The submit button runs submitBind, never submitRecharge.
        if (id == R.id.img_piccode) {
            loadPicCaptcha();
        } else if (id == R.id.btn_ok) {
            submitBind();
        }
    }

    /**
     * 提交绑定操作
     */
    @Override
    public void submitBind() {
        // Passes the trimmed card and picture codes with the fixed values 1, an empty string and
        // 1; RechargeUnbindFragment passes 2, a phone number and 4 in the same slots.
        RechargeManager.getInstance().validateCard(codeInput.getText().toString().trim(),
                picCodeInput.getText().toString().trim(),
                1,
                "",
                1,
                this.bindCallback);
    }

    /**
     * 提交充值操作
     */
    @Override
    public void submitRecharge() {
        // Same arguments as submitBind, but replies arrive typed as RechargeResponse.
        RechargeManager.getInstance().cardRecharge(codeInput.getText().toString().trim(),
                picCodeInput.getText().toString().trim(),
                1,
                "",
                1,
                this.rechargeCallback);
    }

    ResponseCallback<RechargeResponse> rechargeCallback = new ResponseCallback<RechargeResponse>() {
        @Override
        public void onSucceed(int tag, RechargeResponse succeed) {
            super.onSucceed(tag, succeed);
            // On success the form is reset: result shown, new captcha fetched, both inputs
            // cleared.
            showRechargeResult(succeed);
            loadPicCaptcha();
            picCodeInput.setText("");
            codeInput.setText("");
        }

        @Override
        public void onRequestStart(int tag) {
            super.onRequestStart(tag);
            LoadingManager.getInstance().show(RechargeBindFragment.this, 0);
        }

        @Override
        public void onFailed(int tag, int errorCode, String errorMsg) {
            super.onFailed(tag, errorCode, errorMsg);
            // 充值失败，重新拉取验证码接口
            ToastUtil.showLong(errorMsg);
            // The card code is kept, so a retry needs only the new captcha.
            loadPicCaptcha();
            picCodeInput.setText("");
            picCodeInput.requestFocus();
        }

        @Override
        public void onResponseFinish(int tag) {
            super.onResponseFinish(tag);
            LoadingManager.getInstance().dismiss(RechargeBindFragment.this, false);

        }
    };
    /**
     * validateCard's reply arrives untyped, is cast to String and parsed into a plain FMResponse,
     * so only errorCode and errorDesc are read.
     */
    ResponseCallback bindCallback = new ResponseCallback() {
        @Override
        public void onRequestStart(int tag) {
            LoadingManager.getInstance().show(RechargeBindFragment.this, 0);
            super.onRequestStart(tag);
        }

        @Override
        public void onSucceed(int tag, Object succeed) {
            super.onSucceed(tag, succeed);
            FMResponse fmResponse = ConvertUtil.getInstance().parseObject((String) succeed, FMResponse.class);
            // Only errorCode 0 reaches showResult, and that path neither refreshes the captcha nor
            // clears the inputs; any other code gets the same handling as onFailed.
            if (fmResponse.errorCode == 0) {
                showResult(fmResponse.errorDesc);
            } else {
                ToastUtil.showLong(fmResponse.errorDesc);
                loadPicCaptcha();
                picCodeInput.setText("");
                picCodeInput.requestFocus();
            }
        }

        @Override
        public void onFailed(int tag, int errorCode, String errorMsg) {
            super.onFailed(tag, errorCode, errorMsg);
            ToastUtil.showLong(errorMsg);
            loadPicCaptcha();
            picCodeInput.setText("");
            picCodeInput.requestFocus();
        }

        @Override
        public void onResponseFinish(int tag) {
            super.onResponseFinish(tag);
            // Hides the loading view that onRequestStart showed.
            LoadingManager.getInstance().dismiss(RechargeBindFragment.this, false);
        }
    };
}
