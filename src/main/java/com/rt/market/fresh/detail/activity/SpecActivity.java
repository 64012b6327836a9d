/*
 * Shows one product as a bottom panel, with picture, price, spec, processing options and a
 * quantity control, and closes with RESULT_OK (-1) on add-to-cart or RESULT_CANCELED (0) on
 * dismiss. Callers launch it through the static start helpers with a source constant. The cached
 * sources also pass the caller's toString() as a cache key, so GoodsLoader can read goods held
 * under that key; other sources fetch by goodsNo. parseIntent must run before loadData, which
 * needs from, goodsNo and cacheKey. The page observes GoodsLoader, and each notification rebinds
 * every section from the Merchandise it returns. The chosen quantity and processing option are
 * written into that Merchandise instance, not into the result.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.detail.adapter.ProcessSelectAdapter;
import com.rt.market.fresh.detail.bean.Merchandise;
import com.rt.market.fresh.detail.bean.ProcessSelect;
import com.rt.market.fresh.detail.bean.ServiceTips;
import com.rt.market.fresh.detail.loader.GoodsLoader;
import com.rt.market.fresh.detail.util.ImageLoader;
import com.rt.market.fresh.detail.view.DetailNumControl;
import com.rt.market.fresh.detail.view.custom.CustomItemClickListener;
import com.rt.market.fresh.detail.view.custom.CustomListView;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import lib.core.bean.TitleBar;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

@Instrumented
public class SpecActivity extends BaseSearchActivity implements Observer {
    /**
     * Intent extra keys shared by the start helpers and parseIntent. EXTRA_CACHE_KEY is only
     * written for a cached source.
     */
    public static final String EXTRA_GOODS_NO = "goodsNo";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_CACHE_KEY = "cache_key";
    /**
     * Source values for the "from" extra. FROM_CACHED_ACTIVITY and FROM_CACHED_FRAGMENT make
     * hasCacheKey true, so goods are read from the caller's cache. FROM_UNCACHED and FROM_DEFAULT
     * make the page load under its own key.
     */
    public static final int FROM_CACHED_ACTIVITY = 0;
    public static final int FROM_UNCACHED = 1;
    public static final int FROM_CACHED_FRAGMENT = 2;
    public static final int FROM_DEFAULT = 3;
    public SimpleDraweeView picImage;
    public TextView titleText;
    public TextView priceText;
    public TextView biasText;
    public TextView unitText;
    public ImageView closeImage;
    public TextView specText;
    public LinearLayout processLayout;
    public TextView processText;
    public CustomListView processListView;
    public DetailNumControl numControl;
    public TextView addCartText;
    public LinearLayout processDialogRoot;
    public TextView processDialogTitle;
    public TextView processDialogContent;
    public ImageView processDialogClose;
    private GoodsLoader goodsLoader;
    private Merchandise merchandise;
    private String cacheKey;
    private String goodsNo;
    /**
     * Holds FROM_DEFAULT (3) until parseIntent runs, and parseIntent also falls back to 3 when the
     * extra is absent.
     */
    private int from = 3;
    /**
     * bindAddCart sets this from the sale type. Types it does not list leave the previous value,
     * which starts out true.
     */
    private boolean canAddCart = true;
    /**
     * Acts only after showMerchandise has stored a merchandise and the sale type allows buying. It
     * records a tracking event and then closes with -1.
     */
    private View.OnClickListener addCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, SpecActivity.class);
            if (SpecActivity.this.canAddCart && SpecActivity.this.merchandise != null) {
                Track track = new Track();
                track.setTrack_type("2").setPage_id("54").setPage_col("100028")
                        .setCol_pos_content(SpecActivity.this.merchandise.productDetail.goodsNo);
                TrackHelper.recordTrack(track);
                SpecActivity.this.finishWithResult(-1);
            }
        }
    };

    /**
     * Launches without waiting for a result, and a null activity is ignored. Here only
     * FROM_CACHED_ACTIVITY adds a cache key, taken from the activity's toString().
     */
    public static void start(int i, Activity activity, String goodsNo) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SpecActivity.class);
        intent.putExtra(EXTRA_FROM, i);
        intent.putExtra(EXTRA_GOODS_NO, goodsNo);
        if (i == FROM_CACHED_ACTIVITY) {
            intent.putExtra(EXTRA_CACHE_KEY, activity.toString());
        }
        activity.startActivity(intent);
    }

    /**
     * Same extras as start, but the result reaches the activity's onActivityResult under
     * requestCode.
     */
    public static void startForResult(int i, Activity activity, int requestCode, String goodsNo) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SpecActivity.class);
        intent.putExtra(EXTRA_FROM, i);
        intent.putExtra(EXTRA_GOODS_NO, goodsNo);
        if (i == FROM_CACHED_ACTIVITY) {
            intent.putExtra(EXTRA_CACHE_KEY, activity.toString());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The intent is built from the fragment's host activity, but the result is delivered to the
     * fragment. FROM_CACHED_ACTIVITY keys on the host activity's toString() and
     * FROM_CACHED_FRAGMENT on the fragment's. Nothing happens if getActivity() returns null.
     */
    public static void startForResult(int i, Fragment fragment, int requestCode, String goodsNo) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SpecActivity.class);
        intent.putExtra(EXTRA_FROM, i);
        intent.putExtra(EXTRA_GOODS_NO, goodsNo);
        if (i == FROM_CACHED_ACTIVITY) {
            intent.putExtra(EXTRA_CACHE_KEY, activity.toString());
        } else if (i == FROM_CACHED_FRAGMENT) {
            intent.putExtra(EXTRA_CACHE_KEY, fragment.toString());
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specification;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        // These three fields must be set here, before loadData constructs the GoodsLoader with
        // cacheKey.
        this.from = intent.getIntExtra(EXTRA_FROM, FROM_DEFAULT);
        this.goodsNo = intent.getStringExtra(EXTRA_GOODS_NO);
        // Cached sources reuse the caller's key. Otherwise the page keys its loader by its own
        // toString(), the same string onDestroy passes to release.
        if (hasCacheKey()) {
            this.cacheKey = intent.getStringExtra(EXTRA_CACHE_KEY);
        } else {
            this.cacheKey = toString();
        }
    }

    @Override
    protected void initViews() {
        this.picImage = (SimpleDraweeView) findViewById(R.id.iv_spec_pic);
        this.titleText = (TextView) findViewById(R.id.tv_spec_title);
        this.priceText = (TextView) findViewById(R.id.tv_spec_price);
        this.biasText = (TextView) findViewById(R.id.tv_spec_bias);
        this.unitText = (TextView) findViewById(R.id.tv_spec_unit);
        this.closeImage = (ImageView) findViewById(R.id.iv_spec_close);
        this.specText = (TextView) findViewById(R.id.tv_spec_spec);
        this.processLayout = (LinearLayout) findViewById(R.id.ll_spec_process);
        this.processText = (TextView) findViewById(R.id.tv_spec_process);
        this.processListView = (CustomListView) findViewById(R.id.clv_spec_process_items);
        this.numControl = (DetailNumControl) findViewById(R.id.nc_spec_quantity);
        this.addCartText = (TextView) findViewById(R.id.tv_spec_add_cart);
        this.processDialogRoot = (LinearLayout) findViewById(R.id.ll_spec_process_dialog_root);
        this.processDialogTitle = (TextView) findViewById(R.id.tv_spec_process_dialog_title);
        this.processDialogContent = (TextView) findViewById(R.id.tv_spec_process_dialog_content);
        this.processDialogClose = (ImageView) findViewById(R.id.iv_spec_process_dialog_close);
        // Initialised with this context before bindPicAndPrice calls ImageLoader.isPriceText.
        ImageLoader.init(this);
        this.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SpecActivity.class);
                // The close icon ends the page with 0 (RESULT_CANCELED).
                SpecActivity.this.finishWithResult(0);
            }
        });
        this.addCartText.setOnClickListener(this.addCartClickListener);
    }

    @Override
    protected void setupTitleBar(TitleBar bar) {
        // The page draws its own header with a close icon, so the base title bar is hidden.
        bar.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // The observer is added before either load call, so notifications raised by the load reach
        // update.
        this.goodsLoader = new GoodsLoader(this.cacheKey);
        this.goodsLoader.addObserver(this);
        // Cached sources ask for goods already held under the caller's key; all others fetch by
        // goodsNo.
        if (hasCacheKey()) {
            this.goodsLoader.loadCachedGoods(this.goodsNo);
        } else {
            this.goodsLoader.load(this.goodsNo);
        }
    }

    private boolean hasCacheKey() {
        return this.from == FROM_CACHED_ACTIVITY || this.from == FROM_CACHED_FRAGMENT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release receives this observer and the page's own toString(), which is the key used
        // whenever no cache key was passed.
        this.goodsLoader.release(this, toString());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other Observable are ignored. The merchandise is looked up by
        // goodsNo each time, a null lookup leaves the screen unchanged, and every successful
        // notification rebinds all sections.
        if (this.goodsLoader == observable) {
            Merchandise merchandise = this.goodsLoader.getMerchandise(this.goodsNo);
            if (merchandise != null) {
                showMerchandise(merchandise);
            }
        }
    }

    private void showMerchandise(Merchandise merchandise) {
        // Stored before the binders run, since they and every click listener read
        // this.merchandise.
        this.merchandise = merchandise;
        bindPicAndPrice();
        bindSpec();
        bindProcess();
        bindQuantity();
        bindAddCart();
    }

    private void bindPicAndPrice() {
        // Shows the first small picture if the list has any. A tap opens the whole list in
        // ImageScanActivity.
        if (!EmptyUtils.isEmpty(this.merchandise.productDetail.sm_pic_list)) {
            this.picImage.setImageURI(this.merchandise.productDetail.sm_pic_list.get(0));
        }
        this.picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SpecActivity.class);
                SpecActivity.this.previewImages(SpecActivity.this.merchandise.productDetail.sm_pic_list);
            }
        });
        this.titleText.setText(this.merchandise.productDetail.itName);
        // For saleType 3, priceDisplay can be a price or plain text. A price gets the currency
        // symbol and unit. Text is shown enlarged, with bias and unit cleared. Other sale types
        // show sm_price with its unit.
        if (this.merchandise.productDetail.saleType == 3) {
            if (ImageLoader.isPriceText(this.merchandise.productDetail.priceDisplay)) {
                setPriceText(this.merchandise.productDetail.priceDisplay, false);
                this.unitText.setText(this.merchandise.productDetail.priceUnit);
            } else {
                setPriceText(this.merchandise.productDetail.priceDisplay, true);
                this.biasText.setText("");
                this.unitText.setText("");
            }
        } else {
            setPriceText(this.merchandise.productDetail.sm_price, false);
            this.unitText.setText(this.merchandise.productDetail.priceUnit);
        }
    }

    private void bindSpec() {
        // When specDesc is empty, the spec text keeps whatever the layout set.
        if (!EmptyUtils.isEmpty(this.merchandise.productDetail.specDesc)) {
            this.specText.setText(getString(R.string.spec_merchandise_spec_weight, this.merchandise.productDetail.specDesc));
        }
    }

    private void bindProcess() {
        // The processing section is shown only when dealManner has entries; otherwise it is
        // hidden.
        if (!EmptyUtils.isEmpty(this.merchandise.productDetail.dealManner)) {
            this.processLayout.setVisibility(View.VISIBLE);
            ProcessSelectAdapter adapter = new ProcessSelectAdapter(this);
            this.processListView.setAdapter(adapter);
            // Sets a 10dp horizontal gap and an 8dp vertical gap, converted to pixels for the
            // current screen.
            this.processListView.setDividerWidth(ConvertUtil.getInstance().dpToPx(this, 10.0f));
            this.processListView.setDividerHeight(ConvertUtil.getInstance().dpToPx(this, 8.0f));
            adapter.setProcesses(this.merchandise.productDetail.dealManner);
            this.processListView.setOnItemClickListener(new CustomItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The tap changes the selected flags on the ProcessSelect objects inside
                    // dealManner, so the choice stays on the merchandise. At most one item is
                    // selected afterwards.
                    ProcessSelect processSelect = SpecActivity.this.merchandise.productDetail.dealManner.get(position);
                    // Tapping the selected item deselects it; otherwise select only the tapped item
                    if (processSelect.selected) {
                        processSelect.selected = false;
                    } else {
                        // Example: with three items and item 0 selected, tapping item 2 gives
                        // false, false, true. Tapping item 2 again takes the first branch and
                        // leaves none selected.
                        for (int i = 0; i < SpecActivity.this.merchandise.productDetail.dealManner.size(); i++) {
                            SpecActivity.this.merchandise.productDetail.dealManner.get(i).selected = i == position;
                        }
                    }
                    SpecActivity.this.processListView.getAdapter().refresh();
                    Track track = new Track();
                    track.setTrack_type("2").setPage_id("54").setPage_col("100074").setCol_pos_content(SpecActivity.this.merchandise.productDetail.goodsNo);
                    TrackHelper.recordTrack(track);
                }
            });
            this.processText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SpecActivity.class);
                    // The tips need serviceTips to be present, and showProcessTips further needs
                    // both title and content to be non-empty.
                    ServiceTips tips = SpecActivity.this.merchandise.productDetail.serviceTips;
                    if (tips != null) {
                        SpecActivity.this.showProcessTips(tips.serviceTipsTitle, tips.serviceContent);
                    }
                }
            });
            return;
        }
        this.processLayout.setVisibility(View.GONE);
    }

    private void bindQuantity() {
        // Raises buyQty to the minimum before it is handed to the control. For example, buyQty 0
        // with minQuantity 2 starts the control at 2.
        if (this.merchandise.buyQty < this.merchandise.productDetail.minQuantity) {
            this.merchandise.buyQty = this.merchandise.productDetail.minQuantity;
        }
        // Only specType 3 passes a unit label to the quantity control.
        if (this.merchandise.productDetail.specType == 3) {
            this.numControl.setUnit(this.merchandise.productDetail.unit);
        }
        this.numControl.setRate(this.merchandise.productDetail.needBuyQty);
        this.numControl.setMinLimit(this.merchandise.productDetail.minQuantity);
        this.numControl.setMaxLimit(this.merchandise.getMaxBuyCount());
        this.numControl.setNum(this.merchandise.buyQty);
        // Each change is written straight into merchandise.buyQty, the only place the chosen
        // quantity is kept.
        this.numControl.setNumChangeListener(new DetailNumControl.OnNumChangeListener() {
            @Override
            public void onNumChanged(int num, Object tag) {
                SpecActivity.this.merchandise.buyQty = num;
            }

            @Override
            public void onMinReached(int min) {
                ToastUtil.showShort(SpecActivity.this.getString(R.string.spec_merchandise_buy_qty_min_tip));
            }

            @Override
            public void onMaxReached(int max) {
                // Toast type 2 names the per-order limit, filling in orderLimitNum and the unit.
                // Any other type shows the generic maximum tip.
                if (SpecActivity.this.merchandise.getMaxLimitToastType() == 2) {
                    ToastUtil.showShort(SpecActivity.this.getString(R.string.spec_merchandise_buy_qty_order_limit_tip, Integer.valueOf(SpecActivity.this.merchandise.productDetail.orderLimitNum), SpecActivity.this.merchandise.productDetail.unit));
                } else {
                    ToastUtil.showShort(SpecActivity.this.getString(R.string.spec_merchandise_buy_qty_max_tip));
                }
            }
        }, null);
        // Plus and minus clicks share page_col 100073 and are told apart by col_position "1" and
        // "2".
        this.numControl.setNumControlOnCLickListener(new DetailNumControl.OnNumClickListener() {
            @Override
            public void onPlusClick() {
                Track track = new Track();
                track.setTrack_type("2").setPage_id("54").setPage_col("100073").setCol_position("1").setCol_pos_content(SpecActivity.this.merchandise.productDetail.goodsNo);
                TrackHelper.recordTrack(track);
            }

            @Override
            public void onMinClick() {
                Track track = new Track();
                track.setTrack_type("2").setPage_id("54").setPage_col("100073").setCol_position("2").setCol_pos_content(SpecActivity.this.merchandise.productDetail.goodsNo);
                TrackHelper.recordTrack(track);
            }

            @Override
            public void onEditClick() {
            }
        });
    }

    private void bindAddCart() {
        // When saleTypeDesc is empty, the button keeps the label set by the layout.
        if (!EmptyUtils.isEmpty(this.merchandise.productDetail.saleTypeDesc)) {
            this.addCartText.setText(this.merchandise.productDetail.saleTypeDesc);
        }
        // saleType 1 enables the button, and 2 to 5 disable it with a grey shape. Any other value
        // changes neither the background nor canAddCart.
        switch (this.merchandise.productDetail.saleType) {
            case 1:
                this.canAddCart = true;
                this.addCartText.setBackgroundResource(R.drawable.selector_spec_bottom_add_cart);
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                this.canAddCart = false;
                this.addCartText.setBackgroundResource(R.drawable.shape_spec_bottom_add_cart_disable);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Action 0 is ACTION_DOWN. The window's views get the event first, so onTouchEvent only
        // sees touches that no view consumed.
        if (ev.getAction() == 0) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch above the content panel closes the page
        if (event.getAction() == 0 && event.getY() > 0.0F && event.getY() < DeviceInfo.getInstance().getScreenHeight() - getResources().getDimension(R.dimen.spec_page_content_height)) {
            // Example: on a 1920px screen with a 1200px content panel, an unconsumed press with y
            // between 0 and 720 closes the page with 0.
            finishWithResult(0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Visibility 0 is VISIBLE and 8 is GONE. A first back press hides an open tips overlay,
        // and only a later press leaves the page.
        if (this.processDialogRoot.getVisibility() == 0) {
            this.processDialogRoot.setVisibility(8);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void back() {
        super.back();
        // Adds the slide-out-to-bottom animation after the base class handles back.
        overridePendingTransition(R.anim.slide_out_to_bottom, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPriceText(String price, boolean isDouble) {
        PriceFormatter formatter = new PriceFormatter(this);
        SpannableString priceStr;
        if (isDouble) {
            priceStr = new SpannableString(price);
            // Span flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the fc_B text size covers exactly the
            // whole string.
            priceStr.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.fc_B)), 0, price.length(), 33);
            this.priceText.setText(priceStr);
        } else {
            // Non-text prices get the currency symbol prepended and are styled by PriceFormatter
            // in the main colour.
            priceStr = formatter.formatSpannable(formatter.getCurrencySymbol() + price, getResources().getColor(R.color.color_main), 4, 0);
        }
        this.priceText.setText(priceStr);
    }

    private void previewImages(ArrayList<String> imageUrls) {
        // The preview always opens at the first image.
        ImageScanActivity.start(this, imageUrls, 0);
    }

    private void showProcessTips(String title, String content) {
        // The overlay opens only when both title and content are non-empty; otherwise the tap does
        // nothing.
        if (!EmptyUtils.isEmpty(title) && !EmptyUtils.isEmpty(content)) {
            this.processDialogRoot.setVisibility(View.VISIBLE);
            // Consuming every touch on the overlay keeps it from reaching views underneath. It
            // also means dispatchTouchEvent returns early, so onTouchEvent cannot close the page.
            this.processDialogRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            this.processDialogTitle.setText(title);
            this.processDialogContent.setText(content);
            this.processDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SpecActivity.class);
                    SpecActivity.this.processDialogRoot.setVisibility(8);
                    // The touch listener is cleared along with hiding the overlay, and the next
                    // showProcessTips sets it again.
                    SpecActivity.this.processDialogRoot.setOnTouchListener(null);
                }
            });
        }
    }

    private void finishWithResult(int resultCode) {
        // The result code is set before back(), so it is already set when the page leaves.
        setResult(resultCode);
        back();
    }

    /**
     * Source-retention marker for the FROM_* values, not kept in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface From {}
}
