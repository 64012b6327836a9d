/*
 * Shows the category tab: a list of first-level categories on the left and an embedded
 * ChildCategoryFragment showing the children of the selected one. Data is loaded cache-first. A
 * background loader parses cached JSON and shows it, then a network request carrying the cached
 * version number refreshes it and writes the new version and JSON back under one cache alias
 * group. The field selectedIndex ties together the adapter, the child request and the child
 * display, and showing a first-level list resets the child data and loads that category's
 * children. Location changes reported by LocationHelper clear the whole cache group, and a Handler
 * loop rotates hot search words in the search bar while the fragment is visible.
 */
package com.rt.market.fresh.category.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.FirstCategory;
import com.rt.market.fresh.category.bean.FirstCategoryResponse;
import com.rt.market.fresh.center.activity.StoreActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.SearchBar;
import com.rt.market.fresh.home.bean.HotSearchWord;
import com.rt.market.fresh.home.manager.HomePageManager;
import com.rt.market.fresh.home.view.StatusBarUtil;
import com.rt.market.fresh.search.activity.SearchActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import lib.core.bean.TitleBar;
import lib.core.cache.ResourceCache;
import lib.core.handler.UiHandler;
import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.LogUtil;
import lib.core.util.ToastUtil;

/*
 * 分类频道首页
 */
public class CategoryFragment extends BaseSearchFragment implements Observer {

	public static final int CATEGORY_TYPE_ONE = 1;
	public static final int CATEGORY_TYPE_TWO = 2;
	public static final int CATEGORY_TYPE_THREE = 3;
	
	/**
	 * Every cache entry below is linked under this one alias group, so update() can drop all of
	 * them together with removeByAlias.
	 */
	public static final String CACHE_NAME = "category_cache";
	/**
	 * Holds the versionNo from the last saved first-level response; buildFirstCategoryParams sends
	 * it back as the versionNo parameter.
	 */
	public static final String FIRST_VERSION_KEY = "category_first_version_no";
	/**
	 * Child keys append the parent categorySeq, so a seq of "12" gives
	 * category_child_version_no_12, and each first-level category keeps its own version and cache
	 * entry.
	 */
	public static final String CHILD_VERSION_KEY_PREFIX = "category_child_version_no_";
	
	public static final String FIRST_CACHE_KEY = "category_cache_first";
	public static final String CHILD_CACHE_KEY_PREFIX = "category_cache_child_";
	
	private TitleBar titleBar;
	private SearchBar searchBar;
	private ListView firstCategoryList;
	
	private CategoryAdapter categoryAdapter;
	private FirstCategoryResponse firstCategoryResponse;
	private ChildCategoryResponse childCategoryResponse;
	
	private ChildCategoryFragment childCategoryFragment;
	private FragmentManager childFragmentManager;
	
	/**
	 * Index into firstCategoryResponse.categoryTree of the highlighted item; showFirstCategory
	 * resets it to 0 when a newer tree is shorter.
	 */
	private int selectedIndex = 0;
	
	private LinearLayout noDataLayout;
	private LinearLayout noNetworkLayout;
	private LinearLayout noAddressLayout;
	
	private TextView refreshView;
	private TextView scopeView;
	private TextView searchOtherView;
	
	/**
	 * Created lazily by startSearchTipRotation or setSearchTips, so it stays null until hot words
	 * arrive.
	 */
	private Runnable searchTipRunnable;
	private ArrayList<String> searchTips;
	/**
	 * Delay between tip changes; startSearchTipRotation takes 1 to 10 seconds from the server and
	 * otherwise falls back to 3.
	 */
	private int refreshIntervalSeconds = 3;
	/**
	 * Checked by the tip runnable on each run; while it is false the runnable does not repost
	 * itself, which ends the loop.
	 */
	private boolean isResumed = true;
	
	private Handler handler = new Handler();

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_category;
	}
	
	 /**
	  * Keeps the title bar for later showing and hiding of its extend view. The search bar is
	  * built only on the first call, so a repeated setup keeps the same listener.
	  */
	 @Override  
     protected void setupTitleBar(TitleBar titleBar) {
		 this.titleBar = titleBar;
		 titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
	     titleBar.setVisibility(View.VISIBLE);
	     titleBar.setTitle(getString(R.string.tab_name_category));
	     
	     if (searchBar == null) {
        	 searchBar = createSearchBar(titleBar);
        	 searchBar.setSearchTipValue("寻找称心商品");
        	 searchBar.setClickListener(new SearchBar.ClickListener() {
				@Override
				public void onClick() {
					// With no hot words this opens plain search; otherwise it passes the tip
					// currently shown, so the search keyword matches what the user saw.
					if (EmptyUtils.isEmpty(searchTips)) {
						SearchActivity.start(getActivity());
					} else {
						SearchActivity.startWithKeyword(getActivity(), searchBar.getSearchTip().getText().toString());
					}

					getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);

					// 埋点
					Track track = new Track();
					track.setPage_id("8")
							.setTrack_type("2")
							.setPage_col("100013");
					TrackHelper.recordTrack(track);
				}
			});
         }
	 }
	 
	 @Override  
     protected void initView(View convertView) {
		// When the app config has no status bar view yet, one is added to the grandparent of the
		// inflated layout; both parent levels are null-checked because the view may not be
		// attached yet.
		if (!AppConfig.getInstance().hasStatusBarView()) {
			// 添加沉浸式状态栏
			ViewParent viewParent = convertView.getParent();
			if (viewParent != null) {
				viewParent = viewParent.getParent();
				if (viewParent != null) {
					StatusBarUtil.addStatusBarView(getActivity(), (ViewGroup) viewParent);
				}
			}
		}

		 noDataLayout = (LinearLayout)convertView.findViewById( R.id.layout_no_data );
		 noNetworkLayout = (LinearLayout)convertView.findViewById( R.id.layout_no_network );
		 noAddressLayout = (LinearLayout)convertView.findViewById(R.id.layout_no_address);

		 refreshView = (TextView)convertView.findViewById( R.id.tv_net_error_refresh );
		 scopeView = (TextView)convertView.findViewById(R.id.tv_query_scope);
		 searchOtherView = (TextView)convertView.findViewById(R.id.tv_search_other);

		 // The refresh button needs both a network and a shop. Offline it only shows a toast;
		 // without a shop it shows the no-address panel and hides the title bar's extend view
		 // instead of loading.
		 if ( refreshView != null ) {
			 refreshView.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 CrashTrail.getInstance().onClickEventEnter(v, CategoryFragment.class);
					 if (!DeviceInfo.isNetworkAvailable()) {
						 ToastUtil.showShort(R.string.net_error_tip);
						 return;
					 }

					 if (LocationHelper.getInstance().hasShop()) {
						 noAddressLayout.setVisibility(View.GONE);
						 // The cache load comes first so something shows quickly; the network
						 // reply then replaces it through firstCategoryCallback.
						 loadFirstCategoryFromCache();
						 requestFirstCategory();
					 } else {
						 noAddressLayout.setVisibility(View.VISIBLE);
						 titleBar.setExtendViewVisibility(false);
					 }
				 }
			 });
		 }
		 if (scopeView != null) {
			 scopeView.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 CrashTrail.getInstance().onClickEventEnter(v, CategoryFragment.class);
					StoreActivity.start(getContext());
					 getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
				 }
			 });
		 }
		 if (searchOtherView != null) {
			 searchOtherView.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 CrashTrail.getInstance().onClickEventEnter(v, CategoryFragment.class);
                    Intent goAddress = new Intent( getContext(), HomeSelectAddressActivity.class);
                    startActivity(goAddress);
					 getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
				 }
			 });
		 }

		 firstCategoryList = (ListView)convertView.findViewById(R.id.lv_first_category);
		 categoryAdapter = new CategoryAdapter();
		 firstCategoryList.setAdapter(categoryAdapter);
		 
		 // The child fragment is created once, with whatever childCategoryResponse holds at view
		 // creation, and is later updated in place through refreshData rather than replaced.
		 childFragmentManager = getChildFragmentManager();
		 FragmentTransaction transaction = childFragmentManager.beginTransaction();
		 childCategoryFragment = ChildCategoryFragment.newInstance(childCategoryResponse);
		 transaction.add(R.id.ll_sub_category, childCategoryFragment);
		 // commitAllowingStateLoss does not throw when state was already saved, and the destroyed
		 // check skips committing on a torn-down manager.
		 if( childFragmentManager != null && ! childFragmentManager.isDestroyed() ) {
			 transaction.commitAllowingStateLoss();
         }
     }
	 
	 @Override
	protected void loadData() {
		// Starts the tip rotation if the home page keywords are already loaded, shows cached
		// categories when there is a network and a shop, then registers for location changes,
		// which onDestroy removes. The network requests themselves are sent from onResume and
		// onHiddenChanged.
		super.loadData();
		 
		 // 显示顶部搜索词
		if (!EmptyUtils.isEmpty(HomePageManager.getInstance().getHomePage())
				&& !EmptyUtils.isEmpty(HomePageManager.getInstance().getHomePage().keywords)) {
			startSearchTipRotation(HomePageManager.getInstance().getHomePage().keywords);
		}
		 
		if(DeviceInfo.isNetworkAvailable() && LocationHelper.getInstance().hasShop()) {
			loadFirstCategoryFromCache();
		}
        LocationHelper.getInstance().addObserver( this );
	 }
	
	/**
	 * Sends the stored first-level version and the current shop id; the result arrives in
	 * firstCategoryCallback.
	 */
	private void requestFirstCategory() {
		ApiRequest.Builder builder = new ApiRequest.Builder(AppContext
				.getInstance().wirelessAPI.firstCategory);
		builder.setParams(buildFirstCategoryParams());
		builder.setResponseClass(FirstCategoryResponse.class);
		builder.setCallback(firstCategoryCallback);
		builder.build().execute();
	}
	
	private void loadFirstCategoryFromCache() {
		// FirstCategoryLoader parses the cached JSON through UiHandler.runAsync and the consumer
		// handles the result. A null result shows the error panel only when offline, which leaves
		// the online case to the network request.
		UiHandler.getInstance().runAsync(new FirstCategoryLoader(), new Consumer() {
			@Override
			public void accept(Object obj) {
				if (obj != null) {
					firstCategoryResponse = (FirstCategoryResponse) obj;
					showFirstCategory();
				} else {
					if(!DeviceInfo.isNetworkAvailable()) {
						showNetworkError();
					}
				}
			}
		});
	}
	
	ResponseCallback firstCategoryCallback = new ResponseCallback() {

		@Override
		public void onSucceed(int callId, Object object) {
			handleFirstCategory(callId, (FirstCategoryResponse) object);
		}

		public void handleFirstCategory(int callId, final FirstCategoryResponse response) {
			super.onSucceed(callId, response);
			// An empty tree keeps any data already on screen; the error panel appears only when
			// nothing was ever loaded.
			if(EmptyUtils.isEmpty(response.categoryTree)) {
				if (firstCategoryResponse == null) {
					showNetworkError();
				}
				return;
			}
			
			firstCategoryResponse = response;
			showFirstCategory();
			// The version and the JSON are saved after display, so the next request sends this
			// version and the next cache load returns this response.
			ResourceCache.getInstance().linkAlias(FIRST_VERSION_KEY, CACHE_NAME, firstCategoryResponse.versionNo);
			ResourceCache.getInstance().linkAlias(FIRST_CACHE_KEY, CACHE_NAME, ConvertUtil.getInstance().toJson(response));
		}
		
		@Override
		public void onFailed(int callId, int errorCode, String msg) {
			super.onFailed(callId, errorCode, msg);
			if (firstCategoryResponse == null) {
				showNetworkError();
			}
		}
	};
	
	class FirstCategoryLoader implements Supplier {
		@Override
		public Object get() {
			return ConvertUtil.getInstance().parseObject(ResourceCache.getInstance().getString(FIRST_CACHE_KEY), FirstCategoryResponse.class);
		}		
	}
	
	/**
	 * Child request for one first-level category; the reply goes to childCategoryCallback, which
	 * shows it and caches it under the parent seq.
	 */
	private void requestChildCategory(String categorySeq, int type) {
		ApiRequest.Builder builder = new ApiRequest.Builder(AppContext
				.getInstance().wirelessAPI.childCategory);
		builder.setParams(buildChildCategoryParams(categorySeq, type));
		builder.setResponseClass(ChildCategoryResponse.class);
		builder.setCallback(childCategoryCallback);
		builder.build().execute();
	}
	
	private void loadChildCategoryFromCache(String categorySeq) {
		// Always ends in showChildCategory, even on a cache miss, so the child fragment is
		// refreshed with whatever childCategoryResponse holds. The category passed in is read from
		// selectedIndex when the load finishes, not when it starts.
		UiHandler.getInstance().runAsync(new ChildCategoryLoader(categorySeq), new Consumer() {
			@Override
			public void accept(Object obj) {
				if (obj != null) {
					childCategoryResponse = (ChildCategoryResponse) obj;
				} 
				showChildCategory(firstCategoryResponse.categoryTree.get(selectedIndex), childCategoryResponse);
			}
		});
	}
	
	ResponseCallback childCategoryCallback = new ResponseCallback() {

		@Override
		public void onSucceed(int callId, Object object) {
			handleChildCategory(callId, (ChildCategoryResponse) object);
		}

		public void handleChildCategory(int callId, final ChildCategoryResponse response) {
			super.onSucceed(callId, response);
					
			// The reply replaces any cached child data on screen, and it is saved under the
			// parentCategorySeq that the server returned rather than the seq that was requested.
			childCategoryResponse = response;
			showChildCategory(firstCategoryResponse.categoryTree.get(selectedIndex), childCategoryResponse);
			ResourceCache.getInstance().linkAlias(CHILD_VERSION_KEY_PREFIX + childCategoryResponse.parentCategorySeq, CACHE_NAME, childCategoryResponse.versionNo);
			ResourceCache.getInstance().linkAlias(CHILD_CACHE_KEY_PREFIX + childCategoryResponse.parentCategorySeq, CACHE_NAME, ConvertUtil.getInstance().toJson(response));
		}
		
		@Override
		public void onFailed(int callId, int errorCode, String msg) {
			super.onFailed(callId, errorCode, msg);
			// The child view is refreshed on failure only when no child data was found in the
			// cache, so a cache hit stays on screen.
			if (childCategoryResponse == null) {
				showChildCategory(firstCategoryResponse.categoryTree.get(selectedIndex), childCategoryResponse);
			}
		}
	};
	
	class ChildCategoryLoader implements Supplier {
		private String categorySeq;
		
		public ChildCategoryLoader(String categorySeq) {
			this.categorySeq = categorySeq;
		}
		
		@Override
		public Object get() {
			return ConvertUtil.getInstance().parseObject(ResourceCache.getInstance().getString(CHILD_CACHE_KEY_PREFIX + categorySeq), ChildCategoryResponse.class);
		}		
	}
	
	private ArrayMap buildFirstCategoryParams() {
		ArrayMap params = new ArrayMap<>();
		params.put("versionNo", ResourceCache.getInstance().getString(FIRST_VERSION_KEY));
		params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
		return params;
	}

	/**
	 * type carries the selected FirstCategory.type, and versionNo is looked up per category
	 * through the prefixed key.
	 */
	private ArrayMap buildChildCategoryParams(String categorySeq, int type) {
		ArrayMap params = new ArrayMap<>();
		params.put("versionNo", ResourceCache.getInstance().getString(CHILD_VERSION_KEY_PREFIX + categorySeq));
		params.put("categorySeq", categorySeq);
		params.put("type", type);
		
		return params;
	}
	
	private void showFirstCategory() {
		// All three placeholder panels are hidden and the extend view is shown again before the
		// list redraws.
		noDataLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		noAddressLayout.setVisibility(View.GONE);
		titleBar.setExtendViewVisibility(true);
		
		// For example, a selectedIndex of 5 against a new tree of 3 items becomes 0, so the get
		// below stays in range.
		if (selectedIndex >= firstCategoryResponse.categoryTree.size()) {
			selectedIndex = 0;
		}
		FirstCategory category = firstCategoryResponse.categoryTree.get(selectedIndex);
		category.isSelected = true;
		
		categoryAdapter.notifyDataSetChanged();
		// Cleared before the cache load so that a cache miss shows empty children instead of the
		// previous category's.
		this.childCategoryResponse = null;
		loadChildCategoryFromCache(category.categorySeq);
		if(DeviceInfo.isNetworkAvailable()) {
			requestChildCategory(category.categorySeq, category.type);
		}
	}
	
	private void showChildCategory(FirstCategory category, ChildCategoryResponse child) {
		FragmentTransaction transaction = childFragmentManager.beginTransaction();
		// Marks the category passed in as selected; callers pass the item at the current
		// selectedIndex.
		category.isSelected = true;
		if(childCategoryFragment != null) {
			// Hide, refreshData and show are grouped into one transaction, committed below with
			// the same guards as in initView.
			transaction.hide( childCategoryFragment );
			childCategoryFragment.refreshData( child );
			transaction.show(childCategoryFragment);
		}
		if( childFragmentManager != null && ! childFragmentManager.isDestroyed() ) {
			transaction.commitAllowingStateLoss();
         }
	}
	
	private void showNetworkError() {
		// The panel is chosen by current connectivity. Offline shows the no-network panel; online
		// means the server gave nothing usable, so the no-data panel appears.
		if(!DeviceInfo.isNetworkAvailable()) {
			noNetworkLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
		titleBar.setExtendViewVisibility(false);
	}

	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (firstCategoryResponse != null) {
				// Returns zero when there is no response or the tree is empty, so the list stays
				// blank before the first load.
				count = !EmptyUtils.getInstance().isEmpty(firstCategoryResponse.categoryTree)  ? firstCategoryResponse.categoryTree.size()
						: 0;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return firstCategoryResponse.categoryTree.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder tempHolder;
			// Recycled rows are reused through the ViewHolder stored as the view tag, and new rows
			// are inflated with a null parent.
			if (convertView == null) {
				tempHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.first_category_item, null);
				tempHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.btn_first);
				tempHolder.nameView = (TextView) convertView
						.findViewById(R.id.tv_tag);
				convertView.setTag(tempHolder);
			} else {
				tempHolder = (ViewHolder) convertView.getTag();
			}
			
			final FirstCategory category = firstCategoryResponse.categoryTree.get(position);
			final ViewHolder captured = tempHolder;
			// The listener is set again on each bind because the holder is reused for other
			// positions. A checked box becomes unclickable and shows its name view; an unchecked
			// one hides it.
			tempHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
							if (isChecked) {
								// 已勾选，不能再点击，暂时用name 显示来控制
								buttonView.setClickable(false);
								captured.nameView.setVisibility(View.VISIBLE);
							} else {
								// 未勾选，可以点击
								buttonView.setClickable(true);
								captured.nameView.setVisibility( View.GONE);
							}
						}
					});

			// A click moves the selection: it flags the new item, clears the old flag, updates
			// selectedIndex and redraws, then scrolls and loads the clicked category's children.
			tempHolder.checkBox.setOnClickListener(new View.OnClickListener() {
							
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, CategoryFragment.class);
					firstCategoryResponse.categoryTree.get(position).isSelected = true;
					firstCategoryResponse.categoryTree.get(selectedIndex).isSelected = false;
					selectedIndex = position;
					categoryAdapter.notifyDataSetChanged();

					// The scroll runs 300 ms later. When isSmartisanDevice matches, it jumps with
					// setSelection instead of a smooth scroll, and any exception is only printed.
					UiHandler.getInstance().postDelayed(new Runnable() {
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						@Override
						public void run () {
							try {
								if (isSmartisanDevice()) {
									firstCategoryList.setSelection(position);
								} else {
									firstCategoryList.smoothScrollToPositionFromTop(position, 0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 300);
					
					// 显示资源
					childCategoryResponse =  null;
					loadChildCategoryFromCache(category.categorySeq);
					
					if (DeviceInfo.isNetworkAvailable()) {
						// 请求网络
						requestChildCategory(category.categorySeq, category.type);
					}

					// 埋点
					Track track = new Track();
					track.setPage_id("8")
							.setTrack_type("2")
							.setPage_col("100014")
							.setCol_position("1")
							.setCol_pos_content(category.categorySeq);
					TrackHelper.recordTrack(track);
				}
				});
			// The check state is set twice here; the second call, from selectedIndex == position,
			// is the one that stays. setChecked fires the listener above only when the state
			// changes.
			tempHolder.checkBox.setChecked(category.isSelected);
			if (category.isSelected) {
				tempHolder.checkBox.setClickable(false);
			} else {
				tempHolder.checkBox.setClickable(true);
			}
			tempHolder.checkBox.setChecked(selectedIndex == position);
			if (selectedIndex == position) {
				tempHolder.checkBox.setClickable(false);
			} else {
				tempHolder.checkBox.setClickable(true);
			}
			tempHolder.checkBox.setText(category.categoryName);
			tempHolder.checkBox.setTag(category);
			return convertView;
		}
		
		class ViewHolder {
			CheckBox checkBox;
			TextView nameView;
		}
	}
	
	@Override
	public void update( Observable observable, Object data ) {
		// Any notification from LocationHelper drops every entry in the category cache group, so
		// stored versions and JSON are not reused for the new location. Data already on screen
		// stays until the next request.
		if ( observable instanceof LocationHelper) {
			ResourceCache.getInstance().removeByAlias( CACHE_NAME );
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocationHelper.getInstance().deleteObserver( this );
	}

	private boolean isSmartisanDevice() {
		String brand = android.os.Build.BRAND;
		// Case-sensitive substring match on Build.BRAND; a null or empty brand returns false.
		return !EmptyUtils.getInstance().isEmpty(brand) && brand.contains("smartisan");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 埋点
			Track track = new Track();
			track.setPage_id("8")
					.setTrack_type("1")
					.setPage_col("100012");
			TrackHelper.recordTrack(track);

			isResumed = true;
			handler.removeCallbacks(searchTipRunnable);
			handler.postDelayed(searchTipRunnable, TimeUnit.SECONDS.toMillis(refreshIntervalSeconds));
			
			if (DeviceInfo.isNetworkAvailable()) {
				if(LocationHelper.getInstance().hasShop()) {
					noAddressLayout.setVisibility(View.GONE);

					// 请求网络
					requestFirstCategory();
					// The child request goes out for the current selection without waiting for the
					// first-level reply; the size check keeps the get within the old tree.
					if (firstCategoryResponse != null && !EmptyUtils.isEmpty(firstCategoryResponse.categoryTree)
							&& selectedIndex < firstCategoryResponse.categoryTree.size()) {
						FirstCategory category = firstCategoryResponse.categoryTree.get(selectedIndex);
						if (category != null) {
							requestChildCategory(category.categorySeq, category.type);
						}
					}
				}else {
					noAddressLayout.setVisibility(View.VISIBLE);
					titleBar.setExtendViewVisibility(false);
				}
			} else{
				// Offline with data already shown keeps that data; only an empty screen gets the
				// error panel.
				if (firstCategoryResponse == null) {
					showNetworkError();
				}
			}
		} else {
			isResumed = false;
			handler.removeCallbacks(searchTipRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			// 埋点
			Track track = new Track();
			track.setPage_id("8")
					.setTrack_type("1")
					.setPage_col("100012");
			TrackHelper.recordTrack(track);

			isResumed = true;
			handler.removeCallbacks(searchTipRunnable);
			handler.postDelayed(searchTipRunnable, TimeUnit.SECONDS.toMillis(refreshIntervalSeconds));

			if (DeviceInfo.isNetworkAvailable()) {
				if (LocationHelper.getInstance().hasShop()) {
					noAddressLayout.setVisibility(View.GONE);
					
					// 请求网络
					requestFirstCategory();
					if (firstCategoryResponse != null && !EmptyUtils.isEmpty(firstCategoryResponse.categoryTree)) {
						FirstCategory category = firstCategoryResponse.categoryTree.get(selectedIndex);
						if (category != null) {
							requestChildCategory(category.categorySeq, category.type);
						}
					}
				} else {
					noAddressLayout.setVisibility(View.VISIBLE);
					titleBar.setExtendViewVisibility(false);
				}
			} else {
				if (firstCategoryResponse == null) {
					showNetworkError();
				} 
			}
		} else {
			isResumed = false;
			handler.removeCallbacks(searchTipRunnable);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isResumed = false;
		handler.removeCallbacks(searchTipRunnable);
	}

	private void startSearchTipRotation(HotSearchWord word) {
		// Builds the tip runnable once, swaps in the new word list and interval, then reposts it
		// so the first change comes one interval later. For example, word.second 5 gives a 5000 ms
		// delay, while 0 or 12 falls back to 3 seconds.
		if (word != null && !EmptyUtils.isEmpty(word.item)) {
			if (searchTipRunnable == null) {
				searchTipRunnable = new Runnable() {
					int index;

					@Override
					public void run() {
						if (isResumed) {
							int size = EmptyUtils.isEmpty(searchTips) ? 0 : searchTips.size();
							if (size > 0) {
								// The index is reset when the list shrank below it, then wraps by
								// modulo. With size 3 the loop shows items 0, 1, 2, 0, and a list
								// cut from 5 to 2 while the index is 4 restarts at 0.
								if (size <= index) {
									index = 0;
								}

								if (searchBar != null) {
									searchBar.setSearchTipValue(searchTips.get(index));
								}

								index = (index + 1) % size;
							}
							LogUtil.e("kestrel", "running");
							/** 循环时间可配置 */
							handler.postDelayed(this, TimeUnit.SECONDS.toMillis(refreshIntervalSeconds));
						}
					}
				};

			}
			searchTips = word.item;
			if (word.second > 0 && word.second <= 10) {
				refreshIntervalSeconds = word.second;
			} else {
				refreshIntervalSeconds = 3;
			}

			handler.removeCallbacks(searchTipRunnable);
			handler.postDelayed(searchTipRunnable, TimeUnit.SECONDS.toMillis(refreshIntervalSeconds));
		} else {
			// With no words, the search bar shows the default hint and any pending rotation is
			// cancelled.
			searchBar.setSearchTipValue(getString(R.string.search_hint));
			handler.removeCallbacks(searchTipRunnable);
		}
	}

	/**
	 * 设置顶部搜索词
     */
	public void setSearchTips(HotSearchWord word) {
		// Updates only the list the loop reads; it neither posts the runnable nor changes the
		// interval, so rotation starts only when a lifecycle method or startSearchTipRotation
		// posts it.
		if (EmptyUtils.isEmpty(word)) {
			if (searchTips != null) {
				// Clearing the list in place makes the loop skip updates at size 0 while still
				// reposting itself as long as isResumed holds.
				searchTips.clear();
			}
		} else {
			if (searchTipRunnable == null) {
				searchTipRunnable = new Runnable() {
					int index;

					@Override
					public void run() {
						if (isResumed) {
							int size = EmptyUtils.isEmpty(searchTips) ? 0 : searchTips.size();
							if (size > 0) {
								if (size <= index) {
									index = 0;
								}

								if (searchBar != null) {
									searchBar.setSearchTipValue(searchTips.get(index));
								}

								index = (index + 1) % size;
							}
							LogUtil.e("kestrel", "running");
							/** 循环时间可配置 */
							handler.postDelayed(this, TimeUnit.SECONDS.toMillis(refreshIntervalSeconds));
						}
					}
				};

			}
			searchTips = word.item;
		}
	}
}
