/*
 * Shows the user's balance records in a paged RecyclerView, or an empty view with the usable
 * balance when there are none. All requests go through the RemainderManager and report back to the
 * single callback2, which branches on the request id: 1001 loads the first page and replaces the
 * list, 1002 appends the page named by nextPage, and 1003 checks whether withdrawal is activated.
 * The onShow and onDismiss ActionCallback hooks start the activation check and the next-page load.
 * The withdrawal and explanation URLs from each balance reply go into the BalanceUrls singleton,
 * where openWithdrawal and the 1003 branch read them.
 */
package com.rt.market.fresh.center.activity;

import com.alibaba.fastjson.JSON;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.activity.BindPhoneActivity;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.application.AppConstants;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.balance.BalancePresenter;
import com.rt.market.fresh.center.bean.Activation;
import com.rt.market.fresh.center.bean.BalanceList;
import com.rt.market.fresh.center.callback.ActionCallback;
import com.rt.market.fresh.center.request.RemainderManager;
import com.rt.market.fresh.center.view.BalanceMorePopup;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.text.DecimalFormat;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

@Instrumented
public class BalanceActivity extends BaseSearchActivity implements ActionCallback {

    private View titleLayout;
    private RecyclerView recyclerView;
    /**
     * List adapter: refresh replaces its rows with the first page and loadMore appends later
     * pages.
     */
    private BalancePresenter adapter;
    private ViewStub noBalanceStub;
    private View noBalanceLayout;
    private BalanceMorePopup moreMenu;

    /**
     * Page number sent with every list request; it starts at 1 and is replaced by the reply's next
     * value only when that reply has a non-empty list. For example, if the first reply carries
     * next=2, the next onDismiss asks for page 2.
     */
    private int nextPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent data) {
        super.parseIntent(savedInstanceState, data);
        // Records a page-37 track with column 100152 and type 1 each time the intent is parsed.
        trackClick("100152", "1");
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.balance_title);
        addMoreButton(titleBar);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleLayout = findViewById(R.id.ll_balance_title);
        // The title row starts hidden; only the scroll listener shows it again.
        titleLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_balance);
        adapter = new BalancePresenter(this, this);
        recyclerView.setAdapter(adapter);
        noBalanceStub = (ViewStub) findViewById(R.id.vs_no_balance);
        // The listener takes the layout manager once when it is created, so the RecyclerView must
        // already be found and must use a LinearLayoutManager.
        setupScrollListener();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Id 1001 marks the first-page load, which shows the loading overlay and, on an empty
        // result, the empty view.
        loadBalance(1001);
    }

    RemainderManager presenter = new RemainderManager(this);

    private ResponseCallback callback2 = new ResponseCallback() {
        @Override
        public void onRequestStart(int requestId) {
            super.onRequestStart(requestId);
            // Page appends (1002) skip the blocking overlay; for 1001 and 1003 it is dismissed in
            // onResponseFinish.
            if (requestId != 1002) {
                LoadingManager.getInstance().show(BalanceActivity.this, 0);
            }
        }

        @Override
        public void onSucceed(int requestId, Object result) {
            super.onSucceed(requestId, result);
            switch (requestId) {
                case 1001:
                    BalanceList bean = (BalanceList) result;
                    // The URLs are stored before the emptiness check, so empty and non-empty
                    // replies both update them.
                    BalanceUrls.getInstance().explainUrl = bean.explainUrl;
                    BalanceUrls.getInstance().withdrawalUrl = bean.withdrawalUrl;
                    if (EmptyUtils.isEmpty(bean.list)) {
                        showEmptyBalance((BalanceList) result);
                    } else {
                        adapter.refresh((BalanceList) result);
                        nextPage = bean.next;
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1002:
                    BalanceList beanList = (BalanceList) result;
                    // An empty further page leaves both the list and nextPage unchanged.
                    if (!EmptyUtils.isEmpty(beanList.list)) {
                        adapter.loadMore(beanList);
                        nextPage = beanList.next;
                    }
                    break;
                case 1003:
                    Activation bean1 = (Activation) result;
                    // Code 0 means activated and opens the withdrawal page; any other code goes to
                    // the dialog, which acts only on 1, 2 and 3.
                    switch (bean1.code) {
                        case 0:
                            Intent intent = new Intent(BalanceActivity.this, FMWebActivity.class);
                            intent.putExtra("URL", BalanceUrls.getInstance().withdrawalUrl);
                            startActivity(intent);
                            break;
                        default:
                            showActivationDialog(bean1.code);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestId, int errCode, String errMsg) {
            super.onFailed(requestId, errCode, errMsg);
            // Shows the server's error message as a short toast.
            ToastUtil.showShort(errMsg);
        }

        @Override
        public void onFailed(int requestId, int errCode, String errMsg, Object result) {
            // an empty balance list still carries the page urls and the usable balance
            if (errCode == 3006) {
                BalanceList bean = (BalanceList) result;
                BalanceUrls.getInstance().explainUrl = bean.explainUrl;
                BalanceUrls.getInstance().withdrawalUrl = bean.withdrawalUrl;
                // For a page append the list already holds rows, so an empty reply must not swap
                // it for the empty view; any error code other than 3006 goes to the default
                // handling.
                if (requestId != 1002) {
                    showEmptyBalance((BalanceList) bean);
                }
            } else {
                super.onFailed(requestId, errCode, errMsg, result);
            }
        }

        @Override
        public void onResponseFinish(int requestId) {
            super.onResponseFinish(requestId);
            // Each finished request clears its entry by API key: 1001 and 1002 share the
            // remainderList key, while 1003 uses checkActivation.
            switch (requestId) {
                case 1001:
                    LoadingManager.getInstance().dismiss(BalanceActivity.this, false);
                    presenter.clearRequest(AppContext.getInstance().wirelessAPI.remainderList);
                    break;
                case 1002:
                    presenter.clearRequest(AppContext.getInstance().wirelessAPI.remainderList);
                    break;
                case 1003:
                    LoadingManager.getInstance().dismiss(BalanceActivity.this, false);
                    presenter.clearRequest(AppContext.getInstance().wirelessAPI.checkActivation);
                    break;
            }
        }
    };

    // shows the title row once the list is scrolled past its first item, hides it when back at the top
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastFirst = -1;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = layoutManager.findFirstVisibleItemPosition();
                // The row appears only when the first visible item crosses from position 0 to 1 or
                // more while scrolling down (for example, lastFirst 0, first 1, dy 12). It hides
                // only on the reverse crossing while scrolling up. lastFirst starts at -1, so the
                // first scroll counts as coming from the top.
                if (lastFirst < 1 && first >= 1 && dy > 0 && titleLayout.getVisibility() == View.GONE) {
                    titleLayout.setVisibility(View.VISIBLE);
                }
                if (first < 1 && lastFirst >= 1 && dy < 0 && titleLayout.getVisibility() == View.VISIBLE) {
                    titleLayout.setVisibility(View.GONE);
                }
                lastFirst = first;
            }
        });
    }

    private void addMoreButton(final ViewGroup viewGroup) {
        // A 44dp square button placed at the right edge of the title bar.
        int size = ConvertUtil.getInstance().dpToPx(BalanceActivity.this, 44.0F);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(size, size);
        params.gravity = Gravity.RIGHT;

        ImageButton button = new ImageButton(this);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setImageResource(R.drawable.toolbar_more);
        button.setContentDescription(getString(R.string.toolbar_more));
        TypedValue outValue = new TypedValue();
        // Resolves the theme's borderless selectable background so the button gets the standard
        // touch feedback.
        getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
        button.setBackgroundResource(outValue.resourceId);
        viewGroup.addView(button, params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BalanceActivity.class);
                // The popup is built on the first click and reused on later clicks.
                if (EmptyUtils.isEmpty(moreMenu)) {
                    moreMenu = new BalanceMorePopup(BalanceActivity.this, view);
                }
                moreMenu.show();
            }
        });
    }

    private void showActivationDialog(final int code) {
        new MaterialDialog.Builder(this).content(R.string.balance_dlg_hint)
                .positiveText(R.string.balance_activation)
                .positiveColor(ContextCompat.getColor(this, R.color.color_main))
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(this, R.color.color_main)).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                Bundle bundle;
                // Code 1 opens pay-password setup with type 1, code 2 opens phone binding with
                // is_set_payword 1, and code 3 opens pay-password setup with type 0. Any other
                // code does nothing.
                switch (code) {
                    case 1:
                        bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putString("from", SetPayPwdActivity.FROM_BALANCE);
                        SetPayPwdActivity.open(BalanceActivity.this, bundle);
                        break;
                    case 2:
                        bundle = new Bundle();
                        bundle.putInt("is_set_payword", 1);
                        bundle.putString("from", BindPhoneActivity.FROM_BALANCE);
                        BindPhoneActivity.start(BalanceActivity.this, bundle);
                        break;
                    case 3:
                        bundle = new Bundle();
                        bundle.putInt("type", 0);
                        bundle.putString("from", SetPayPwdActivity.FROM_BALANCE);
                        SetPayPwdActivity.open(BalanceActivity.this, bundle);
                        break;
                    default:
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        }).show();
    }

    @Override
    public void onShow() {
        // The reply arrives in callback2, whose 1003 branch reads it as an Activation. The click
        // is also tracked as column 100153 with type 2.
        presenter.checkActivation(Activation.class, callback2);
        trackClick("100153", "2");
    }

    @Override
    public void onDismiss() {
        // Asks for the page held in nextPage under id 1002, so the reply is appended and shows no
        // overlay.
        loadBalance(1002);
    }

    private void loadBalance(int requestId) {
        presenter.loadRemainderList(requestId, nextPage, BalanceList.class, callback2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so that no callback runs against the views of the destroyed
        // screen.
        presenter.cancelAll();
    }

    private void showEmptyBalance(BalanceList bean) {
        // A ViewStub can be inflated only once, so the inflated layout is kept and reused on later
        // empty replies.
        if (noBalanceLayout == null) {
            noBalanceLayout = noBalanceStub.inflate();
        }
        View layout = noBalanceLayout;
        TextView textView = (TextView) layout.findViewById(R.id.tv_bnd_account);
        PriceFormatter formatter = new PriceFormatter(this);
        // Formats the balance to two decimals with the app's separator symbols, so 12.5 becomes
        // "12.50". The currency symbol is then prefixed before the spannable is formatted.
        String amount = new DecimalFormat("0.00", AppConstants.decimalSymbols).format(bean.usableBalance);
        textView.setText(formatter.formatSpannable(formatter.getCurrencySymbol() + amount,
                0xffd7064b, 0, 2));
        recyclerView.setVisibility(View.GONE);
    }

    private void trackClick(String position, String event_type) {
        Track track = new Track();
        // Every track from this screen is recorded under page id 37.
        track.setPage_id("37").setPage_col(position).setTrack_type(event_type);
        TrackHelper.recordTrack(track);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        // If an instance already exists in the task, CLEAR_TOP removes the activities above it
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openWithdrawal(Context context){
        // Does nothing until a balance reply has set a non-empty withdrawal URL, since the field
        // starts as "".
        if (!EmptyUtils.isEmpty(BalanceUrls.getInstance().withdrawalUrl)) {
            Intent intent = new Intent(context, FMWebActivity.class);
            intent.putExtra("URL", BalanceUrls.getInstance().withdrawalUrl);
            context.startActivity(intent);
        }
    }

    private BalanceList parseBalanceList(String json) {
        // Parses a JSON text into a BalanceList with fastjson.
        return JSON.parseObject(json, BalanceList.class);
    }

    /**
     * Process-wide holder for the two balance page URLs. It is created lazily through the holder
     * class, and callback2 writes its public fields directly.
     */
    public static class BalanceUrls {
        public String withdrawalUrl = "";
        public String explainUrl = "";

        private static class Holder {
            private static final BalanceUrls INSTANCE = new BalanceUrls();
        }

        public static BalanceUrls getInstance() {
            return BalanceUrls.Holder.INSTANCE;
        }
    }

}
