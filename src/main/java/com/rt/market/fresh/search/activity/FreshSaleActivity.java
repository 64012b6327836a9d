/*
 * Screen that shows the sale listing of one module inside a SaleModuleFragment, with its own back
 * button and title image in place of the shared title bar. start puts the module id into the
 * launching Intent, and parseIntent reads it back. initViews builds the fragment from moduleId, so
 * parseIntent must already have set it. The fragment reports an image url through a listener, and
 * that url fills the title image.
 */
package com.rt.market.fresh.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.search.fragment.SaleModuleFragment;

import lib.core.bean.TitleBar;
import lib.core.util.ObjectUtils;

/**
 * 运营活动搜索／列表
 */
public class FreshSaleActivity extends BaseSearchActivity {
    public static final String EXTRA_MODULE_ID = "extra_module_id";

    private String moduleId;

    private SimpleDraweeView titleImage;


    /**
     * The module id travels to the new screen as the EXTRA_MODULE_ID string extra, which
     * parseIntent reads.
     */
    public static void start(Activity activity, String moduleId) {
        Intent it = new Intent(activity, FreshSaleActivity.class);
        it.putExtra(EXTRA_MODULE_ID, moduleId);
        activity.startActivity(it);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // With no Intent, moduleId stays null and is passed to the fragment unchanged.
        if (intent != null) {
            moduleId = intent.getStringExtra(EXTRA_MODULE_ID);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar mLib_titleBar) {
        super.setupTitleBar(mLib_titleBar);
        // Hidden because the layout supplies its own back button (iv_back) and title image
        // (sdv_title), which initViews wires up.
        mLib_titleBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fresh_sale;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        titleImage = (SimpleDraweeView) findViewById(R.id.sdv_title);

        SaleModuleFragment moduleFragment = SaleModuleFragment.newInstance(moduleId);
        moduleFragment.setImageUrlListener(new SaleModuleFragment.ImageUrlListener() {
            @Override
            public void onImageUrl(String url) {
                // A null or empty url still leads to a setImageURI call, with an empty string, so
                // the view never receives null.
                if (!ObjectUtils.isEmpty(url)) {
                    titleImage.setImageURI(url);
                } else {
                    titleImage.setImageURI("");
                }
            }
        });
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fl_main, moduleFragment);
        // The add is committed even if the activity state has already been saved; such a
        // transaction can be lost when the state is restored.
        beginTransaction.commitAllowingStateLoss();
    }


}
