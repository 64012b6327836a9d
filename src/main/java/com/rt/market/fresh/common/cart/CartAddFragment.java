/*
 * Runs an add-to-cart flow inside a non-cancelable dialog fragment. A factory stores the mode,
 * item id, item and options, and onCreate then picks a route from the item's cart type: add
 * directly, select a spec first, open the detail page, or log in first. The login and spec screens
 * report back through onActivityResult, which resumes the route. A mode other than ACTION_1 loads
 * spec data through an observed loader before the spec screen opens. Routes end in finishCart,
 * which releases the loader, cancels this fragment's requests and dismisses it; outcomes are
 * reported through the listener given to show.
 */
package com.rt.market.fresh.common.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.bean.CartResult;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.detail.activity.SpecActivity;
import com.rt.market.fresh.detail.loader.GoodsLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Observable;
import java.util.Observer;

import lib.core.callback2.ResponseCallback;
import lib.core.handler.UiHandler;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * @desc 加入购物车处理
 */
@Instrumented
public class CartAddFragment extends DialogFragment implements Observer {
    /** 规格请求 */
    public static final int REQUEST_SPEC = 161;
    public static final int REQUEST_EXTRA = 162;
    /** 登录请求 */
    public static final int REQUEST_LOGIN = 163;

    /**
     * Modes passed as action; within this class only ACTION_1 is compared, and it makes
     * openSpecSelect open the spec screen at once instead of loading spec data first.
     */
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;
    public static final int ACTION_7 = 7;
    public static final int ACTION_8 = 8;
    /** Fragment 标签 */
    private static final String TAG = "GlobalAddCartFragment";

    /**
     * Mode from the factory's action argument, read only by openSpecSelect.
     */
    private int cartMode;

    private String itemId;
    /**
     * Cart item whose type drives dispatch; update can replace it with the merchandise loaded for
     * itemId, and that replacement is what addToCart sends after the spec screen returns OK.
     */
    private Object item;
    /**
     * Key the loader is created with and later released under; assigned only on the loader path of
     * openSpecSelect.
     */
    private String observerKey;
    private String campaignSeq;

    /**
     * When false, pop-type items skip spec selection and go straight to addToCart.
     */
    private boolean specEnabled = true;
    private CartAddListener listener;
    private GoodsLoader specManager;


    /** 创建加购弹窗 */
    public static CartAddFragment newInstance(int action, String itemId, Object item) {
        // Defaults to an empty campaign sequence and spec selection enabled.
        return newInstance(action, itemId, item, "", true);
    }

    /** 创建加购弹窗 */
    public static CartAddFragment newInstance(int action, String itemId, Object item, String campaignSeq) {
        return newInstance(action, itemId, item, campaignSeq, true);
    }

    /** 创建加购弹窗 */
    public static CartAddFragment newInstance(int action, String itemId, Object item, boolean specEnabled) {
        // Keeps an empty campaign sequence.
        return newInstance(action, itemId, item, "", specEnabled);
    }

    /** 创建加购弹窗 */
    public static CartAddFragment newInstance(int action, String itemId, Object item, String campaignSeq, boolean specEnabled) {
        // Values go straight into fields rather than an arguments Bundle, so they exist only on
        // this instance.
        CartAddFragment dialog = new CartAddFragment();
        dialog.cartMode = action;
        dialog.itemId = itemId;
        dialog.item = item;
        dialog.campaignSeq = campaignSeq;
        dialog.specEnabled = specEnabled;
        return dialog;
    }

    /**
     * Source-only retention: the annotation has no members and is gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CartSource {
    }

    /**
     * The listener must be set here before showing, because onCreate starts the flow and its
     * callbacks call the listener; when the manager is already destroyed nothing is shown and the
     * listener is only stored.
     */
    public void show(@NonNull FragmentManager manager, @NonNull CartAddListener cartListener) {
        listener = cartListener;
        if (!manager.isDestroyed()) {
            show(manager, TAG);
        }
    }

    /**
     * 创建后回调
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setShowsDialog(true);
        // With cancel disabled, back presses and outside taps don't close the dialog; within this
        // class it is dismissed only by finishCart.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.GlobalAddCartFragment);

        // The flow starts as soon as the fragment is created, before any view exists.
        dispatchCartType();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * 建立视图回调
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	//启动 Fragment 跟踪
    	ActivityInfo.startTraceFragment(this.getClass().getName());
        View rootView = inflater.inflate(R.layout.fragment_global_add_cart_fragment, container);
        
        ActivityInfo.endTraceFragment(this.getClass().getName());
        return rootView;
    }

    /**
     * 返回结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the spec and login requests are handled; other request codes are ignored.
        switch (requestCode) {
            case REQUEST_SPEC:
                if (resultCode == Activity.RESULT_OK) {
                    // Adds item, which update may have replaced with the loaded merchandise.
                    addToCart(item);
                } else {
                    // A cancelled spec screen closes the dialog after a 500 ms delay rather than
                    // at once.
                    finishDelayed();
                }
                break;
            case REQUEST_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    // Mirrors dispatchCartType but without the limited case, so a limited item,
                    // now logged in, falls to the default and is added directly instead of being
                    // sent to login again.
                    switch (CartHelper.getCartType(item)) {
                        case CartHelper.TYPE_NORMAL:
                            addToCart(item);
                            break;
                        case CartHelper.TYPE_POP:
                            if (specEnabled) {
                                openSpecSelect();
                            } else {
                                addToCart(item);
                            }
                            break;
                        case CartHelper.TYPE_BIG_DATA_POP:
                            openDetail();
                            break;
                        default:
                            addToCart(item);
                            break;
                    }
                } else {
                    // Login not completed: the dialog closes without a listener call.
                    finishCart();
                }
                break;
        }
    }

    /**
     * 调度完成
     */
    private void finishCart() {
        // specManager is set only on the loader path, so it is null after direct adds.
        if (null != specManager) {
            specManager.release(this, observerKey);
        }
        // Cancels requests tagged with this fragment; addToCart passes this as the tag.
        ApiRequest.cancel(this);

        // Exceptions from dismiss are printed and swallowed, so a failed dismiss does not
        // propagate.
        try {
            dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 延迟结束
     */
    private void finishDelayed() {
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishCart();
            }
        }, 500);
    }

    /**
     * 调度加购类型
     */
    private void dispatchCartType() {
        // With no item, nothing is dispatched.
        if (null == item) {
            return;
        }
        switch (CartHelper.getCartType(item)) {
            case CartHelper.TYPE_NORMAL:
                addToCart(item);
                break;
            case CartHelper.TYPE_POP:
                if (specEnabled) {
                    openSpecSelect();
                } else {
                    addToCart(item);
                }
                break;
            case CartHelper.TYPE_BIG_DATA_POP:
                openDetail();
                break;
            // Limited items need login first; the result returns through REQUEST_LOGIN.
            case CartHelper.TYPE_LIMITED:
                openLogin();
                break;
            default:
                addToCart(item);
                break;
        }
    }

    /**
     * 加入购物车
     */
    private void addToCart(Object cartItem) {
        // Loading is shown before the request and hidden at the start of both callbacks.
        showLoading();
        CartHelper.addToCart(cartItem, campaignSeq, new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object object) {
                hideLoading();
                if (null != object) {
                    try {
                        CartResult result = ConvertUtil.getInstance().parseObject(object.toString(), CartResult.class);
                        if (null != result) {
                            // Example: errorCode 0 with body total_items 3 and an empty pop_msg
                            // shows no toast, calls onPopMessage(true) and sets the cart total to
                            // 3; total_items -1 or a missing body instead gives onError(-1,
                            // "error").
                            switch (result.errorCode) {
                                case 0:
                                    CartResult.CartInfo cartInfo = result.body;
                                    if (cartInfo != null && cartInfo.total_items != -1) {
                                        //提示弹窗
                                        if (!EmptyUtils.isEmpty(cartInfo.pop_msg)) {
                                            ToastUtil.showShort(cartInfo.pop_msg);
                                        }
                                        // Passes true when there was no message to show.
                                        listener.onPopMessage(EmptyUtils.isEmpty(cartInfo.pop_msg));
                                        CartQuantityManager.getInstance().setTotalItems(cartInfo.total_items);
                                    } else {
                                        listener.onError(-1, "error");
                                    }
                                    break;
                                default:
                                    // Any non-zero code shows the server description if present
                                    // and passes code and description to onError.
                                    if (!EmptyUtils.isEmpty(result.errorDesc)) {
                                        ToastUtil.showShort(result.errorDesc);
                                    }
                                    listener.onError(result.errorCode, result.errorDesc);
                                    break;
                            }
                        } else {
                            listener.onError(-1, "error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every success response, including a null body.
                finishCart();
            }

            @Override
            public void onFailed(int what, int responseCode, String failedReason) {
                super.onFailed(what, responseCode, failedReason);
                hideLoading();
                // The dialog is finished before the listener hears of the failure.
                finishCart();
                listener.onError(responseCode, failedReason);
                ToastUtil.showShort(failedReason);
            }
        }, this);
    }


    /**
     * 打开商品详情页
     */
    private void openDetail() {
        // The detail page takes over; this dialog closes at once without a listener call.
        DetailActivity.start(getActivity(), itemId);
        finishCart();
    }

    /**
     * 打开规格选择
     */
    private void openSpecSelect() {
        // ACTION_1 opens the spec screen directly with the current item; other modes first load
        // spec data and open the screen from update.
        if (cartMode == ACTION_1) {
            SpecActivity.startForResult(0, this, REQUEST_SPEC, itemId);
        } else {
            // The fragment's string form keys the loader, and finishCart releases under the same
            // key.
            observerKey = toString();
            specManager = new GoodsLoader(observerKey);
            specManager.addObserver(this);
            showLoading();
            specManager.load(itemId);
        }
    }

    /**
     * 打开登录页
     */
    private void openLogin() {
        UserSession.getInstance().checkLoginForResult(this, REQUEST_LOGIN);
    }

    /**
     * 规格加载回调
     */
    @Override
    public void update(Observable observable, Object data) {
        // Notifications from other observables are ignored.
        if (observable == specManager) {
            hideLoading();
            // A null payload counts as status 1; a non-numeric payload makes parseInt throw
            // NumberFormatException. Example: "0" with merchandise found for itemId opens the spec
            // screen; "0" without it, or null, finishes and calls onError with the status.
            int status = null == data ? 1 : Integer.parseInt(data.toString());
            if (status == 0 && null != specManager.getMerchandise(itemId)) {
                item = specManager.getMerchandise(itemId);
                SpecActivity.startForResult(2, this, REQUEST_SPEC, itemId);
            } else {
                finishCart();
                listener.onError(status, "error");
            }
        }
    }

    /**
     * 显示加载
     */
    private void showLoading() {
        // If the loading dialog is cancelled, the flow is abandoned: loading is hidden, the dialog
        // finished and the cart time-out text shown, with no listener call.
        LoadingManager.getInstance().show(this, 0, 20000, new LoadingManager.LoadingCallback() {
            @Override
            public void onCancel(MaterialDialog dialog) {
                hideLoading();
                finishCart();
                ToastUtil.showShort(getString(R.string.global_cart_time_out));
            }
        });
    }

    /**
     * 隐藏加载
     */
    private void hideLoading() {
        try {
            // Exceptions are printed and swallowed so hiding does not interrupt the callback code
            // that follows.
            LoadingManager.getInstance().dismiss(this, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Activity跟踪接口
     */
    @Override
    public void onPause() {
        // Tracing hooks wrap each lifecycle call around super.
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    /**
     * Activity跟踪接口
     */
    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    /**
     * Fragment跟踪接口
     */
    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();

        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    /**
     * Fragment跟踪接口
     */
    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * 事件监听
     */
    public interface CartAddListener {
        /**
         * Within this class onError receives -1 for unreadable or incomplete responses, the server
         * code for rejected adds, the response code on request failure and the load status from
         * update; onPopMessage is called only after a successful add.
         */
        void onDone();
        void onError(int errorCode, String errorMessage);
        void onCount(int number);
        void onPopMessage(boolean handled);
    }
}
