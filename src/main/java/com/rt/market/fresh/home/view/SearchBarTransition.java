/*
 * Ties the home-page scroll position to the header's look. Each onScroll shrinks the search bar
 * and the location icon's left margin over the first 250 px, fades the top bar in and fades the
 * container out up to a threshold taken from the screen width. The starting width and margin are
 * cached on first use, and reset clears them so the next scroll measures again.
 */
package com.rt.market.fresh.home.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmebex.actogo.R;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;

/**
 * 首页滚动时调整搜索栏宽度与顶栏透明度
 */
public class SearchBarTransition {

  private View topBar;
  private View searchBar;
  private LinearLayout.LayoutParams contentParams;
  private ImageView locationIcon;
  private int cachedWidth = 0;
  private Context context;
  private int marginRange = 0;
  private int scrollThreshold;
  private View searchBackground;
  private LinearLayout container;

  public SearchBarTransition(final Context context, View topBar, LinearLayout container, ImageView locationIcon, View searchBar, View searchBackground) {
    this.context = context;
    this.topBar = topBar;
    this.container = container;
    this.searchBar = searchBar;
    this.locationIcon = locationIcon;
    this.searchBackground = searchBackground;
    // At 400/750 of the screen width this is 576 px on a 1080 px screen; onScroll recomputes it
    // while it is 0.
    scrollThreshold =  (int)DeviceInfo.getInstance().getScreenWidth() * 400 / 750;
  }

  public void onScroll(int scroll) {
    if (scrollThreshold == 0) {
      scrollThreshold =  (int)DeviceInfo.getInstance().getScreenWidth() * 400 / 750;
    }
    updateSearchWidth(scroll);
    updateAlpha(scroll);
  }

  private void updateSearchWidth(int scrollY) {
    if (marginRange == 0) {
      marginRange = ConvertUtil.getInstance().dpToPx(context, 12);
    }
    if (contentParams == null) {
      contentParams = (LinearLayout.LayoutParams)locationIcon.getLayoutParams();
    }
    // Both values shrink linearly to 0 at 250 px of scroll. At 125 px, a 24 px margin becomes 12
    // px and the width halves.
    int layoutMargin = marginRange - (int)(scrollY / 250f * marginRange);
    layoutMargin = layoutMargin < 0 ? 0 : layoutMargin;
    contentParams.leftMargin = layoutMargin;
    // The width is cached only once getWidth returns non-zero, so calls made before layout keep
    // retrying.
    if (cachedWidth == 0) {
      cachedWidth = searchBar.getWidth();
    }
    int searchWidth = (int)(cachedWidth * (1 - scrollY / 250f));
    searchWidth = (searchWidth >= 0 ? searchWidth : 0);
    ViewGroup.LayoutParams layoutParams = searchBar.getLayoutParams();
    layoutParams.width = searchWidth;
    searchBar.requestLayout();
  }

  private void updateAlpha(int scroll) {
    if (scroll <= scrollThreshold && scroll >= 0) {
      // With threshold 576 and scroll 288, alpha is 127, which selects the dark background and
      // icon, and the container's alpha 255 - 254 = 1 shows it fading twice as fast.
      int alpha = scroll * 255 / scrollThreshold;
      if (alpha >= 100) {
        searchBackground.setBackgroundResource(R.drawable.bg_home_search_bg_color);
        locationIcon.setImageResource(R.drawable.icon_location_black);
      } else {
        searchBackground.setBackgroundResource(R.drawable.bg_home_search_90_white);
        locationIcon.setImageResource(R.drawable.icon_location_white);
      }
      // mutate keeps this alpha change off other drawables that share the same state.
      topBar.getBackground().mutate().setAlpha(alpha);
      int containerAlpha = 255 - alpha * 2;
      container.getBackground().mutate().setAlpha(containerAlpha >= 0 ? containerAlpha : 0);
    } else {
      topBar.getBackground().mutate().setAlpha(255);
      container.getBackground().mutate().setAlpha(0);
    }
  }

  public void reset() {
    cachedWidth = 0;
    ViewGroup.LayoutParams layoutParams = searchBar.getLayoutParams();
    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    searchBar.setLayoutParams(layoutParams);
    if (contentParams != null && marginRange > 0) {
      contentParams.leftMargin = marginRange;
      locationIcon.setLayoutParams(contentParams);
    }
    marginRange = 0;
    contentParams = null;
  }
}
