package coverflow;

import android.view.View;

/**
 * 页面点击监听
 */
public interface OnPageItemClickListener {

    void onItemClick(View v, int position);
}
