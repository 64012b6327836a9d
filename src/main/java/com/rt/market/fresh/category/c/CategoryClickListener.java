/*
 * Callbacks the category list items invoke when a banner image or a first-level category tile is
 * tapped.
 */
package com.rt.market.fresh.category.c;

import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.bean.NewFirstCategory;

public interface CategoryClickListener {
    public void onBannerClick(Banner banner);
    public void onCategoryClick(NewFirstCategory category);
}
