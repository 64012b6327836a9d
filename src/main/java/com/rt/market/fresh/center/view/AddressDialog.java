package com.rt.market.fresh.center.view;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.AllCity;
import com.rt.market.fresh.address.bean.Cities;
import com.rt.market.fresh.address.bean.City;
import com.rt.market.fresh.center.bean.address.AddressItem;
import com.rt.market.fresh.center.presenter.AddressPickListener;

import java.util.ArrayList;
import java.util.List;

import lib.core.callback2.ResponseCallback;
import lib.core.util.ObjectUtils;

/**
 * 领取会员卡时选择所在城市的弹框（城市列表取自城市接口）
 */
public class AddressDialog {

    private Activity activity;
    private AddressPickListener listener;
    private MaterialDialog dialog;
    private List<City> cities = new ArrayList<>();
    private AddressItem selectedCity;

    public AddressDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!ObjectUtils.isEmpty(cities)) {
            showCities();
            return;
        }
        new AddressApi().getCityList(new ResponseCallback<AllCity>() {
            @Override
            public void onSucceed(int what, AllCity result) {
                if (result == null || result.citylist == null || activity.isFinishing()) {
                    return;
                }
                for (Cities group : result.citylist) {
                    if (group.citys != null) {
                        cities.addAll(group.citys);
                    }
                }
                showCities();
            }
        });
    }

    /** 再次打开时选中上次的城市 */
    public void setSelected(AddressItem province, AddressItem city, AddressItem district) {
        selectedCity = city;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showCities() {
        List<String> names = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < cities.size(); i++) {
            names.add(cities.get(i).name);
            if (selectedCity != null && cities.get(i).name.equals(selectedCity.name)) {
                selected = i;
            }
        }
        dialog = new MaterialDialog.Builder(activity)
                .title(R.string.memvip_choose_city)
                .items(names)
                .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        City city = cities.get(which);
                        selectedCity = new AddressItem();
                        selectedCity.name = city.name;
                        selectedCity.code = city.code;
                        if (listener != null) {
                            listener.onAddressPicked(null, selectedCity, null);
                        }
                        return true;
                    }
                })
                .negativeText(R.string.memvip_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }
}
