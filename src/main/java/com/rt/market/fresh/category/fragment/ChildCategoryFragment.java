/*
 * Shows one child category response as a vertical list of sections through CategorySectionAdapter,
 * and shows a no-data layout while the response is null. newInstance stores the response, initView
 * builds the list from it, and refreshData later swaps in new data. The adapter reports clicks
 * back here: banners go to JsBridge, and categories open a search screen and record a track.
 */
package com.rt.market.fresh.category.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.category.adapter.CategorySectionAdapter;
import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

public class ChildCategoryFragment extends BaseSearchFragment implements CategorySectionAdapter.OnCategoryClickListener {
	
	private RecyclerView recyclerView;
	private LinearLayout noDataLayout;
	
	private CategorySectionAdapter childCategoryAdapter;
	/**
	 * Set by newInstance before the view exists; it may be null.
	 */
	private ChildCategoryResponse childCategory;
	
	public static ChildCategoryFragment newInstance(ChildCategoryResponse child) {
		ChildCategoryFragment f = new ChildCategoryFragment();
		f.childCategory = child;
        return f;
    }

    @Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_child_category;
	}

    @Override
    protected void initView(View contentView) {
    	 noDataLayout = (LinearLayout)contentView.findViewById( R.id.layout_no_data );

		 recyclerView = (RecyclerView)contentView.findViewById(R.id.rv_second);
		 recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		 
		 // The adapter is created even when childCategory is null, so refreshData can later hand
		 // it a response.
		 childCategoryAdapter = new CategorySectionAdapter(getActivity(), childCategory, this);
		 recyclerView.setAdapter(childCategoryAdapter);
		 
		 if (childCategory == null) {
			 noDataLayout.setVisibility(View.VISIBLE);
		 }
    }
    
    /**
     * Call only after initView has run, since this uses the views and the adapter. A null response
     * shows the no-data layout but leaves the old list and data in place.
     */
    public void refreshData(ChildCategoryResponse child) {
    	if(child == null) {
    		noDataLayout.setVisibility(View.VISIBLE);
    	} else {
			// The list is scrolled to the top before new data arrives, so the new list does not
			// keep the old scroll offset.
			recyclerView.scrollToPosition(0);
			this.childCategory = child;
			noDataLayout.setVisibility(View.GONE);
			childCategoryAdapter.setResponse( this.childCategory );
			childCategoryAdapter.notifyDataSetChanged();
    	}
    }

	@Override
	public void onBannerClick(Banner banner) {
		new JsBridge().handleUrl(banner.linkUrl);
	}

	@Override
	public void onCategoryClick( int position, String seq, String name) {
		SearchListActivity.startCategorySearch(getActivity(), position, seq, "", name );

		// The same position and seq passed to the search screen are recorded; position + "" turns
		// 3 into "3".
		Track track = new Track();
		track.setPage_id("8")
				.setTrack_type( "2" )
				.setPage_col( "100014" )
				.setCol_position( position + "" )
				.setCol_pos_content( seq );
		TrackHelper.recordTrack( track );
	}
}
