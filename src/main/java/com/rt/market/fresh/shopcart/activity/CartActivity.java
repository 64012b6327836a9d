/*
 * Hosts the cart screen as a single fragment inside a search-capable base activity. Callers launch
 * it through start or startWithVoucher, which put a voucher id into the intent (an empty one when
 * there is none). parseIntent stores that id, and initViews hands it to a new CartFragment placed
 * in the cart_content container. The title bar is hidden, and the resume and touch handling wrap
 * the usual framework behaviour with instrumentation hooks.
 */
package com.rt.market.fresh.shopcart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.shopcart.ui.CartFragment;

import lib.core.bean.TitleBar;

@Instrumented
public class CartActivity extends BaseSearchActivity {

    private CartFragment cartFragment;
    /**
     * Voucher id read from the launching intent and given to the fragment as its source; it is
     * null if the intent has no "voucherId" extra.
     */
    private String voucherId;

    public static void start(Context context) {
        // Passes an empty id, so this launch path never puts a null voucher extra into the intent.
        startWithVoucher(context, "");
    }

    public static void startWithVoucher(Context context, String voucherId) {
        Intent starter = new Intent(context, CartActivity.class);
        starter.putExtra("voucherId", voucherId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void initViews() {
        super.initViews();
        cartFragment = new CartFragment();
        // Reads the voucherId field, so it depends on parseIntent having stored the id before this
        // runs.
        cartFragment.setSource(voucherId);
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in cart_content, so only one cart fragment sits in
        // the container.
        fragmentManager.replace(R.id.cart_content, cartFragment);
        fragmentManager.commit();
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        voucherId = intent.getStringExtra("voucherId");
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Brackets super.onResume between the two trace calls so that the recorded span covers the
        // resume work.
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Mirrors the framework's default dispatch: a down event counts as user interaction, the
        // window's view tree gets the event first, and onTouchEvent only sees events that no view
        // consumed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

}
