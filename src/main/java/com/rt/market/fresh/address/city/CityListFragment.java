/*
 * Shows a sliding city picker panel. Tapping the bound city text view loads cities once through
 * AddressApi, fills a sticky-header list and a letter index, and animates the panel height open or
 * shut against the anchor view. Picking a list city or the header location text writes the name to
 * LocationHelper.pendingText, the city text view and the CityChangeListener, then toggles the
 * panel shut. setPanel, setAnchorView and bindCityTextView must be called before any toggle,
 * because togglePanel and the selection handlers use these views without null checks.
 */
package com.rt.market.fresh.address.city;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.adapter.CityListAdapter;
import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.AllCity;
import com.rt.market.fresh.address.bean.Cities;
import com.rt.market.fresh.address.bean.City;
import com.rt.market.fresh.address.view.QuickIndexView;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.center.activity.StoreActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 城市面板 区域显示城市列表
 */

public class CityListFragment extends BaseSearchFragment {
    private StickyListHeadersListView cityListView;
    private View panelView;  // 城市面板
    private View anchorView; // 面板展开高度参照的View
    /**
     * Flat list of all cities in group order; cityKeys and cityGroupIndexes run parallel to it,
     * one entry per city.
     */
    private ArrayList<City> cities = new ArrayList<>();
    private ArrayList<String> cityKeys = new ArrayList<>();
    private ArrayList<Integer> cityGroupIndexes = new ArrayList<>();
    private QuickIndexView letterView;
    private AddressApi cityService;
    private TextView locationView;
    private String locationText = "";
    /**
     * Index letters, and at the same index in letterPositions the flat position of that group's
     * first city.
     */
    private List<String> letters = new ArrayList<>();
    private List<Integer> letterPositions = new ArrayList<>();
    /**
     * True once the header row is added; list positions are then shifted by one.
     */
    private boolean hasHeader;
    private CityChangeListener changeListener;
    private TextView cityTextView; // 选择城市显示的文本框

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Adds a header row showing the location text; tapping it picks that text as the city unless
     * it equals the location-failure string.
     */
    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        letterView = (QuickIndexView) convertView.findViewById(R.id.qiv_fc_letter);
        cityListView = (StickyListHeadersListView) convertView.findViewById(R.id.lv_fc_cities);
        View headView = getActivity().getLayoutInflater().inflate(R.layout.view_city_header, null);
        locationView = (TextView) headView.findViewById(R.id.tv_ch_loc);
        locationView.setText(Html.fromHtml(locationText));
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CityListFragment.class);
                // Both sides are rendered from HTML before comparing, because the view holds
                // converted text rather than the raw string.
                if (!locationView.getText().toString().equals(Html.fromHtml(getString(R.string.city_location_failure)).toString())) {
                    ((CityListAdapter) cityListView.getAdapter()).clearSelection();
                    LocationHelper.getInstance().pendingText = locationView.getText().toString();
                    cityTextView.setText(locationView.getText().toString());
                    if (changeListener != null) {
                        changeListener.onCitySelected(locationView.getText().toString());
                    }
                    togglePanel();
                }
            }
        });
        // Must stay in step with addHeaderView, since letter jumps add one for the header row.
        hasHeader = true;
        cityListView.addHeaderView(headView);
    }

    /**
     * Safe to call before initView; the text is stored and applied when the header view is
     * created.
     */
    public void setLocationText(String locationText) {
        this.locationText = locationText;
        if (locationView != null) {
            locationView.setText(Html.fromHtml(this.locationText));
        }
    }

    /**
     * Only stores the API used by loadCities; no views change here.
     */
    public void showListFragment(AddressApi api) {
        this.cityService = api;
    }

    public void setPanel(View panelView) {
        this.panelView = panelView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Call before any city can be chosen, because the selection handlers and togglePanel write to
     * this view.
     */
    public void bindCityTextView(TextView cityTextView) {
        this.cityTextView = cityTextView;
        this.cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CityListFragment.class);
                loadCities();
                trackPageClick("");
            }
        });
    }

    /**
     * Requests the city list only while cities is empty; later calls just toggle the panel. If the
     * request fails or returns no cities, the next tap requests again and the panel is not opened
     * on failure.
     */
    public void loadCities() {
        if (EmptyUtils.isEmpty(cities)) {//防止多次请求
            if (EmptyUtils.isEmpty(cityService)) {
                cityService = new AddressApi();
            }

            cityService.getCityList(new ResponseCallback<AllCity>() {
                @Override
                public void onRequestStart(int id) {
                    super.onRequestStart(id);
                    LoadingManager.getInstance().show(CityListFragment.this, 0);
                }

                @Override
                public void onSucceed(int id, AllCity all) {
                    super.onSucceed(id, all);
                    // Data is filled before toggling so the list is populated when the panel
                    // opens.
                    fillCities(all);
                    togglePanel();
                }

                @Override
                public void onFailed(int id, int errorCode, String errorMsg) {
                    super.onFailed(id, errorCode, errorMsg);
                    ToastUtil.showShort(errorMsg);
                }

                @Override
                public void onResponseFinish(int id) {
                    super.onResponseFinish(id);
                    LoadingManager.getInstance().dismiss(CityListFragment.this, false);
                }
            });
        } else {
            togglePanel();
        }
    }

    /**
     * Builds the flat lists from the groups. Example: groups A with 2 cities and B with 3 give 5
     * cities, letters [A, B], letterPositions [0, 2], cityKeys [A, A, B, B, B] and
     * cityGroupIndexes [0, 0, 1, 1, 1]. A null response returns before any adapter is set; an
     * empty citylist still sets an empty adapter.
     */
    private void fillCities(AllCity all) {
        if (EmptyUtils.isEmpty(all)) {
            return;
        }
        if (!EmptyUtils.isEmpty(all.citylist)) {
            int letterPos = 0;
            int size = all.citylist.size();
            for (int i = 0; i < size; i++) {
                Cities cstGroup = all.citylist.get(i);
                cities.addAll(cstGroup.citys);

                letters.add(cstGroup.key);
                letterPositions.add(letterPos);
                // letterPos is the count of cities added so far, which is the first flat index of
                // the next group.
                letterPos += cstGroup.citys.size();
                for (int j = 0; j < cstGroup.citys.size(); j++) {
                    cityKeys.add(cstGroup.key);
                    cityGroupIndexes.add(i);
                }
            }
        }

        CityListAdapter adapter = new CityListAdapter(getActivity(), cities, cityKeys, cityGroupIndexes);
        adapter.setListener(new CityListAdapter.OnCitySelectListener() {
            @Override
            public void onCitySelect(City city) {
                // Same three updates as the header click, so both paths leave pendingText, the
                // label and the listener consistent.
                LocationHelper.getInstance().pendingText = city.name;
                cityTextView.setText(city.name);
                if (changeListener != null) {
                    changeListener.onCitySelected(city.name);
                }
                togglePanel();
            }
        });

        cityListView.setAdapter(adapter);

        //字母正在滚动的listener
        letterView.setLetters(letters);
        letterView.setOnTouchLetterChangedListener(new QuickIndexView.OnTouchLetterChangedListener() {
            @Override
            public void onLetterTouched(int nowSelectPosition) {
                // Adds one when the header exists, because list positions count it; letter B at
                // flat position 2 selects row 3.
                cityListView.setSelection(letterPositions.get(nowSelectPosition) + (hasHeader ? 1 : 0));
            }
        });
    }

    /**
     * Writes each animated value into the view's layout height, so the view resizes on every
     * frame.
     */
    private ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取改变后的高度
                int height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * 切换城市列表面板 显示隐藏
     */
    private void togglePanel() {
        if (panelView.getVisibility() == View.GONE) {
            panelView.setVisibility(View.VISIBLE);
            setListHeight(anchorView.getHeight());
        }
        // Icon bounds are 12 by 6.5 dp in pixels; setCompoundDrawables needs bounds set on the
        // drawable beforehand.
        int bd_w = ConvertUtil.getInstance().dpToPx(getActivity(), 12f);
        int bd_h = ConvertUtil.getInstance().dpToPx(getActivity(), 6.5f);
        Drawable drawable;
        if (panelView.getHeight() < anchorView.getHeight() * 0.2) {
            trackPageClick("");
            animatePanel(panelView, 0, anchorView.getHeight());
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_address_up);
        } else {
            animatePanel(panelView, anchorView.getHeight(), 0);
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_address_down);
        }
        drawable.setBounds(0, 0, bd_w, bd_h);
        cityTextView.setCompoundDrawables(null, null, drawable, null);
    }

    private void animatePanel(final View panel, int start, int end) {
        ValueAnimator animator = createHeightAnimator(panel, start, end);
        // Each toggle runs a fresh 250 ms height animation.
        animator.setDuration(250);
        animator.start();
    }

    /**
     * 埋点处理方法
     */
    private void trackPageClick(String pageId) {
        switch (pageId) {
            case "1":
                if (getActivity() instanceof StoreActivity) {
                    trackEvent("", "", "");
                } else if (getActivity() instanceof HomeSelectAddressActivity) {
                    trackEvent("", "", "");
                }
                break;
            case "2":
                if (getActivity() instanceof StoreActivity) {
                    trackEvent("", "", "");
                } else if (getActivity() instanceof HomeSelectAddressActivity) {
                    trackEvent("", "", "");
                }
                break;

        }
    }

    /**
     * Builds a Track from page id, column and type, then hands it to TrackHelper.recordTrack.
     */
    private void trackEvent(String pageId, String pageCol, String trackType) {
        Track track = new Track();
        track.setPage_id(pageId).setPage_col(pageCol).setTrack_type(trackType);
        TrackHelper.recordTrack(track);
    }

    /**
     * Sets only the letter index height; the city list is not resized here.
     */
    private void setListHeight(int height) {
        letterView.setHeight(height);
    }

    /**
     * 设置城市改变时回调
     */
    public void setCityChangeListener(CityChangeListener listener) {
        changeListener = listener;
    }

    /**
     * 城市改变监听器
     */
    public interface CityChangeListener {
        /**
         * Receives the chosen name, from either a list city or the location header text.
         */
        void onCitySelected(String cityName);
    }
}
