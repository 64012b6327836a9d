package com.rt.market.fresh.address.activity;

import static com.rt.market.fresh.account.AccountTests.await;
import static com.rt.market.fresh.account.AccountTests.next;
import static com.rt.market.fresh.account.AccountTests.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.application.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

    static PoiItem place(String title) {
        for (PoiItem item : Places.all()) {
            if (item.getTitle().equals(title)) {
                return item;
            }
        }
        throw new AssertionError(title);
    }

    /** 地址表单：在地图页选的位置回填，填好姓名、手机号、详细地址后保存 */
    static AddAddressActivity fill(AddAddressActivity form, String place, String name, String phone) {
        form.findViewById(R.id.tv_addr_map).performClick();
        Intent map = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("poiItem", place(place)));
        type(form, R.id.et_name, name);
        type(form, R.id.et_cellphone, phone);
        type(form, R.id.et_address_detail, "3号楼201");
        form.findViewById(R.id.btn_save).performClick();
        return form;
    }

    static JSONArray addresses() throws Exception {
        return AccountTests.post("addressGetAddressList", new JSONObject().fluentPut("action", 2)
                .fluentPut("token", UserSession.getInstance().getToken(null))).getJSONObject("body").getJSONArray("addrList");
    }

    static View item(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** 新增两个地址（都在浦东店的配送范围）、编辑一个、把另一个设为默认，再删除一个 */
    @Test
    public void addsEditsSetsDefaultAndDeletes() throws Exception {
        AccountTests.login();
        Activity host = Robolectric.setupActivity(Activity.class);
        AddAddressActivity.startForAdd(host, 1);
        AddAddressActivity add = fill(Robolectric.buildActivity(AddAddressActivity.class, next(host)).setup().get(), "张江高科", "王芳", "13912345678");
        await(add::isFinishing);
        AddAddressActivity.startForAdd(host, 1);
        add = fill(Robolectric.buildActivity(AddAddressActivity.class, next(host)).setup().get(), "世纪公园", "李雷", "13912345679");
        await(add::isFinishing);

        AddAddressActivity.startForEdit(host, addresses().getJSONObject(0).toJavaObject(AddressInfo.class), 2);
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, next(host)).setup().get();
        type(edit, R.id.et_name, "王小芳");
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        assertEquals("王小芳", addresses().getJSONObject(0).getString("name"));

        AddressListActivity list = Robolectric.setupActivity(AddressListActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_address);
        await(() -> item(rv, "李雷") != null);
        item(rv, "李雷").findViewById(R.id.layout_default).performClick();
        await(() -> "李雷".equals(addresses().getJSONObject(0).getString("name")));

        item(rv, "王小芳").findViewById(R.id.layout_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> addresses().size() == 1);
    }

    /** 表单自己的检查：姓名为空、手机号位数不对，都不提交 */
    @Test
    public void refusesAnEmptyNameOrAPhoneOfTheWrongLength() throws Exception {
        AccountTests.login();
        Activity host = Robolectric.setupActivity(Activity.class);
        AddAddressActivity.startForAdd(host, 1);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, next(host)).setup().get();
        fill(add, "莘庄地铁站", "", "13912345678");
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        fill(add, "莘庄地铁站", "王芳", "1391234");
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, addresses().size());
    }
}
