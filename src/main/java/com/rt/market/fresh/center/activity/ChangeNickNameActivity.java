/*
 * Lets the user edit a nickname, sends it to the member-info update API, and hands the new value
 * back to the calling screen. A caller opens the screen with start, which passes the current
 * nickname as an extra. parseIntent reads that extra, and initViews then puts it in the edit
 * field. Each edit copies the field text into nickName and enables saving only when the trimmed
 * text is non-empty. Save sends nickName. On success the screen shows a toast, returns RESULT_OK
 * with the nickname and finishes; on failure it only shows the error.
 */
package com.rt.market.fresh.center.activity;

import android.support.v4.util.ArrayMap;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.bean.PersonalUpdateBean;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.DensityUtil;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

public class ChangeNickNameActivity extends BaseSearchActivity implements View.OnClickListener {
    /**
     * The same key carries the nickname in through start and back out in the result intent, so the
     * caller reads the result with this key.
     */
    private static final String EXTRA_NICK_NAME = "nick_name";
    private ClearEditText nameEdit;
    private TextView saveButton;
    private String nickName;

    /**
     * The screen is opened for a result, so the outcome reaches the caller's onActivityResult
     * under reqCode; the nickName argument may be null.
     */
    public static void start(Activity context, int reqCode, String nickName) {
        Intent intent = new Intent(context, ChangeNickNameActivity.class);
        intent.putExtra(EXTRA_NICK_NAME, nickName);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // When the intent is empty, nickName stays null and the edit field starts blank.
        if (!ObjectUtils.isEmpty(intent)) {
            nickName = intent.getStringExtra(EXTRA_NICK_NAME);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameEdit = (ClearEditText) findViewById(R.id.edit_name);
        nameEdit.setClearEnable(true);
        saveButton = (TextView) findViewById(R.id.tv_save_name);
        saveButton.setOnClickListener(this);
        // The text is set before the watcher is attached, so the starting text does not pass
        // through afterChanged and does not set the save button's state.
        nameEdit.setText(nickName);
        nameEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterChanged(Editable paramEditable) {
                // nickName keeps the untrimmed text, and that is what gets sent; only the enable
                // check trims. For example, "  Bob " is sent with its spaces, while "   " disables
                // save.
                nickName = paramEditable.toString();
                String text = nameEdit.getText().toString().trim();
                if (text.length() == 0) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.personal_change_name));

        // 添加标题右侧首页icon
        addHomeButton((ViewGroup) titleBar);
    }

    private void addHomeButton(ViewGroup toggle) {
        // Converts 44 dp into a square button size in pixels for the current screen density.
        int buttonSize = DensityUtil.getInstance().dp2px(this, 44);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(buttonSize, buttonSize);
        layoutParams.gravity = Gravity.RIGHT;
        ImageButton imageButton = new ImageButton(this);
        imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageButton.setImageResource(R.drawable.homepage);
        imageButton.setContentDescription(getString(R.string.tab_name_home));
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to its drawable resource id, following references, so the
        // button gets the borderless touch background.
        getTheme().resolveAttribute(
                R.attr.selectableItemBackgroundBorderless, typedValue, true);
        imageButton.setBackgroundResource(typedValue.resourceId);
        toggle.addView(imageButton, layoutParams);

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the home tab without setting a result for the caller.
                MainActivity.startHomeTab(ChangeNickNameActivity.this);
            }
        });
    }

    /**
     * This parameter shadows the field of the same name; onClick passes the field.
     */
    private void updateNickName(String nickName) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("nickName", nickName);

        ApiRequest.Builder<PersonalUpdateBean> builder = new ApiRequest.Builder<>(AppContext.getInstance().wirelessAPI.miscUpdateMemberInfo);
        builder.setResponseClass(PersonalUpdateBean.class);
        builder.setParams(params);
        builder.setCallback(new ApiCallback<PersonalUpdateBean>() {

            @Override
            public void onRequestStart(int iTaskId) {
                super.onRequestStart(iTaskId);
            }

            @Override
            public void onResponseFinish(int iTaskId) {
                super.onResponseFinish(iTaskId);
            }

            @Override
            public void onSucceed(int iTaskId, PersonalUpdateBean result) {
                super.onSucceed(iTaskId, result);
                // Shows the server's message if there is one, otherwise a fixed success text.
                if (!ObjectUtils.isEmpty(result)
                        && !ObjectUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg);
                } else {
                    ToastUtils.show("修改成功");
                }
                Intent intent = new Intent();
                // Reads the activity's field rather than the method parameter.
                intent.putExtra(EXTRA_NICK_NAME, ChangeNickNameActivity.this.nickName);
                int RESULT_CODE = RESULT_OK;
                setResult(RESULT_CODE, intent);
                finish();
            }

            @Override
            public void onFailed(int iTaskId, int errCode, String errMsg) {
                // On failure the screen stays open, so the user can correct the name and save
                // again.
                super.onFailed(iTaskId, errCode, errMsg);
                ToastUtils.show(errMsg);
            }
        });
        builder.build().execute();
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled here; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.tv_save_name:
                updateNickName(nickName);
                break;
        }
    }

}
