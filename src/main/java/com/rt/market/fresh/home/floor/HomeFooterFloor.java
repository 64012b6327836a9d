/*
 * Shows a footer layout that needs no data: the floor is built from a context alone,
 * onCreateViewHolder inflates view_home_footer_floor into a bare holder, and binding does nothing.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;

public class HomeFooterFloor extends BaseHomeModule {

    // ############ variables section ##############

    /**
     * Model inner view holder
     */
    private static class FooterViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    // ############ constructor section ##############

    public static HomeFooterFloor create(Context context) {
        HomeFooterFloor floor = new HomeFooterFloor(context);
        return floor;
    }

    private HomeFooterFloor(Context context) {
        // No module or listener is passed on, so onBindViewHolder must read neither.
        super(context, null, null);
    }

    // ################### override methods #################

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_footer_floor, parent);
        return new FooterViewHolder(itemView);
    }

    /**
     * Nothing is bound; every bind leaves the inflated layout as it is.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_FOOTER_FLOOR.getCode();
    }

}
