/*
 * Login-gated screen that hosts an AccountFragment in its frequent_content container with the
 * title bar hidden.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.fragment.AccountFragment;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;

import lib.core.bean.TitleBar;

@Instrumented
public class FrequentBuyActivity extends BaseSearchActivity {

    public static void start(Activity mAty,int requestCode) {
    	if(mAty!=null){
	        // The screen opens only when checkLoginForResult returns true; requestCode goes only
	        // to that check, and this activity itself starts without a result request.
	        if (UserSession.getInstance().checkLoginForResult(mAty, requestCode)) {
	            Intent intent = new Intent(mAty, FrequentBuyActivity.class);
	            mAty.startActivity(intent);
	        }
    	}
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frequent_buy;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
    	titleBar.setVisibility(View.GONE);
    }
    
    @Override
    protected void initViews() {
        // Does not call super.initViews; the only setup is swapping the fragment in.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frequent_content, new AccountFragment());
        transaction.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(ev.getAction() == MotionEvent.ACTION_DOWN){

            onUserInteraction();
        }

        // Does the platform steps directly instead of calling super, so any dispatchTouchEvent
        // override in the base classes is skipped: window views get the event first, and
        // onTouchEvent runs only if none of them consumed it.
        return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
    }

}
