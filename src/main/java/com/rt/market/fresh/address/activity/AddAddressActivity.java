/*
 * Collects a delivery contact and address (name, phone, map location, detail, tag) and creates or
 * updates it on the server. The page type passed in the launching intent decides the title,
 * whether fields are prefilled, which save call is used and what happens after a successful save.
 * Picking a map location opens LocationAddressActivity with request code 1005, and the result is
 * copied into the shared addressInfo object. Input is checked in a fixed order before saving, and
 * each check shows a toast for the first failure. After a save, follow-up delivery checks may
 * update the shop in LocationHelper and then finish with a result.
 */
package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.services.core.PoiItem;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.LocationInfo;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.address.bean.RespSaveAddrInfo;
import com.rt.market.fresh.address.view.FlowRadioGroup;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.regex.Pattern;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 添加/修改地址页面
 */
@Instrumented
public class AddAddressActivity extends BaseSearchActivity {

    /**
     * Intent extra keys. PAGE_TYPE_KEY carries one of the TYPE_ constants, ADDRESS_INFO_KEY a
     * serializable AddressInfo for edit types, and SHOP_ID_KEY the shop id for in-shop types.
     */
    public static final String PAGE_TYPE_KEY = "PAGE_TYPE";
    public static final String ADDRESS_INFO_KEY = "ADDRESS_INFO";
    public static final String SHOP_ID_KEY = "SHOP_ID";

    //非编辑
    public static final int TYPE_NEW = 1;
    //编辑
    public static final int TYPE_EDIT = 2;
    /**
     * Cart variants: after saving, distribution is checked only when the location status counts as
     * not located.
     */
    public static final int TYPE_NEW_FROM_CART = 3;
    public static final int TYPE_EDIT_FROM_CART = 4;
    //门店添加新地址
    public static final int TYPE_NEW_IN_SHOP = 5;
    //门店编辑地址
    public static final int TYPE_EDIT_IN_SHOP = 6;
    /**
     * Handled in the success callback like TYPE_NEW_IN_SHOP, but none of the launch methods here
     * puts it into the intent.
     */
    public static final int TYPE_ADD_FROM_ORDER = 7;

    //限制姓名规则
    public static final String NAME_PATTERN = "(([\u4e00-\u9fa5a-zA-Z]{1,10}))";
    /**
     * Detail text must be 1 to 45 characters, all from the listed Unicode and ASCII ranges;
     * checkDetailLength applies the same 45 limit first so that an over-long value gets its own
     * message.
     */
    public static final String ADDRESS_DETAIL_PATTERN = "(([\u4e00-\u9fbb\u3002\u3003\u3009-\u3012\uff02-\uff64\u2011-\u2016\u2019\u2020\u201d\u201e\\s\\x00-\\x2E\\x30-\\x3B\\x3D\\x3F-\\x7F]{1,45}))";
    /**
     * Exactly 11 digits and nothing else; it is matched against the phone field's tag, not its
     * displayed text.
     */
    public static final String PHONE_PATTERN = "^\\d{11}$";

    /**
     * Weighted limit used by nameLengthFilter, where a non-ASCII character counts as 2.
     */
    final int maxNameLength = 10;

    /**
     * Static, so it is shared by every instance. Each launcher sets it before starting, and
     * parseIntent sets it again from the page type in the intent.
     */
    private static boolean isEdit = false;

    /**
     * Opens the page to add a new address; the result comes back to the caller's onActivityResult
     * under requestCode.
     */
    public static void startForAdd(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(PAGE_TYPE_KEY, TYPE_NEW);
        isEdit = false;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the page to edit addressInfo, which is sent as an intent extra and read back in
     * parseIntent.
     */
    public static void startForEdit(Activity activity, AddressInfo addressInfo, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(PAGE_TYPE_KEY, TYPE_EDIT);
        intent.putExtra(ADDRESS_INFO_KEY, addressInfo);
        isEdit = true;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds an address in a shop context; after saving, the address's delivering shop is compared
     * with shopId.
     */
    public static void startForAddInShop(Activity activity, String shopId, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(PAGE_TYPE_KEY, TYPE_NEW_IN_SHOP);
        intent.putExtra(SHOP_ID_KEY, shopId);
        isEdit = false;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Edits an address in a shop context, passing both the address and the shop id to compare
     * against.
     */
    public static void startForEditInShop(Activity activity, String shopId, AddressInfo addressInfo, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(PAGE_TYPE_KEY, TYPE_EDIT_IN_SHOP);
        intent.putExtra(ADDRESS_INFO_KEY, addressInfo);
        intent.putExtra(SHOP_ID_KEY, shopId);
        isEdit = true;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds an address from the cart; after saving, the default-address flag is false because the
     * page type is not TYPE_NEW.
     */
    public static void startForAddFromCart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(PAGE_TYPE_KEY, TYPE_NEW_FROM_CART);
        isEdit = false;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Edits an address from the cart flow.
     */
    public static void startForEditFromCart(Activity activity, AddressInfo addressInfo, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(ADDRESS_INFO_KEY, addressInfo);
        intent.putExtra(PAGE_TYPE_KEY, TYPE_EDIT_FROM_CART);
        isEdit = true;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends TYPE_NEW_IN_SHOP, so this page behaves exactly like startForAddInShop.
     */
    public static void startForAddInShopFromOrder(Activity activity, String shopId, int requestCode) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra(PAGE_TYPE_KEY, TYPE_NEW_IN_SHOP);
        intent.putExtra(SHOP_ID_KEY, shopId);
        isEdit = false;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Working copy that is saved. In edit mode it comes from the intent, otherwise it is a new
     * empty object; map picks and form fields are written into it before saving.
     */
    private AddressInfo addressInfo;

    private EditText nameEditText;
    private EditText cellphoneEditText;
    private TextView mapAddressView;
    private EditText detailEditText;
    private TextView saveButton;
    private boolean isDefaultEnabled = true;
    /**
     * Page type from the intent, -1 when absent; -1 is treated as a non-edit page and matches no
     * case in the success callback.
     */
    private int pageType = -1;
    private int savedPageType = -1;
    /**
     * Read only for the two in-shop types; checkDistribution compares the delivering shop's id
     * with it.
     */
    private String shopId;
    AddressApi addressService = new AddressApi();

    // 按长度限制输入，非ASCII字符计为2
    InputFilter nameLengthFilter = new InputFilter() {
        // Counts characters of the current text (dest) and then of the incoming text (source),
        // with ASCII as 1 and other characters as 2, and keeps only as much source as fits under
        // maxNameLength. Example: dest of 9 ASCII letters gives count 9; typing "xy" makes count
        // 10 and then 11, the loop stops at sourceIndex 2, and only "x" is kept.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int count = 0;
            int destIndex = 0;
            // The loop stops as soon as count exceeds the limit, so destIndex points one past the
            // character that crossed it.
            while (count <= maxNameLength && destIndex < dest.length()) {
                if (dest.charAt(destIndex) < '\u0080') {
                    count++;
                } else {
                    count += 2;
                }
                destIndex++;
            }
            // Reached only when the existing text alone is over the limit; the result is that text
            // cut before the crossing character. Example: 6 non-ASCII characters reach 12 at the
            // sixth, so the first 5 are returned.
            if (count > maxNameLength) {
                return dest.subSequence(0, destIndex - 1);
            }
            int sourceIndex = 0;
            while (count <= maxNameLength && sourceIndex < source.length()) {
                count += source.charAt(sourceIndex) < '\u0080' ? 1 : 2;
                sourceIndex++;
            }
            // If the last counted source character pushed count over the limit it is dropped;
            // otherwise the whole source is accepted.
            return source.subSequence(0, count > maxNameLength ? sourceIndex - 1 : sourceIndex);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    /**
     * Chooses the add or edit title from the static isEdit flag as it stands when this runs.
     */
    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        if (!isEdit) {
            titleBar.setTitle(R.string.address_add_nav_title);
        } else {
            titleBar.setTitle(R.string.address_edit_nav_title);
        }
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);

        // With no page type in the intent this is -1, and isEditType then makes the page a
        // non-edit page.
        pageType = intent.getIntExtra(PAGE_TYPE_KEY, -1);
        isEdit = isEditType(pageType);

        // shopId stays null for every other type.
        if (pageType == TYPE_NEW_IN_SHOP || pageType == TYPE_EDIT_IN_SHOP) {
            shopId = intent.getStringExtra(SHOP_ID_KEY);
        }

        // For edit types the address comes from the intent and may be null; initViews then falls
        // back to a new AddressInfo.
        if (isEdit) {
            addressInfo = (AddressInfo) intent.getSerializableExtra(ADDRESS_INFO_KEY);
        }
    }

    /**
     * Only the three edit types count as edit; all others, including TYPE_ADD_FROM_ORDER and -1,
     * are add pages.
     */
    private static boolean isEditType(int type) {
        return type == TYPE_EDIT || type == TYPE_EDIT_IN_SHOP || type == TYPE_EDIT_FROM_CART;
    }

    /**
     * Binds views, prefills them in edit mode and wires the listeners. addressInfo must be set by
     * parseIntent (or replaced here) before any listener can use it.
     */
    @Override
    protected void initViews() {

        nameEditText = (EditText) findViewById(R.id.et_name);
        cellphoneEditText = (EditText) findViewById(R.id.et_cellphone);
        mapAddressView = (TextView) findViewById(R.id.tv_addr_map);
        detailEditText = (EditText) findViewById(R.id.et_address_detail);
        saveButton = (TextView) findViewById(R.id.btn_save);
        final FlowRadioGroup tagGroup = (FlowRadioGroup) findViewById(R.id.frg_address_tags);
        // Tag taps are tracked only on add pages.
        tagGroup.setOnChildClickListener(new FlowRadioGroup.OnChildClickListener() {
            @Override
            public void onChildClick(View childView) {
                if (!isEdit) {
                    trackClick("2", "100157", -1, null);
                }
            }
        });

        // Prefill runs only when the intent actually carried an address; otherwise the page
        // behaves as an add page with an empty object.
        if (isEdit && addressInfo != null) {
            nameEditText.setText(addressInfo.name);

            // The field shows the masked number while its tag holds the real number; saving and
            // validation read the tag. This runs before the TextWatcher is added, so the masked
            // text is not copied into the tag.
            cellphoneEditText.setText(addressInfo.maskCellPhone);
            cellphoneEditText.setTag(addressInfo.cellPhone);
            detailEditText.setText(addressInfo.addr);
            mapAddressView.setText(addressInfo.addrMap);
            tagGroup.setChecked(addressInfo.addrType);
            // Focusing the phone field on an edit page clears both text and tag, so the user must
            // enter the full number again rather than edit the masked one.
            cellphoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && isEdit) {
                        cellphoneEditText.setText("");
                        cellphoneEditText.setTag("");
                    }
                }
            });
        } else {
            // Fresh object for add pages; map and form values are filled into it later.
            addressInfo = new AddressInfo();
            //修改手机号码控制
            cellphoneEditText.setOnFocusChangeListener(null);
        }


        // Every text change copies the typed text into the tag, so after any edit the tag holds
        // exactly what the user typed.
        cellphoneEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String rawStr = s.toString();
                cellphoneEditText.setTag(rawStr);
            }
        });

        // Runs checks in a fixed order (required fields, name, phone, detail) and stops at the
        // first failure, which shows its own toast.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CrashTrail.getInstance().onClickEventEnter(arg0, AddAddressActivity.class);

                if (!checkRequiredFields()) {
                    return;
                }

                if (!validateName()) {
                    return;
                }

                if (!validatePhone()) {
                    return;
                }

                if (!validateDetail()) {
                    return;
                }

                // Form values are copied into addressInfo only after all checks pass, so a failed
                // attempt leaves the object unchanged.
                addressInfo.addr = detailEditText.getText().toString();
                addressInfo.name = nameEditText.getText().toString();
                // Uses the tag: in edit mode without refocusing this is the unmasked stored
                // number.
                addressInfo.cellPhone = cellphoneEditText.getTag().toString();
                addressInfo.addrType = tagGroup.getCheckedText();

                // New addresses are sent with isDefault "0"; edited ones keep the value that came
                // in the intent.
                if (!isEdit) {
                    addressInfo.isDefault = "0";
                }
                saveAddress(addressInfo);
            }
        });

        // Opens the map picker with request code 1005, which onActivityResult matches.
        mapAddressView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AddAddressActivity.class);
                if (isEdit) {
                    LocationAddressActivity.startWithAddress(AddAddressActivity.this, addressInfo.latitude, addressInfo.longitude, addressInfo.city, addressInfo.gdDistrictCode, 1005);
                } else {

                    //如果是非编辑方式，判断地址是否有经纬度，有就定位到详情
                    if (!EmptyUtils.isEmpty(addressInfo.latitude) && !EmptyUtils.isEmpty(addressInfo.longitude)
                            && !EmptyUtils.isEmpty(addressInfo.gdDistrictCode)) {

                        // Reached on an add page once a previous pick has filled latitude,
                        // longitude and district code, so the picker reopens at that spot.
                        LocationAddressActivity.startWithAddress(AddAddressActivity.this, addressInfo.latitude, addressInfo.longitude, addressInfo.city, addressInfo.gdDistrictCode, 1005);
                    } else {
                        // No complete location yet, so the picker opens without a starting point.
                        LocationAddressActivity.startForResult(AddAddressActivity.this, 1005);
                    }

                }
            }
        });
    }

    /**
     * Records the page view only for add pages.
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (!isEdit) {
            trackClick("1", "100156", -1, null);
        }
    }

    /**
     * New addresses use saveAddressForceLogout, with the default flag true only for TYPE_NEW;
     * every edit type uses saveAddress. Both report through AddressSaveCallback.
     */
    private void saveAddress(AddressInfo addressInfo) {
        if (!isEdit) {
            boolean isAddrDefault = (pageType == TYPE_NEW) ? true : false;
            addressService.saveAddressForceLogout(addressInfo, isAddrDefault, new AddressSaveCallback());
        } else {
            addressService.saveAddress(addressInfo, new AddressSaveCallback());
        }
    }

    /**
     * Only result data is checked, not resultCode; with no data nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1005
                && data != null) {
            // A chosen POI overwrites the map fields, clears area and areaCode, and stores
            // coordinates as strings.
            PoiItem item = (PoiItem) data.getParcelableExtra("poiItem");
            if (item != null) {
                addressInfo.addrMap = item.getTitle();
                addressInfo.gdDistrictCode = item.getAdCode();
                addressInfo.province = item.getProvinceName();
                addressInfo.provinceCode = item.getProvinceCode();
                addressInfo.city = item.getCityName();
                addressInfo.cityCode = item.getCityCode();
                addressInfo.areaCode = "";
                addressInfo.area = "";
                addressInfo.latitude = item.getLatLonPoint().getLatitude() + "";
                addressInfo.longitude = item.getLatLonPoint().getLongitude() + "";
                mapAddressView.setText(item.getTitle());
            }

            // Applied after the POI, so if both extras are present the location values win.
            LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("location");
            if (locationInfo != null) {
                addressInfo.addrMap = locationInfo.addrMap;
                addressInfo.gdDistrictCode = locationInfo.gdDistrictCode;
                addressInfo.province = locationInfo.provinceName;
                addressInfo.provinceCode = locationInfo.provinceCode;
                addressInfo.city = locationInfo.cityName;
                addressInfo.cityCode = locationInfo.cityCode;
                addressInfo.areaCode = "";
                addressInfo.area = "";
                addressInfo.latitude = locationInfo.latitude + "";
                addressInfo.longitude = locationInfo.longitude + "";
                mapAddressView.setText(locationInfo.addrMap);
            }

        }
    }

    /**
     * The length check counts plain characters, so 10 non-ASCII characters pass here even though
     * nameLengthFilter weighs them as 20.
     */
    private boolean validateName() {
        if (nameEditText.getText().toString() != null && nameEditText.getText().toString().length() <= 10) {
            boolean ret = Pattern.matches(NAME_PATTERN, nameEditText.getText().toString());
            if (ret) {
                return true;
            } else {
                ToastUtil.showShort(R.string.address_add_error_toast_name);
                return false;
            }
        } else {
            ToastUtil.showShort(R.string.address_add_error_toast_name_lenght);
            return false;
        }
    }

    /**
     * Runs after checkRequiredFields, which has already rejected a null or empty tag.
     */
    private boolean validatePhone() {
        boolean ret = Pattern.matches(PHONE_PATTERN, cellphoneEditText.getTag().toString());
        if (ret) {
            return true;
        } else {
            ToastUtil.showShort(R.string.address_add_error_toast_cellphone);
            return false;
        }
    }

    /**
     * Length is checked first so an over-long entry gets the length message rather than the
     * pattern message.
     */
    private boolean validateDetail() {
        if (checkDetailLength()) {
            boolean ret = Pattern.matches(ADDRESS_DETAIL_PATTERN, detailEditText.getText().toString());
            if (ret) {
                return true;
            } else {
                ToastUtil.showShort(R.string.address_add_error_toast_address_detail);
                return false;
            }
        }
        return false;
    }

    /**
     * Counts raw characters; exactly 45 passes.
     */
    private boolean checkDetailLength() {
        if (detailEditText.getText().length() <= 45) {
            return true;
        }
        ToastUtil.showShort(R.string.address_add_error_toast_address_detail_length);
        return false;
    }


    /**
     * Fields are checked in screen order and only the first empty one is reported. The map field
     * is checked by its displayed text, not by addressInfo.
     */
    private boolean checkRequiredFields() {
        if (EmptyUtils.isEmpty(nameEditText.getText().toString())) {
            ToastUtil.showShort(R.string.address_add_error_toast_empty_name);
            return false;
        }

        // Also rejects a tag emptied by the edit-mode focus listener.
        if (cellphoneEditText.getTag() == null || EmptyUtils.isEmpty(cellphoneEditText.getTag().toString())) {
            ToastUtil.showShort(R.string.address_add_error_toast_empty_cellphone);
            return false;
        }

        if (EmptyUtils.isEmpty(mapAddressView.getText().toString())) {
            ToastUtil.showShort(R.string.address_add_error_toast_empty_address);
            return false;
        }

        if (EmptyUtils.isEmpty(detailEditText.getText().toString())) {
            ToastUtil.showShort(R.string.address_add_error_toast_empty_address_detail);
            return false;
        }

        return true;
    }

    /**
     * Handles the save response and shows the loading indicator for the request's duration.
     */
    private class AddressSaveCallback extends ResponseCallback {

        @Override
        public void onSucceed(int resultCode, Object data) {
            onSaveSucceed(resultCode, (RespSaveAddrInfo) data);

        }

        public void onSaveSucceed(int resultCode, RespSaveAddrInfo respSaveAddrInfo) {
            super.onSucceed(resultCode, respSaveAddrInfo);
            // success "1" means saved; type "1" marks a created address and "2" an updated one,
            // and each only acts on its matching page types.
            if ("1".equals(respSaveAddrInfo.success)) {

                // TYPE_NEW checks distribution and toasts when it fails; cart adds check only when
                // not located; shop and order adds compare the delivering shop with shopId.
                if ("1".equals(respSaveAddrInfo.type)) {

                    switch (pageType) {

                        case TYPE_NEW:
                            setResult(RESULT_OK);
                            handleDistributionResult(respSaveAddrInfo.addrInfo, true);
                            break;

                        case TYPE_NEW_FROM_CART:
                            setResult(RESULT_OK);
                            // A status of -1 or 3 counts as not located. In that case the
                            // distribution check runs without toasts; otherwise the page just
                            // finishes.
                            boolean isLocated = LocationHelper.getInstance().status != -1
                                    && LocationHelper.getInstance().status != 3;
                            if (!isLocated) {
                                handleDistributionResult(respSaveAddrInfo.addrInfo, false);
                            } else {
                                finish();
                            }
                            break;

                        case TYPE_NEW_IN_SHOP:
                            // No setResult here; checkDistribution sets the result only when the
                            // shops match.
                            checkDistribution(respSaveAddrInfo.addrInfo);
                            break;

                        case TYPE_ADD_FROM_ORDER:
                            checkDistribution(respSaveAddrInfo.addrInfo);
                            break;

                        default:
                            break;
                    }
                }

                // Edit results follow the same rules as adds, with TYPE_EDIT also storing the
                // address in LocationHelper when a shop is found.
                if ("2".equals(respSaveAddrInfo.type)) {

                    switch (pageType) {

                        case TYPE_EDIT:
                            setResult(RESULT_OK);
                            handleDistributionResult(respSaveAddrInfo.addrInfo, true);
                            break;

                        case TYPE_EDIT_FROM_CART:
                            setResult(RESULT_OK);
                            // Same rule as the cart add case, with the branches in the opposite
                            // order.
                            boolean isLocated = LocationHelper.getInstance().status != -1
                                    && LocationHelper.getInstance().status != 3;
                            if (isLocated) {
                                finish();
                            } else {
                                handleDistributionResult(respSaveAddrInfo.addrInfo, false);
                            }
                            break;

                        case TYPE_EDIT_IN_SHOP:
                            checkDistribution(respSaveAddrInfo.addrInfo);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // On failure the type still chooses between the add and edit message, and the page
                // stays open.
                ToastUtil.showShort("1".equals(respSaveAddrInfo.type) ? "\u65b0\u589e\u5730\u5740\u5931\u8d25" : "\u4fee\u6539\u5730\u5740\u5931\u8d25");
            }
        }

        @Override
        public void onFailed(int errCode, int failedCode, String errMsg) {
            super.onFailed(errCode, failedCode, errMsg);
            ToastUtil.showShort(errMsg);
        }

        /**
         * The indicator is not shown once the activity is finishing.
         */
        @Override
        public void onRequestStart(int command) {
            super.onRequestStart(command);
            if (!isFinishing()) {
                LoadingManager.getInstance().show(AddAddressActivity.this, 0);
            }
        }

        /**
         * Runs after success or failure so the indicator is always dismissed.
         */
        @Override
        public void onResponseFinish(int command) {
            super.onResponseFinish(command);
            LoadingManager.getInstance().dismiss(AddAddressActivity.this, true);

        }
    }

    /**
     * Asks the server which shop delivers to the saved address. The same shop as shopId finishes
     * with the addrId result; a different shop asks the user to confirm; none shows a toast and
     * keeps the page open.
     */
    private void checkDistribution(final AddressInfo addrInfo) {
        if (addrInfo != null) {
            addressService.checkAddressDistribution(addrInfo.addrId, new ResponseCallback() {
                @Override
                public void onSucceed(int resultCode, Object data) {
                    onDistributionResult(resultCode, (RespIsDistribution) data);
                }

                public void onDistributionResult(int resultCode, final RespIsDistribution respData) {
                    super.onSucceed(resultCode, respData);
                    // A shop with an empty id is not a match and goes to the confirm dialog, since
                    // only a null shopInfo gets the toast.
                    if (respData.shopInfo != null && !EmptyUtils.isEmpty(respData.shopInfo.shopId)
                            && respData.shopInfo.shopId.equals(shopId)) {
                        LocationHelper.getInstance().setShopFromAddress(respData.shopInfo, addrInfo);
                        setResult(RESULT_OK, new Intent().putExtra("addrId", addrInfo.addrId));
                        finish();
                    } else {
                        if (respData.shopInfo == null) {
                            ToastUtil.showShort(R.string.submit_order_address_list_not_distribution_toast);
                        } else {
                            confirmSetDefault(addrInfo, respData.shopInfo);
                        }
                    }
                }

                @Override
                public void onFailed(int errCode, int failedCode, String errMsg) {
                    super.onFailed(errCode, failedCode, errMsg);
                    ToastUtil.showShort(errMsg);
                }

                @Override
                public void onRequestStart(int command) {
                    super.onRequestStart(command);
                    LoadingManager.getInstance().show(AddAddressActivity.this, 0);
                }

                @Override
                public void onResponseFinish(int command) {
                    super.onResponseFinish(command);
                    LoadingManager.getInstance().dismiss(AddAddressActivity.this, true);

                }
            });
        }
    }

    /**
     * Asks the user to confirm using the saved address with a different shop; cancelling only
     * closes the dialog, leaving the page open.
     */
    private void confirmSetDefault(final AddressInfo addressInfo,
                                   final GlobalShopInfo shopInfo) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(AddAddressActivity.this);
        builder.title((CharSequence) getResources().getString(R.string.submit_order_address_list_default_sure_dialog_title))
                .content(getString(R.string.submit_order_address_list_default_sure_dialog_content))
                .positiveColorRes(R.color.color_009888)
                .positiveText(getString(R.string.submit_order_address_list_default_sure_dialog_ok))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    // Confirming switches the shop and leaves the page.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        selectAddressAndFinish(addressInfo, shopInfo);
                    }
                });
        builder.show();
    }

    /**
     * Sets the shop from this address, opens the cart tab of MainActivity and closes this page,
     * with no result set.
     */
    private void selectAddressAndFinish(AddressInfo addressInfo, GlobalShopInfo shopInfo) {
        LocationHelper.getInstance().setShopFromAddress(shopInfo, addressInfo);
        MainActivity.startCartTab(AddAddressActivity.this);
        finish();
    }

    /**
     * Builds a page-42 track event; columnPos -1 and null columnCont mean those fields are not
     * set.
     */
    private void trackClick(String type, String positionId, int columnPos, String columnCont) {
        Track track = new Track();
        track.setTrack_type(type)
                .setPage_id("42")
                .setPage_col(positionId);
        if (columnPos != -1) {
            track.setCol_position(String.valueOf(columnPos));
        }

        if (columnCont != null) {
            track.setCol_pos_content(columnCont);
        }
        TrackHelper.recordTrack(track);
    }

    /**
     * Checks delivery for an address that was already saved and finishes the page on every
     * outcome, including failure. toastNoDistribute controls whether "not delivered" and error
     * messages are shown.
     */
    private void handleDistributionResult(final AddressInfo addrInfo,
                                          final boolean toastNoDistribute) {
        if (addrInfo != null) {
            addressService.checkAddressDistribution(addrInfo.addrId, new ResponseCallback() {
                @Override
                public void onSucceed(int resultCode, Object data) {
                    onDistributionResult(resultCode, (RespIsDistribution) data);
                }

                public void onDistributionResult(int resultCode, RespIsDistribution respData) {
                    super.onSucceed(resultCode, respData);
                    // Any shop with a non-empty id counts as delivering; unlike checkDistribution,
                    // there is no comparison with shopId.
                    if (respData.shopInfo != null && !EmptyUtils.isEmpty(respData.shopInfo.shopId)) {
                        finish();
                        LocationHelper.getInstance().setShopFromAddress(respData.shopInfo, addrInfo);
                        // Only a plain edit also replaces the current address in LocationHelper.
                        if (pageType == TYPE_EDIT) {
                            LocationHelper.getInstance().setAddress(addrInfo);
                        }
                    } else {
                        if (toastNoDistribute) {
                            ToastUtil.showShort("\u5f53\u524d\u5730\u5740\u4e0d\u652f\u6301\u914d\u9001");
                        }
                        finish();
                    }
                }

                // A failed check still finishes, because the address was saved and the result was
                // set before this call.
                @Override
                public void onFailed(int errCode, int failedCode, String errMsg) {
                    super.onFailed(errCode, failedCode, errMsg);
                    if (toastNoDistribute) {
                        ToastUtil.showShort(errMsg);
                    }
                    finish();
                }
            });
        }
    }
}
