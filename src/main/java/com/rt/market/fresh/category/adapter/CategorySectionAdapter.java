/*
 * Feeds a RecyclerView with one category's sub-category page: an optional banner, then for each
 * second-level category a title row, a line row, rows of up to three third-level categories and a
 * split block. rebuildItems flattens the ChildCategoryResponse into two parallel lists, itemTypes
 * and items, indexed by adapter position. SectionedAdapter reads itemTypes to choose a view type
 * and calls back into the bind methods, which read items at the same position. The count methods
 * recompute the same totals from the response, so they have to agree with the lists rebuildItems
 * produced. Taps on the banner, a clickable title or a third-level cell go to the
 * OnCategoryClickListener given at construction.
 */
package com.rt.market.fresh.category.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.SecondCategory;
import com.rt.market.fresh.category.bean.ThirdCategory;

import java.util.ArrayList;

import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

//二级分类adapter

public class CategorySectionAdapter extends SectionedAdapter {

	/**
	 * Used for dp-to-pixel conversion in the bind methods and in ThirdViewHolder.
	 */
	private Activity activity;
	private ChildCategoryResponse response;
	/**
	 * Must be non-null, since every click handler calls it directly.
	 */
	private OnCategoryClickListener listener;
	private String label="";
	/**
	 * Parallel to itemTypes: a Banner, a SecondCategory, null for line and split rows, or an
	 * ArrayList of up to three ThirdCategory for a third-level row.
	 */
	private ArrayList<Object> items;
	/**
	 * View type of each adapter position, handed to SectionedAdapter through getItemTypes.
	 */
	private ArrayList<Integer> itemTypes;
	
	/**---------[Constructor]---------*/
	public CategorySectionAdapter(Activity activity, ChildCategoryResponse response, OnCategoryClickListener listener) {
		super();
		this.activity = activity;
		this.response = response;
		this.listener = listener;
		// Builds the lists at once so getItemTypes has data before the first layout pass.
		rebuildItems();
	}
	
	
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    
    /**
     * Rebuilds the lists from the new response but does not notify the RecyclerView; the caller
     * has to do that for the change to appear.
     */
    public void setResponse(ChildCategoryResponse response) {
        this.response = response;
        rebuildItems();
    }
	
	
	private void rebuildItems(){
		// With a null response the previous lists are left as they were, but every count method
		// then returns 0, so getItemCount is 0.
		if(response!=null){
			// The lists are created on first use and cleared afterwards, so getItemTypes keeps
			// returning the same list object.
			if(itemTypes==null){
				itemTypes = new ArrayList<>();
				items = new ArrayList<>();
			}else{
				itemTypes.clear();
				items.clear();
			}
			
			// When present, the banner is always position 0.
			if(getBannerCount()>0){
                itemTypes.add(TYPE_BANNER);
                items.add(response.banner);
            }
			
			if(!EmptyUtils.getInstance().isEmpty(response.categoryTree)){
			    for (SecondCategory second : response.categoryTree) {
	                // Null entries are skipped, so they add no rows.
	                if (second != null) {
	                    itemTypes.add(TYPE_SECOND);
	                    items.add(second);
	                    // Each title row is followed by a line row whose item is null.
	                    itemTypes.add(TYPE_LINE);
	                    items.add(null);
	                    // A second-level category with no children still gets its title, line and
	                    // split rows, just no third-level rows.
	                    if (!EmptyUtils.getInstance().isEmpty(second.child)) {
	                        // 每行最多3个三级分类
	                        for (int i = 0, count = second.child.size(), rows = (int) Math.ceil((float) count / 3); i < rows; i++) {
	                            itemTypes.add(TYPE_THIRD);
	                            ArrayList<Object> childItems = new ArrayList<>();
	                            // Row i takes children from i*3 up to, but not including, the
	                            // smaller of i*3+3 and count: with 7 children the rows hold
	                            // indices 0-2, 3-5 and then 6 alone, matching ceil(7/3) = 3 rows.
	                            for (int j = i * 3; j < (i * 3 + 3 < count ? i * 3 + 3 : count); j++) {
	                                childItems.add(second.child.get(j));
	                            }                            
	                            // Each row gets its own new list, so rows never share children.
	                            items.add(childItems);
	                        }
	                    }
	                    // A split row with a null item closes every second-level block.
	                    itemTypes.add(TYPE_SPLIT);
	                    items.add(null);
	                }
	            }
			}
		}
	}
	
	/**
	 * Returns 1 only when hasBanner is nonzero and EmptyUtils finds neither the banner nor its
	 * imgUrl empty; rebuildItems uses this same count, so the banner row and the count agree.
	 */
	@Override
    protected int getBannerCount() {
        int count = 0;
        if (response != null) {
            if ((response.hasBanner!=0) && !EmptyUtils.getInstance().isEmpty(response.banner) && !EmptyUtils.getInstance().isEmpty(response.banner.imgUrl)) {
                count = 1;
            }
        }
        return count;
    }
	
    /**
     * Counts third-level rows, not categories, rounding up by three as rebuildItems does: children
     * of 7 and 2 give 3 + 1 = 4 rows.
     */
    @Override
    protected int getThirdCount() {
        int count = 0;
        if (response != null) {
            if (!EmptyUtils.getInstance().isEmpty(response.categoryTree)) {
                for(SecondCategory second : response.categoryTree) {
                    if (!EmptyUtils.getInstance().isEmpty(second.child)) {
                        count += (int) Math.ceil((float)second.child.size()/3) ;
                    }
                }
            }
        }
        return count;
    }
	
    /**
     * Counts every categoryTree entry; each one yields one title, one line and one split row.
     */
    @Override
    protected int getSecondCount() {
        int count = 0;
        if (response != null) {
            if (!EmptyUtils.getInstance().isEmpty(response.categoryTree)) {  
                count = response.categoryTree.size();
            }
        }
        return count;
    }
    
    /**
     * Split and line counts equal the title count; with a banner and categories of 7 and 2
     * children the total is 1 + 2 + 4 + 2 + 2 = 11, the same as the 11 entries rebuildItems adds.
     */
    @Override
    protected int getSplitCount() {
        return getSecondCount();
    }
    
    @Override
    protected int getLineCount() {        
        return getSecondCount();
    }
    
    @Override
    protected ArrayList<Integer> getItemTypes() {
        return itemTypes;
    }
    
	//banner
	@Override
	protected RecyclerView.ViewHolder createBannerViewHolder(ViewGroup parent, int viewType) {
		// Each create method inflates its layout with no parent and wraps it in the matching
		// holder class; SectionedAdapter picks the method from the view type.
		View view = View.inflate(parent.getContext(), R.layout.category_banner_item, null);
		BannerViewHolder viewHolder = new BannerViewHolder(view);
		return viewHolder;
	}
	
	//third
	@Override
	protected RecyclerView.ViewHolder createThirdViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.category_third_item, null);
		ThirdViewHolder viewHolder = new ThirdViewHolder(view);
		return viewHolder;
	}
	
	//SplitHolder
	@Override
	protected RecyclerView.ViewHolder createSplitViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.category_split_item, null);
		SplitViewHolder viewHolder = new SplitViewHolder(view);
		return viewHolder;
	}
	
	
	@Override
    protected RecyclerView.ViewHolder createSecondViewHolder(ViewGroup parent, int viewType) {
	    View view = View.inflate(parent.getContext(), R.layout.category_second_item, null);
        SecondViewHolder viewHolder = new SecondViewHolder(view);
        return viewHolder;
    }
	
	
	@Override
    protected RecyclerView.ViewHolder createLineViewHolder(ViewGroup parent, int viewType) {
	    View view = View.inflate(parent.getContext(), R.layout.category_line_item, null);
        LineViewHolder viewHolder = new LineViewHolder(view);
        return viewHolder;
    }
	
	
	//banner
	@Override
	protected void bindBannerViewHolder(RecyclerView.ViewHolder holder, final int position) {
		BannerViewHolder viewHolder = (BannerViewHolder) holder;
		final Banner banner = (Banner) items.get(position);
		LinearLayout.LayoutParams param;
		// The image width is the screen width minus 105 dp, its height a fixed 110 dp, with a 7 dp
		// top margin; the params are rebuilt on every bind.
		int width = (int)(DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx(activity, 105));
		int height = ConvertUtil.getInstance().dpToPx(activity, 110);
		param = new LinearLayout.LayoutParams(width, height);
		param.setMargins(0, ConvertUtil.getInstance().dpToPx(activity, 7), 0, 0);
		viewHolder.bannerImage.setLayoutParams(param);
		viewHolder.bannerImage.setImageURI(Uri.parse(banner.imgUrl));
		viewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The click is reported to CrashTrail with this adapter's class before the banner
                // is handed to the listener.
                CrashTrail.getInstance().onClickEventEnter(v, CategorySectionAdapter.class);
                listener.onBannerClick(banner);
            }
        });
	}
	
	
	
	@Override
	protected void bindThirdViewHolder(RecyclerView.ViewHolder holder, int position) {
	    ThirdViewHolder viewHolder = (ThirdViewHolder) holder;
		try {
            // A third-level row's item is the list of one to three ThirdCategory built in
            // rebuildItems.
            ArrayList<Object> datas = (ArrayList<Object>) items.get(position);
            for (int i = 0; i < 3; i++) {
                // All three cells are hidden first because the holder may be recycled from a
                // fuller row; only cells with data are shown again, so a row of 2 leaves the third
                // cell gone.
                viewHolder.thirdItems[i].setVisibility(View.GONE);
            }
            if(datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    final ThirdCategory data = (ThirdCategory) datas.get(i);
                    viewHolder.thirdItems[i].setVisibility(View.VISIBLE);
                    viewHolder.titles[i].setText(data.categoryName);
                    if (data.icon != null) {
                        viewHolder.icons[i].setImageURI(Uri.parse(data.icon));
                    }
                    viewHolder.thirdItems[i].setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, CategorySectionAdapter.class);
                            // Reports TYPE_THIRD with this category's categorySeq and gcSeq.
                            listener.onCategoryClick(CategorySectionAdapter.TYPE_THIRD,data.categorySeq,data.gcSeq);
                        }
                    });
                    viewHolder.thirdItems[i].setPadding(ConvertUtil.getInstance().dpToPx(activity, 10), 0, ConvertUtil.getInstance().dpToPx(activity, 10), 0);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast, is printed, and the row stays as far as
            // binding got.
            e.printStackTrace();
        }
	}
	
	/**
	 * Receives TYPE_SECOND positions, as SectionedAdapter routes them here, so the holder is a
	 * SecondViewHolder and the item a SecondCategory.
	 */
	@Override
    protected void bindSplitViewHolder(RecyclerView.ViewHolder holder, int position) {
	    SecondViewHolder viewHolder = (SecondViewHolder) holder;
	    final SecondCategory datas = (SecondCategory) items.get(position);
	    if(datas != null) {
	        viewHolder.titleText.setText(datas.categoryName);
	        // Only categories with hasAll equal to 1 show the arrow and respond to taps, reporting
	        // TYPE_SECOND; otherwise the listener is cleared so a recycled holder does not keep an
	        // earlier category's click.
	        if(datas.hasAll == 1) {
	            viewHolder.arrow.setVisibility(View.VISIBLE);
	            viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {	                    
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CategorySectionAdapter.class);
                        listener.onCategoryClick(CategorySectionAdapter.TYPE_SECOND, datas.categorySeq, datas.gcSeq);
                    }
                });
	        }else{
	            viewHolder.arrow.setVisibility(View.GONE);
	            viewHolder.titleLayout.setOnClickListener(null);
	        }
	    }
	}
	
	@Override
    protected void bindLineViewHolder(RecyclerView.ViewHolder holder, int position) {
	    LineViewHolder viewHolder = (LineViewHolder) holder;
	    // The line is made INVISIBLE, keeping its space, only at the last adapter position; both
	    // branches set visibility because holders are reused.
	    if(position == getItemCount()-1){
	        viewHolder.lineText.setVisibility(View.INVISIBLE);
	    }else{
	        viewHolder.lineText.setVisibility(View.VISIBLE);
	    }	    
	}

	/**
	 * Split rows carry no data, so nothing is bound.
	 */
	@Override
    protected void bindSplitViewHolder2(RecyclerView.ViewHolder holder, int position) {
        
    }
	

    //--------------------[Holder定义]--------------------//
	// banner
	public class BannerViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView bannerImage;
		public BannerViewHolder(View itemView) {
			super(itemView);
			bannerImage = (SimpleDraweeView) itemView.findViewById(R.id.img_banner);
		}
	}
   
    // third
    public class ThirdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout[] thirdItems;
        public TextView[] titles;
        public SimpleDraweeView[] icons;

        public ThirdViewHolder(View itemView) {
            super(itemView);
            // A third-level row always has exactly three cells, so these arrays have length 3 and
            // bindThirdViewHolder indexes them 0 to 2.
            thirdItems = new LinearLayout[3];
            titles = new TextView[3];
            icons = new SimpleDraweeView[3];
            int screenWidth = 0;
            // The screen width is read from the window manager; if that fails, screenWidth stays
            // 0.
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(metrics);
                screenWidth = metrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each icon is square, a third of the screen width less 165 dp: at 1080 px wide and 3x
            // density, 165 dp is 495 px, giving (1080 - 495) / 3 = 195 px.
            int width = (int)((screenWidth-ConvertUtil.getInstance().dpToPx(activity, 165))/3);
            thirdItems[0] = (LinearLayout) itemView.findViewById(R.id.ll_c_1);
            thirdItems[1] = (LinearLayout) itemView.findViewById(R.id.ll_c_2);
            thirdItems[2] = (LinearLayout) itemView.findViewById(R.id.ll_c_3);
            titles[0] = (TextView) itemView.findViewById(R.id.txt_title1);
            titles[1] = (TextView) itemView.findViewById(R.id.txt_title2);
            titles[2] = (TextView) itemView.findViewById(R.id.txt_title3);
            icons[0] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon1);
            icons[1] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon2);
            icons[2] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon3);
            icons[0].setLayoutParams(new LinearLayout.LayoutParams(width, width));
            icons[1].setLayoutParams(new LinearLayout.LayoutParams(width, width));
            icons[2].setLayoutParams(new LinearLayout.LayoutParams(width, width));
        }
    }


    private class SplitViewHolder extends RecyclerView.ViewHolder {
        public SplitViewHolder(View itemView) {
            super(itemView);
        }
    }
	
	// second
    public class SecondViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView arrow;
        /**
         * Tap area for title rows whose category has hasAll equal to 1.
         */
        public RelativeLayout titleLayout;
        public SecondViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_second);
            arrow = (ImageView) itemView.findViewById(R.id.img_arrow);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
        }
    }
    
    public class LineViewHolder extends RecyclerView.ViewHolder {
        public TextView lineText;
        public LineViewHolder(View itemView) {
            super(itemView);
            lineText = (TextView) itemView.findViewById(R.id.tv_line);
        }
    }
	
	public interface OnCategoryClickListener{
		/**
		 * 
		 * @param type  second 2, third 3
		 */
		void onCategoryClick(int type, String categoryId, String glSeq);

		/**
		 * Receives the Banner bound at the tapped position.
		 */
		void onBannerClick(Banner banner);
	}
}
