/*
 * Lists second-level categories in a side column, one checkable row each, and reports taps to an
 * OnItemClickListener. Each row's look follows the category's hasChecked flag. The adapter changes
 * no selection itself, so updating the flags and refreshing the list is left to the caller.
 */
package com.rt.market.fresh.category.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.category.bean.SecondCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类页左侧分类列表adapter
 */

public class LeftCategoryAdapter extends RecyclerView.Adapter {

	/**
	 * Public and replaceable through setCategories; a null list is treated as empty by
	 * getItemCount.
	 */
	public List<SecondCategory> categories = new ArrayList<>();
	private final LayoutInflater inflater;
	private OnItemClickListener listener;
   private Context context;
	
    public LeftCategoryAdapter(Context context) {
        this.context=context;
        inflater = LayoutInflater.from(context);
    }

    
    /**
     * Stores the given list reference without notifying the RecyclerView.
     */
    public void setCategories(List<SecondCategory> categories) {
        this.categories = categories;
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        listener = mListener;
    }

	@Override
	public LeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.item_first_category_left, parent, false);
		LeftViewHolder mLeftViewHolder = new LeftViewHolder(v);
		return mLeftViewHolder;
	}

	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
	    if(holder instanceof LeftViewHolder){
	        final SecondCategory category = categories.get(position);
	        final LeftViewHolder leftHolder=(LeftViewHolder) holder;
	        leftHolder.checkedText.setText(category.categoryName);
	        leftHolder.checkedText.setChecked(category.hasChecked);
	        // A checked row gets a white background and a visible marker view, while an unchecked
	        // row gets the background color and hides the marker; both cases are set because
	        // holders are recycled.
	        leftHolder.rootLayout.setBackgroundColor(category.hasChecked==true ? context.getResources().getColor(R.color.color_white): context.getResources().getColor(R.color.color_background));
	        leftHolder.checkView.setVisibility(category.hasChecked==true?View.VISIBLE:View.GONE);
	        leftHolder.itemView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                CrashTrail.getInstance().onClickEventEnter(v, LeftCategoryAdapter.class);
	                // The tap is recorded by CrashTrail even when no listener is set; it is only
	                // forwarded when one is.
	                if (listener != null) {
	                    listener.onItemClick(leftHolder.itemView, category);
	                }
	            }
	        });
	    }
	}
	
	@Override
	public int getItemViewType(int position) {
	    // Every row uses the same layout, so there is a single view type.
	    return 0;
	}

	@Override
	public int getItemCount() {
		return categories == null ? 0 : categories.size();
	}

	private class LeftViewHolder extends RecyclerView.ViewHolder {
	    public RelativeLayout rootLayout;
	    @SuppressWarnings("deprecation")
        public LeftViewHolder(View itemView) {
			super(itemView);
	        checkedText=(CheckedTextView)itemView.findViewById(R.id.ctextView_text);
	        rootLayout= (RelativeLayout) itemView.findViewById(R.id.layout_root);
	        checkView = itemView.findViewById(R.id.view_check);
		}
	    public CheckedTextView checkedText;
	    public View checkView;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, SecondCategory category);
	}
}
