package com.rt.market.fresh.category.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.common.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstCategoryActivityTest {

    /** 一级分类页：列出各一级分类和所选分类的子分类，再列出子分类下的商品。 */
    @Test
    public void showsChildCategoriesAndTheirGoods() throws Exception {
        TestApp.startServer();
        LocationHelper.getInstance().getShopInfo().shopId = "1001";
        NewFirstCategory fruit = new NewFirstCategory();
        fruit.categorySeq = "10";
        fruit.categoryName = "水果";
        fruit.type = 1;
        Activity host = Robolectric.setupActivity(Activity.class);
        FirstCategoryActivity.start(host, fruit);
        Intent intent = shadowOf(host).getNextStartedActivity();
        FirstCategoryActivity activity = Robolectric.buildActivity(FirstCategoryActivity.class, intent).setup().get();
        TestApp.settle();
        String text = TestApp.screenText(activity.getWindow().getDecorView());
        assertTrue(text, text.contains("蔬菜") && text.contains("柑橘"));
        assertTrue(text, text.contains("烟台红富士苹果 1kg"));
    }
}
