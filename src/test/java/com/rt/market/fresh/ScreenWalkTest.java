package com.rt.market.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountTests;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.stub.AccountStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 360×740 dp 的手机上从启动页一路点进去（真实绘制）：每个页面上显示的控件与文字不是 0 px、不在屏幕外、
 * 手指点在它中间时点到的是它自己（没有被别的控件盖住）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {

    /** 走过的页面上找到的问题，走完一起报 */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void everyScreenWithinThreeTouchesIsUsable() throws Exception {
        AccountTests.server();
        MainActivity main = TestApp.startMain(TestApp.PUDONG);
        assertUsable(main);
        // Robolectric 的 TabHost 不把页签放进 TabWidget，点页签即 setCurrentTab
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        for (int tab : new int[] {MainActivity.TAB_CATEGORY, MainActivity.TAB_CART, MainActivity.TAB_CENTER}) {
            tabs.setCurrentTab(tab);
            TestApp.settle();
            assertUsable(main);
        }
        tabs.setCurrentTab(MainActivity.TAB_HOME);
        TestApp.settle();
        assertUsable(open(main, R.id.layout_to_search));
        assertUsable(open(main, R.id.layout_location));
        assertUsable(open(main, R.id.sdv_top_left_img));

        // 未登录点常购：登录页，两种登录方式，短信验证码登录
        tabs.setCurrentTab(MainActivity.TAB_FREQUENT_BUY);
        Activity login = next(main);
        assertUsable(login);
        tap(login.findViewById(R.id.tab_pwd_login));
        assertEquals(1, ((ViewPager) login.findViewById(R.id.login_view_pager)).getCurrentItem());
        assertUsable(login);
        tap(login.findViewById(R.id.tab_phone_login));
        String phone = AccountTests.phone();
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText(phone);
        tap(login.findViewById(R.id.tv_login_get_sscode));
        AccountTests.await(() -> AccountStub.sentCode(phone) != null);
        ((EditText) login.findViewById(R.id.edt_login_sscode)).setText(AccountStub.sentCode(phone));
        tap(login.findViewById(R.id.tv_login));
        AccountTests.await(login::isFinishing);

        tabs.setCurrentTab(MainActivity.TAB_FREQUENT_BUY);
        TestApp.settle();
        assertUsable(main);
        tabs.setCurrentTab(MainActivity.TAB_CENTER);
        TestApp.settle();
        assertUsable(main);
        // 我的 → 设置 → 退出登录：确认对话框
        Activity setting = open(main, R.id.iv_center_setting);
        assertUsable(setting);
        tap(setting.findViewById(R.id.tv_login_out));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertUsable(confirm.getWindow().getDecorView(), "logout dialog");
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** 手指点在 id 控件中间，等它打开的下一个页面 */
    private static Activity open(Activity from, int id) throws Exception {
        tap(from.findViewById(id));
        return next(from);
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = AccountTests.next(from);
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        TestApp.settle();
        return next;
    }

    /** 按下、抬起：事件从窗口的根视图派发，被盖住的控件收不到 */
    private static void tap(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.settle();
    }

    private void assertUsable(Activity activity) {
        assertUsable(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void assertUsable(View root, String screen) {
        List<String> found = new ArrayList<>();
        check(root, root, found);
        if (!found.isEmpty()) {
            faults.add(screen + " " + found);
        }
    }

    /** 显示着的控件（可点的）与文字：有大小、在屏幕内（可滚动的除外）、中间点到的是它自己 */
    private static void check(View root, View view, List<String> faults) {
        if (!view.isShown()) {
            return;
        }
        boolean text = view instanceof TextView && !(view instanceof EditText);
        boolean words = text && ((TextView) view).getText().length() > 0;
        boolean sized = view.getWidth() > 0 && view.getHeight() > 0;
        // 没有字也没有大小的按钮（如对话框没用上的按钮）什么也不显示
        boolean clickable = view.hasOnClickListeners() && view.isClickable() && (sized || !text || words);
        if (clickable || words) {
            String name = describe(view);
            Rect seen = new Rect();
            if (!sized) {
                faults.add(name + " 0 px");
            } else if (!view.getGlobalVisibleRect(seen)) {
                if (!scrolls(view)) {
                    faults.add(name + " off the screen");
                }
            } else if (clickable) {
                View hit = hit(root, seen.centerX(), seen.centerY());
                if (hit != null && !isWithin(hit, view) && !isWithin(view, hit)) {
                    faults.add(name + " covered by " + describe(hit));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    /** 点 (x, y) 时最上面的可点控件，按绘制顺序从后往前找 */
    private static View hit(View view, int x, int y) {
        Rect r = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean isWithin(View view, View ancestor) {
        for (ViewParent p = view.getParent(); view != ancestor; p = p.getParent()) {
            if (!(p instanceof View)) {
                return false;
            }
            view = (View) p;
        }
        return true;
    }

    /** 在滚动的容器里（列表、滚动视图、翻页）：滚到时才在屏幕上 */
    private static boolean scrolls(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof AbsListView || p instanceof RecyclerView || p instanceof ViewPager
                    || p instanceof HorizontalScrollView || p instanceof NestedScrollView) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        String id = view.getClass().getSimpleName();
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            // 没有资源名的控件用类名
        }
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        return id + (view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "") + r.toShortString();
    }
}
