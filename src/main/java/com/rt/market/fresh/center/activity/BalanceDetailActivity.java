/*
 * Shows the progress of one balance withdrawal, identified by the btaSeq string passed in the
 * launch intent. parseIntent reads the extras and records a tracking event, and setupTitleBar adds
 * a "more" button that opens a popup. initViews binds the views and hides the content. loadData
 * asks the RemainderManager for the detail, and a non-empty result reveals the content and hands
 * the first list entry to showProgress, which fills in the amount, colors and margins. back()
 * either finishes or reopens the balance screen, depending on the fromWeb extra.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConstants;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.bean.WithdrawProgress;
import com.rt.market.fresh.center.bean.WithdrawProgressList;
import com.rt.market.fresh.center.request.RemainderManager;
import com.rt.market.fresh.center.view.BalanceMorePopup;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 余额--余额详情
 */
@Instrumented
public class BalanceDetailActivity extends BaseSearchActivity {
    /**
     * Extra keys read in parseIntent. start sets only the sequence, so fromWeb keeps its false
     * default; startFromWeb also sets the flag.
     */
    public final static String EXTRA_BTA_SEQ = "btaSeq";
    public final static String EXTRA_FROM_WEB = "fromWeb";
    private String btaSeq;
    /**
     * When true, back() reopens BalanceActivity through startClearTop instead of only finishing
     * this screen.
     */
    private boolean fromWeb = false;
    /**
     * Created on the first tap of the more button and reused on every later tap.
     */
    private BalanceMorePopup morePopup;

    private ImageView requestDotView;       //提取申请开始的点
    private ImageView completeDotView;      //提取完成的点
    private TextView operationTimeView;     //操作时间
    private TextView operationAccountView;  //操作金额
    private View requestLineView;           //提取申请的线
    private View completeLineView;          //提取完成的线

    private TextView requestTitleView;      //提取申请标题
    private TextView requestBankView;       //提取申请的收款银行
    private TextView requestTimeView;       //提取申请的开始时间
    private TextView completeTitleView;     //提取完成的标题
    private TextView completeTimeView;      //提取完成的时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_detail;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        btaSeq = intent.getStringExtra(EXTRA_BTA_SEQ);
        fromWeb = intent.getBooleanExtra(EXTRA_FROM_WEB, false);
        // Records a tracking event for this page each time the intent is parsed, with fixed page
        // ids.
        Track track = new Track();
        track.setPage_id("38").setPage_col("100154").setTrack_type("1");
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.balance_detail_title);
        addMoreButton((ViewGroup) titleBar);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The content stays hidden until a successful response carries a non-empty list, so a
        // failed or empty result leaves the screen blank apart from the title bar.
        contentView.setVisibility(View.GONE);

        operationTimeView = (TextView) findViewById(R.id.tv_operation_time);
        ((View) operationTimeView.getParent().getParent()).setBackgroundColor(ContextCompat.getColor(this, R.color.color_main));
        operationAccountView = (TextView) findViewById(R.id.tv_operation_account);

        requestDotView = (ImageView) findViewById(R.id.iv_request_dot);
        requestLineView = findViewById(R.id.v_request_line);
        completeDotView = (ImageView) findViewById(R.id.iv_complete_dot);
        completeLineView = findViewById(R.id.v_complete_line);

        requestTitleView = (TextView) findViewById(R.id.tv_request_title);
        requestBankView = (TextView) findViewById(R.id.tv_request_bank);
        requestTimeView = (TextView) findViewById(R.id.tv_request_time);
        completeTitleView = (TextView) findViewById(R.id.tv_complete_title);
        completeTimeView = (TextView) findViewById(R.id.tv_complete_time);

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Fetches the detail for btaSeq, parsed as WithdrawProgressList. Only the first entry of
        // its list is ever displayed.
        presenter.loadRemainderDetail(btaSeq, WithdrawProgressList.class, new ResponseCallback() {
            @Override
            public void onSucceed(int method, Object result) {
                WithdrawProgressList witErbean = (WithdrawProgressList) result;
                super.onSucceed(method, witErbean);
                // Both the bean and its list must be non-empty. Otherwise the call succeeds but
                // nothing is shown.
                if (!EmptyUtils.isEmpty(witErbean) && !EmptyUtils.isEmpty(witErbean.list)) {
                    contentView.setVisibility(View.VISIBLE);
                    showProgress(witErbean.list.get(0));
                }
            }

            @Override
            public void onRequestStart(int method) {
                super.onRequestStart(method);
                // The overlay shown here is dismissed in onResponseFinish.
                LoadingManager.getInstance().show(BalanceDetailActivity.this, 0);
            }

            @Override
            public void onFailed(int method, int code, String des) {
                super.onFailed(method, code, des);
                ToastUtil.showShort(des);
            }

            @Override
            public void onResponseFinish(int method) {
                super.onResponseFinish(method);
                LoadingManager.getInstance().dismiss(BalanceDetailActivity.this, false);
                // Clears the presenter's request for the remainder-detail endpoint once the
                // response has been handled.
                presenter.clearRequest(AppContext.getInstance().wirelessAPI.remainderDetail);
            }
        });
    }

    /**
     * 展示进度
     */
    private void showProgress(WithdrawProgress progress) {
        //操作时间
        operationTimeView.setText(progress.insDt);

        //操作金额符号颜色
        PriceFormatter priceFormatter = new PriceFormatter(this);
        BigDecimal btaPoint = progress.btaPoint;
        BigDecimal point = new BigDecimal(0);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", AppConstants.decimalSymbols);
        StringBuilder opairateAccountSb = new StringBuilder();
        // The displayed amount is never positive. A non-negative btaPoint is negated and a
        // negative one is kept, so 12.5 becomes "-12.50" and -3 stays "-3.00".
        if (btaPoint.compareTo(point) >= 0) {
            opairateAccountSb.append(decimalFormat.format(btaPoint.multiply(new BigDecimal(-1))));
        } else {
            opairateAccountSb.append(decimalFormat.format(btaPoint));
        }
        //添加货币符号
        SpannableString spannableString = priceFormatter.formatSpannable(opairateAccountSb.insert(1, priceFormatter.getCurrencySymbol()).toString(),
                ContextCompat.getColor(this, R.color.color_white), 3, 2);
        // The string above had the currency symbol inserted at index 1, right after the minus
        // sign, so "-12.50" became minus, symbol, "12.50". It is then colored white.
        operationAccountView.setText(spannableString);

        //设置margin使得界面布局适应变化
        LinearLayout.LayoutParams completeParams = (LinearLayout.LayoutParams) completeTitleView.getLayoutParams();
        // The container adjusted here is the parent of requestDotView. Its top margin and the
        // completion title's top margin change with the status, because the completion time row is
        // shown only for status 1.
        View completeDotParent = (View) requestDotView.getParent();
        LinearLayout.LayoutParams completeDotParmas = (LinearLayout.LayoutParams) completeDotParent.getLayoutParams();

        // Status 1 highlights the completion stage: the large dot moves to completion, both lines
        // turn blue, the completion time shows, and the margins become 20dp and 25dp. Any other
        // status highlights the request stage, greys out completion, hides its time and uses
        // margins of 0dp and 22dp.
        if (progress.btaStatus == 1) {
            requestDotView.setImageResource(R.drawable.shape_balance_dot_bule_small);
            requestLineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_6679b3));
            completeDotView.setImageResource(R.drawable.balance_dot_bule_big);
            completeLineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_6679b3));
            requestTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_light_grey));
            requestBankView.setTextColor(ContextCompat.getColor(this, R.color.color_light_grey));
            requestTimeView.setTextColor(ContextCompat.getColor(this, R.color.color_light_grey));
            completeTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_6679b3));
            completeTimeView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
            completeTimeView.setVisibility(View.VISIBLE);
            completeParams.setMargins(0, ConvertUtil.getInstance().dpToPx(this, 20.0F), 0, 0);
            completeDotParmas.setMargins(0, ConvertUtil.getInstance().dpToPx(this, 25.0F), 0, 0);
        } else {
            requestDotView.setImageResource(R.drawable.balance_dot_bule_big);
            requestLineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_6679b3));
            completeDotView.setImageResource(R.drawable.shape_balance_dot_grey);
            completeLineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_grey));
            requestTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_6679b3));
            requestBankView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
            requestTimeView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
            completeTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_light_grey));
            completeTimeView.setVisibility(View.GONE);
            completeParams.setMargins(0, 0, 0, 0);
            completeDotParmas.setMargins(0, ConvertUtil.getInstance().dpToPx(this, 22.0F), 0, 0);
        }

        // Assigning the params back is what applies the new margins. Changing the fields alone
        // does not request a new layout.
        completeTitleView.setLayoutParams(completeParams);
        completeDotParent.setLayoutParams(completeDotParmas);

        // The bank, request time and finish time are set for every status. The finish time is
        // filled in even while its view is hidden.
        requestBankView.setText(String.format(getString(R.string.balance_bank_no), progress.btaAccountBank));
        requestTimeView.setText(progress.execDt);
        completeTimeView.setText(progress.btaFinishDt);
    }

    /**
     * 增加点击更多
     */
    private void addMoreButton(ViewGroup parent) {
        // A 44dp square button pinned to the right edge through Toolbar.LayoutParams gravity,
        // added directly into the title bar.
        int size = ConvertUtil.getInstance().dpToPx(this, 44.0F);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(size, size);
        lp.gravity = Gravity.RIGHT;

        ImageButton moreBtn = new ImageButton(this);
        moreBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreBtn.setImageResource(R.drawable.toolbar_more);
        moreBtn.setContentDescription(getString(R.string.toolbar_more));

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's borderless selectable background, so the button gets the theme's
        // touch feedback without a boxed background.
        getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
        moreBtn.setBackgroundResource(typedValue.resourceId);
        parent.addView(moreBtn, lp);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BalanceDetailActivity.class);
                // The popup is built on the first click with the clicked view as its anchor, then
                // reused.
                if (EmptyUtils.isEmpty(morePopup)) {
                    morePopup = new BalanceMorePopup(BalanceDetailActivity.this, view);
                }
                morePopup.show();
            }
        });
    }

    @Override
    protected void back() {
        // Opened from web content: return to the balance screen, clearing activities above it,
        // rather than to whatever launched this one.
        if (fromWeb) {
            BalanceActivity.startClearTop(this);
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through back() so it follows the same fromWeb rule.
        back();
    }

    /**
     * A field initializer, so the presenter exists from construction and is ready when loadData
     * runs. onDestroy cancels all of its requests.
     */
    RemainderManager presenter = new RemainderManager(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancelAll();
    }


    /**
     * Launches without the web flag, so back only finishes.
     */
    public static void start(Context context, String btaSeq) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        intent.putExtra(EXTRA_BTA_SEQ, btaSeq);
        context.startActivity(intent);
    }

    public static void startFromWeb(Context context, String btaSeq, boolean fromWeb) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        intent.putExtra(EXTRA_BTA_SEQ, btaSeq);
        intent.putExtra(EXTRA_FROM_WEB, fromWeb);
        context.startActivity(intent);
    }
}
