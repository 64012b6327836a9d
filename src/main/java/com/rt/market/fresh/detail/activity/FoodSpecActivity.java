/*
 * Shows a bottom sheet for choosing a dish's process option and quantity, then returns both to the
 * caller as an activity result. start packs a FoodInfo into the intent, parseIntent reads it back,
 * and initViews binds the picture, title, price, process list, quantity control and add button
 * from it. Process selection and quantity changes both write into the shared foodInfo and call
 * refreshPrice, which rebuilds the price and the selected label from that state. Close, add and a
 * down touch above the sheet all go through finishWithResult, which sends the selected process
 * number and the control's count with RESULT_CANCELED or RESULT_OK.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.detail.adapter.ProcessAdapter;
import com.rt.market.fresh.detail.bean.FoodDetail;
import com.rt.market.fresh.detail.bean.FoodInfo;
import com.rt.market.fresh.detail.bean.FoodProcess;
import com.rt.market.fresh.detail.helper.DetailTracker;
import com.rt.market.fresh.detail.view.DetailNumControl;
import com.rt.market.fresh.detail.view.custom.CustomListView;

import lib.core.bean.TitleBar;
import lib.core.util.DensityUtil;
import lib.core.util.ObjectUtils;
import lib.core.util.ScreenUtil;
import lib.core.util.ToastUtil;

/**
 * 规格选择
 *
 */
public class FoodSpecActivity extends BaseSearchActivity {

    /**
     * Result extra: the processNo of the selected FoodProcess, or an empty string when none is
     * selected.
     */
    public static final String EXTRA_PROCESS_TYPE = "process_type";
    /**
     * Result extra: the quantity read from the number control when the page closes.
     */
    public static final String EXTRA_BUG_QTY = "bug_qty";
    /**
     * Input extra holding the Serializable FoodInfo that parseIntent reads back.
     */
    public static final String EXTRA_GOODS_INFO = "goods_info";

    private FoodInfo foodInfo;
    /**
     * Pixel height of the screen minus 500 dp, set in initViews; for example, a 1920 px screen at
     * density 3 gives 1920 - 1500 = 420, so down touches with y from just above 0 to below 420
     * cancel.
     */
    private int maxTouchY;

    private SimpleDraweeView picView;
    private TextView titleView;
    private TextView priceView;
    private TextView unitView;
    private TextView selectedView;
    private ImageView closeButton;
    private CustomListView processListView;
    private DetailNumControl numControl;
    private TextView addButton;

    /**
     * Does nothing if either argument is null; the caller receives the result in onActivityResult
     * under requestCode.
     */
    public static void start(Activity activity, int requestCode, FoodInfo foodInfo) {
        if (activity != null && foodInfo != null) {
            Intent intent = new Intent(activity, FoodSpecActivity.class);
            intent.putExtra(EXTRA_GOODS_INFO, foodInfo);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts through the fragment so the result is delivered to the fragment's onActivityResult;
     * skipped if the fragment is detached or foodInfo is null.
     */
    public static void start(Fragment fragment, int requestCode, FoodInfo foodInfo) {
        if (fragment != null && fragment.getActivity() != null && foodInfo != null) {
            Intent intent = new Intent(fragment.getActivity(), FoodSpecActivity.class);
            intent.putExtra(EXTRA_GOODS_INFO, foodInfo);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_food_spec;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        foodInfo = (FoodInfo) intent.getSerializableExtra(EXTRA_GOODS_INFO);
    }

    @Override
    protected void initViews() {
        // touches above this line close the page
        maxTouchY = (int) (ScreenUtil.getInstance().getScreenHeight() - DensityUtil.getInstance().dip2px(this, 500.0F));

        DetailTracker.track(this);

        picView = (SimpleDraweeView) findViewById(R.id.iv_pic);
        titleView = (TextView) findViewById(R.id.tv_title);
        priceView = (TextView) findViewById(R.id.tv_price);
        unitView = (TextView) findViewById(R.id.tv_unit);
        selectedView = (TextView) findViewById(R.id.tv_selected);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        processListView = (CustomListView) findViewById(R.id.clv_process_tab);
        numControl = (DetailNumControl) findViewById(R.id.nc_num);
        addButton = (TextView) findViewById(R.id.tv_add);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(RESULT_CANCELED);
            }
        });
        // Both buttons return the same extras; only the result code tells the caller whether to
        // apply them.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(RESULT_OK);
            }
        });

        // Without foodInfo the content views keep their layout defaults.
        if (foodInfo != null) {
            bindPicAndTitle();
            setupProcessList();
            setupNumControl();
            setupAddButton();
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Shows only the first picture, but tapping it opens the viewer over the whole picList
     * starting at index 0.
     */
    private void bindPicAndTitle() {
        if (!ObjectUtils.isEmpty(foodInfo.productDetail.picList))
            picView.setImageURI(foodInfo.productDetail.picList.get(0));
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageScanActivity.start(FoodSpecActivity.this, foodInfo.productDetail.picList, 0);
            }
        });

        titleView.setText(foodInfo.productDetail.itName);

        refreshPrice();
    }

    /**
     * With process options, shows the selected option's totalPrice, a per-process unit and a label
     * made of the option description plus buyQty and unit; without options, shows the product
     * price and plain unit and hides the label while keeping its space. If options exist but none
     * is selected, nothing is updated and the previous text stays.
     */
    private void refreshPrice() {
        PriceFormatter priceSpanBuilder = new PriceFormatter(this);

        if (foodInfo.hasProcessSelect()) {
            FoodProcess process = foodInfo.getSelectedFoodProcess();
            if (process != null) {
                priceView.setText(priceSpanBuilder.formatSpannable(priceSpanBuilder.getCurrencySymbol() + process.totalPrice, getResources().getColor(R.color.color_main), 4, 0));

                unitView.setText(getString(R.string.food_spec_unit_with_process, foodInfo.productDetail.priceUnit));
                selectedView.setVisibility(View.VISIBLE);
                selectedView.setText(getString(R.string.food_spec_selected, process.processDesc, foodInfo.buyQty + foodInfo.productDetail.unit));
            }
        } else {
            priceView.setText(priceSpanBuilder.formatSpannable(priceSpanBuilder.getCurrencySymbol() + foodInfo.productDetail.price
                    , getResources().getColor(R.color.color_main), 4, 0));
            unitView.setText(getString(R.string.food_detail_unit, foodInfo.productDetail.priceUnit));
            selectedView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shown only when dealManner has entries; each selection re-runs refreshPrice, which reads the
     * selected flags in foodInfo's dealManner rather than the position passed to the listener.
     */
    private void setupProcessList() {
        if (foodInfo.hasProcessSelect()) {
            processListView.setVisibility(View.VISIBLE);

            ProcessAdapter processAdapter = new ProcessAdapter(this);
            processAdapter.setOnProcessSelectListener(new ProcessAdapter.OnProcessSelectListener() {
                @Override
                public void onProcessSelected(int position, FoodProcess foodProcess) {
                    refreshPrice();
                }
            });

            processListView.setAdapter(processAdapter);
            processListView.setDividerWidth(DensityUtil.getInstance().dip2px(this, 10.0F));
            processListView.setDividerHeight(DensityUtil.getInstance().dip2px(this, 10.0F));

            processAdapter.setData(foodInfo.productDetail.dealManner);
        } else {
            processListView.setVisibility(View.GONE);
        }
    }

    /**
     * Only weighed products show a unit in the control. Steps are needBuyQty, and the range runs
     * from minQuantity to getFoodMaxBuyCount, which also records which max-reached message
     * applies; the starting value is the current buyQty.
     */
    private void setupNumControl() {
        if (foodInfo.productDetail.specType == FoodDetail.FOOD_SPEC_WEIGHT) {
            numControl.setUnit(foodInfo.productDetail.unit);
        }
        numControl.setRate(foodInfo.productDetail.needBuyQty);
        numControl.setMinLimit(foodInfo.productDetail.minQuantity);
        numControl.setMaxLimit(foodInfo.getFoodMaxBuyCount());
        numControl.setNum(foodInfo.buyQty);
        numControl.setNumChangeListener(new DetailNumControl.OnNumChangeListener() {
            @Override
            public void onNumChanged(int num, Object extra) {
                // Writing buyQty back first lets refreshPrice show the new quantity in the
                // selected label.
                foodInfo.buyQty = num;
                refreshPrice();
            }

            @Override
            public void onMinReached(int minLimit) {
                ToastUtil.showShort(getString(R.string.spec_merchandise_buy_qty_min_tip));
            }

            @Override
            public void onMaxReached(int maxLimit) {
                // Type 2 means the per-order limit capped the maximum, so the message names
                // orderLimitNum and the unit; any other type uses the generic max message. The
                // type was recorded when setupNumControl called getFoodMaxBuyCount.
                if (foodInfo.getFoodMaxLimitToastType() == 2) {
                    ToastUtil.showShort(getString(R.string.spec_merchandise_buy_qty_order_limit_tip, foodInfo.productDetail.orderLimitNum, foodInfo.productDetail.unit));
                } else {
                    ToastUtil.showShort(getString(R.string.spec_merchandise_buy_qty_max_tip));
                }
            }
        }, null);
        numControl.setNumControlOnCLickListener(new DetailNumControl.OnNumClickListener() {
            @Override
            public void onMinClick() {

            }

            @Override
            public void onPlusClick() {

            }

            @Override
            public void onEditClick() {

            }
        });

    }

    /**
     * Text comes from saleTypeDesc, falling back to the add-to-cart string, and is then adjusted
     * by saleType.
     */
    private void setupAddButton() {
        if (!ObjectUtils.isEmpty(foodInfo.productDetail.saleTypeDesc)) {
            addButton.setText(foodInfo.productDetail.saleTypeDesc);
        }

        if (!TextUtils.isEmpty(foodInfo.productDetail.saleTypeDesc)) {
            addButton.setText(foodInfo.productDetail.saleTypeDesc);
        } else {
            addButton.setText(R.string.food_detail_add_cart);
        }

        // Only FOOD_TYPE_SELECT and FOOD_TYPE_ADD enable the button, and SELECT also replaces the
        // text with the add-to-plate string. Every other value, including unknown ones, disables
        // it.
        switch (foodInfo.productDetail.saleType) {
            case FoodDetail.FOOD_TYPE_SELECT:
                addButton.setEnabled(true);
                addButton.setText(R.string.food_detail_add_plate);
                break;
            case FoodDetail.FOOD_TYPE_ADD:
                addButton.setEnabled(true);
                break;
            case FoodDetail.FOOD_TYPE_CLOSE:
                addButton.setEnabled(false);
                break;
            case FoodDetail.FOOD_TYPE_SOLD_OUT:
                addButton.setEnabled(false);
                break;
            case FoodDetail.FOOD_TYPE_OFF_SHELF:
                addButton.setEnabled(false);
                break;
            case FoodDetail.FOOD_TYPE_CART:
                addButton.setEnabled(false);
                break;
            case FoodDetail.FOOD_TYPE_DISABLE:
                addButton.setEnabled(false);
                break;
            default:
                addButton.setEnabled(false);
                break;
        }
    }

    /**
     * Receives only touches that no view in the window consumed; a down touch with y between 0 and
     * maxTouchY cancels, and the event is still passed to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getY() < maxTouchY && event.getY() > 0) {
                finishWithResult(RESULT_CANCELED);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds the result from foodInfo's selected process and the control's current count rather
     * than buyQty, then calls back().
     */
    private void finishWithResult(int resultCode) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PROCESS_TYPE, foodInfo.getSelectedFoodProcessNo());
        data.putExtra(EXTRA_BUG_QTY, numControl.getNum());
        setResult(resultCode, data);

        back();
    }
}
