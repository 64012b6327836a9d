/*
 * Screen that hosts the meal cart. start() launches it, and initViews() places a CartFragment in
 * the cart_content container. The title bar is hidden, and touch events pass through the standard
 * dispatch steps.
 */
package com.rt.market.fresh.shopcart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.shopcart.ui.CartFragment;

import lib.core.bean.TitleBar;

public class MealCartActivity extends BaseSearchActivity {


    public static void start(Context context) {
        context.startActivity(new Intent(context, MealCartActivity.class));
    }

    private CartFragment cartFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void initViews() {
        super.initViews();
        cartFragment = new CartFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.cart_content, cartFragment);
        // commitAllowingStateLoss lets the transaction run even after state was saved, where
        // commit() would throw, but the change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState,intent);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
}
