/*
 * Shows the home page's top carousel of ad images as one fixed-height floor in the home
 * RecyclerView, with a height of 400/750 of the screen width. Binding builds one image view per
 * module picture and feeds them to a looping pager adapter. A Handler task then advances the pager
 * every 3000 ms while the state is ACTIVE. A RecyclerView scroll listener starts or stops that
 * task as the floor enters or leaves the visible rows, and release() detaches both the task and
 * the listener.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.adapter.BannerPagerAdapter;
import com.rt.market.fresh.home.adapter.HomeModuleAdapter;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.BannerViewPager;

import java.util.ArrayList;

import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

/**
 * description：APP首页顶部楼层——轮播广告
 */
public class TopBannerFloor extends BaseHomeModule implements BannerViewPager.OnStateChangeListener {
	//用于控制首页轮播广告自动轮播逻辑。
	public enum ScrollState {ACTIVE, FREEZE}

	;

	/**
	 * Starts as FREEZE, so the posted task does nothing until startAutoScroll sets ACTIVE;
	 * release() sets it to null.
	 */
	private ScrollState state = ScrollState.FREEZE;

	private BannerPagerAdapter adapter;
	/**
	 * Adapter page index to restore on rebind; onPageSelected overwrites it with the banner index
	 * (page modulo banner count).
	 */
	private int currentPosition;

	public static TopBannerFloor create(Context context, HomeModule module, OnModuleClickListener listener, Handler handler, RecyclerView recyclerView) {
		return new TopBannerFloor(context, module, listener, handler, recyclerView);
	}

	private TopBannerFloor(Context context, HomeModule module, OnModuleClickListener listener, Handler handler, RecyclerView recyclerView) {
		super(context, module, listener);
		this.handler = handler;
		this.recyclerView = recyclerView;
		setFixedHeight(true);                                 // 头部轮播图设置模块高度固定
		// For example, a 1080 px wide screen gives 1080 * 400 / 750 = 576.0 px.
		float imageHeight = DeviceInfo.getInstance().getScreenWidth() * 400 / 750f;
		setHeightPx(imageHeight);                           // 头部轮播图宽750*高400像素
		// 轮播广告自动切换任务
		autoScrollTask = new Runnable() {
			@Override
			public void run() {
				if (ScrollState.ACTIVE == state) {
					scrollToNext();
					// Removing before reposting keeps at most one pending copy of this task, so
					// the interval stays at one step per 3000 ms.
					handler.removeCallbacks(this);
					handler.postDelayed(this, BANNER_CHANGE_INTERVAL);
				}
			}
		};
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		inflateItem(R.layout.view_home_top_banner, parent);
		applyItemHeight();
		return new BannerViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder != null && holder instanceof BannerViewHolder) {
			BannerViewHolder vh = (BannerViewHolder) holder;
			this.bannerPager = vh.pager;
			if (EmptyUtils.isEmpty(module.picList)) {
				return;
			}
			ArrayList<BannerPagerAdapter.BannerItem> banners = new ArrayList<BannerPagerAdapter.BannerItem>();
			if (null == adapter) {
				addBannerItems(banners);
				// More than one banner gets a large virtual page count so the pager can keep
				// moving forward as a loop; a single banner gets one page and cannot swipe.
				int count = 1 == banners.size() ? 1 : 100000;
				adapter = new BannerPagerAdapter(count, banners, inflater);
			} else {
				addBannerItems(banners);
				adapter.setBanners(banners);
			}
			if (banners.size() > 1) vh.indicator.setDotCount(banners.size());
			adapter.setIndicatorView(vh.indicator);
			vh.pager.setAdapter(adapter);
			vh.pager.setOnPageChangeListener(new BannerPageChangeListener(adapter.getBannerCount()));
			// Recentres when there is no saved page or it lies past the banner count; for 3
			// banners and 100000 pages, 100000 / 6 = 16666, and 3 * 16666 = 49998, a multiple of 3
			// that shows the first banner near the middle.
			if ((adapter.getBannerCount() > 0) && ((currentPosition == 0) || (currentPosition > adapter.getBannerCount()))) {
				currentPosition = adapter.getBannerCount() * ((adapter.getCount()) / (adapter.getBannerCount() * 2));
			}
			vh.pager.setCurrentItem(currentPosition);
			vh.pager.setStateListener(this);
			startAutoScroll();

			// Each bind makes a new listener, so the old one is removed first to avoid several
			// listeners toggling the carousel.
			if (null != scrollListener) recyclerView.removeOnScrollListener(scrollListener);
			scrollListener = new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					//判断顶部轮播图是否在可视区域
					RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
					if (null == recyclerAdapter) return;
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					boolean find = false;

					int firstPosition = layoutManager.findFirstVisibleItemPosition();
					int lastPosition = layoutManager.findLastVisibleItemPosition();

					HomeModuleAdapter adapter = (HomeModuleAdapter) recyclerAdapter;

					// Checks visible rows from the first up to, but not including, the last for
					// this floor type.
					for (int i = firstPosition; i < lastPosition; i++) {
						if (adapter.getModuleItem(i) instanceof TopBannerFloor) {
							find = true;
							break;
						}
					}

					if (find) {
						//在可视区域
						startAutoScroll();
					} else {
						//不在可视区域
						stopAutoScroll();
					}

				}
			};
			recyclerView.addOnScrollListener(scrollListener);
		}
	}

	private void addBannerItems(ArrayList<BannerPagerAdapter.BannerItem> banners) {
		int size = module.picList.size();
		for (int i = 0; i < size; i++) {
			try {
				final HomePic pic = module.picList.get(i);
				// Each picture gets its own inflated view; if any step throws, that picture is
				// skipped, but later tags keep their i + 1 position from the full list.
				SimpleDraweeView image = (SimpleDraweeView) inflater.inflate(R.layout.view_home_top_banner_item, null);
				loadImage(image, pic.imgUrl);
				// The tag carries a 1-based position and the picture, which onItemClick reads
				// back.
				image.setTag(new BannerTag(i + 1, pic));
				banners.add(new BannerPagerAdapter.BannerItem(image, pic.imgUrl));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public int getItemType() {
		return ModuleType.HOME_TOP_BANNER.getCode();
	}

	@Override
	public void onItemClick(View v) {
		Object object = v.getTag();
		if (object != null) {
			// Any non-null tag on the clicked view is expected to be the BannerTag set in
			// addBannerItems.
			BannerTag tag = (BannerTag) object;
			listener.onLinkExposure(v, tag.pic.linkUrl, "100058", tag.position, tag.pic.linkUrl);
		}
	}

	// 轮播功能
	private static final int BANNER_CHANGE_INTERVAL = 3000;
	private Handler handler;
	private Runnable autoScrollTask;
	private RecyclerView recyclerView;
	private BannerViewPager bannerPager;
	private RecyclerView.OnScrollListener scrollListener;

	/**
	 * 启动轮播广告自动切换任务
	 */
	@Override
	public void startAutoScroll() {
		// Removing before posting makes repeated calls restart the 3000 ms wait instead of queuing
		// extra tasks; after release() the task is null, so only the state changes.
		if (null != autoScrollTask) {
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, BANNER_CHANGE_INTERVAL);
		}
		state = ScrollState.ACTIVE;
	}

	/**
	 * 停止轮播广告自动切换任务
	 */
	@Override
	public void stopAutoScroll() {
		// Already frozen means no task is pending from this floor, so there is nothing to cancel.
		if (state == ScrollState.FREEZE) return;
		if (null != autoScrollTask) {
			handler.removeCallbacks(autoScrollTask);
		}
		state = ScrollState.FREEZE;
	}

	/**
	 * 停止轮播图，释放内存调用
	 */
	public void release() {
		if (autoScrollTask != null) {
			handler.removeCallbacks(autoScrollTask);
		}
		if (null != scrollListener) recyclerView.removeOnScrollListener(scrollListener);
		autoScrollTask = null;
		// With state null the task's ACTIVE check fails, so any copy still queued does nothing.
		state = null;
		return;
	}

	/**
	 * 主动去切换下一个广告
	 */
	private void scrollToNext() {
		if (null == bannerPager || null == adapter || adapter.getCount() == 0) return;
		// Wraps to page 0 after the last virtual page, e.g. 99999 + 1 modulo 100000 gives 0.
		int current = (bannerPager.getCurrentItem() + 1) % adapter.getCount();
		bannerPager.setCurrentItem(current);
	}

	private void refreshRange(int current, int next) {
		if (adapter == null) return;
		int count = adapter.getCount();
		// Indices at or past the adapter's page count are ignored rather than passed to the
		// indicator.
		if (count <= current || count <= next) return;
		adapter.updateIndicator(current, next);
	}

	private static class BannerViewHolder extends RecyclerView.ViewHolder {
		public BannerViewPager pager;
		public BannerIndicatorView indicator;

		public BannerViewHolder(View itemView) {
			super(itemView);
			pager = (BannerViewPager) itemView.findViewById(R.id.home_banner_view_pager);
			indicator = (BannerIndicatorView) itemView.findViewById(R.id.home_banner_dot_box);
		}
	}

	private class BannerTag {
		public BannerTag(int position, HomePic pic) {
			this.position = position;
			this.pic = pic;
		}

		int position;
		HomePic pic;
	}

	@Instrumented
	private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Number of real banners, used to fold virtual page indices back into banner indices.
		 */
		private int pageCount;
		private int currentPage = 0;

		public BannerPageChangeListener(int count) {
			pageCount = count;
		}

		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int i) {
			CrashTrail.getInstance().onPageSelectedEnter(i, TopBannerFloor.class);
			if (pageCount > 0) {
				// For example, page 49999 with 3 banners becomes banner 1; with no banners the
				// index is left as is.
				i %= pageCount;
			}
			// Moves the indicator from the previously selected banner to the new one before the
			// stored index changes.
			refreshRange(currentPage, i);
			currentPage = i;
			currentPosition = currentPage;
			Object obj = adapter.getBannerView(i).getTag();
			if (obj != null) {
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}
}
