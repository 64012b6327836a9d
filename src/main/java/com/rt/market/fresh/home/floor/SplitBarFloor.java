/*
 * Provides a static spacer floor: it inflates a fixed split-bar layout and binds no data.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.actogo.R;

public class SplitBarFloor extends BaseHomeModule{
	
	public static SplitBarFloor create(Context context){
		return new SplitBarFloor(context);
	}
	
	private SplitBarFloor(Context context){
		// The module and listener are null, so no code in this class may read them.
		super(context,null,null);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent){
		inflateItem(R.layout.view_home_split_bar, parent);
		return new SplitBarHolder(itemView);
	}
	
	/**
	 * Left empty because the layout is static and has nothing to bind.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		
	}
	
	@Override
	public int getItemType(){
		return ModuleType.HOME_SPLIT_BAR.getCode();
	}
	
	private static class SplitBarHolder extends RecyclerView.ViewHolder{
		public SplitBarHolder(View itemView){
			super(itemView);
		}
	}
}
