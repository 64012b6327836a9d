/*
 * Shows the user's saved addresses: each onResume fetches the list for the current shop and either
 * switches to the empty layout or flattens the response into typed rows for the adapter. Available
 * addresses become type 1 rows; if unavailable addresses exist, a type 2 header row with no
 * address and type 3 rows follow, and hasUnAvailableAddress records that header. Adapter callbacks
 * drive set-default, edit and delete: set-default patches rows in place, while a successful delete
 * reloads the whole list. The add buttons check the flattened row count against a cap before
 * opening the add screen, and actions are logged through trackClick.
 */
package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.adapter.AddressListAdapter;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.AddressListItem;
import com.rt.market.fresh.address.bean.RespAddressList;
import com.rt.market.fresh.address.bean.RespDefaultAddress;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.ToastUtil;

/**
 * 地址列表Activity
 */
@Instrumented
public class AddressListActivity extends BaseSearchActivity implements AddressListAdapter.AddressActionListener {

	/**
	 * Request codes handed to the add and edit screens; the list shown after returning comes from
	 * onResume calling loadAddressList again.
	 */
	public static final int REQUEST_ADD_ADDRESS = 1001;
	public static final int REQUEST_EDIT_ADDRESS = 1002;

	AddressApi addressApi = new AddressApi();

	private TextView addAddressButton;
	private TextView noDataAddButton;
	private AddressListAdapter adapter;
	private RecyclerView addressRecyclerView;
	private LinearLayout noDataLayout;
	private RelativeLayout listLayout;
	/**
	 * True only while addressItems holds the unavailable-address header row; the add buttons use
	 * it to raise the row-count cap by one so the header is not counted as an address.
	 */
	private boolean hasUnAvailableAddress = false;
	/**
	 * Flattened rows in display order; showAddressList clears and refills this same list object on
	 * every load and passes it to the adapter.
	 */
	private List<AddressListItem> addressItems = new ArrayList<AddressListItem>();

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, AddressListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);
		titleBar.setTitle(R.string.address_list_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_address_list;
	}

	@Override
	protected void initViews() {
		super.initViews();
		listLayout = (RelativeLayout) findViewById(R.id.layout_address_list);
		noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
		addressRecyclerView = (RecyclerView) findViewById(R.id.rv_address);
		addAddressButton = (TextView) findViewById(R.id.btn_add_address);
		noDataAddButton = (TextView) findViewById(R.id.btn_no_data_add_new);

		LinearLayoutManager llm = new LinearLayoutManager(AppContext.getContext());
		addressRecyclerView.setLayoutManager(llm);
		adapter = new AddressListAdapter(AppContext.getContext());
		adapter.setListener(this);
		addressRecyclerView.setAdapter(adapter);
		addAddressButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, AddressListActivity.class);
				// Logged before the cap check, so a click that ends in the limit dialog is still
				// recorded.
				trackClick("2", "106050", -1, null);
				// 列表中含有“不可配送”标题行时，上限多算一行
				if (addressItems != null && addressItems.size() > 0) {
					// Worked example: 21 available addresses and no header give size 21 > 20, so
					// the dialog shows; 19 available, the header and 2 unavailable give 22 rows >
					// 21, also 21 addresses, so it blocks too; 20 addresses pass in either layout.
					if (hasUnAvailableAddress) {
						if (addressItems.size() > 21) {
							showMaxAddressDialog();
							return;
						}
					} else {
						if (addressItems.size() > 20) {
							showMaxAddressDialog();
							return;
						}
					}
				}
				AddAddressActivity.startForAddFromCart(AddressListActivity.this, REQUEST_ADD_ADDRESS);
			}

		});
		// Repeats the add button's logging and cap check for the add button on the empty layout.
		noDataAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, AddressListActivity.class);
				trackClick("2", "106050", -1, null);
				if (addressItems != null && addressItems.size() > 0) {
					if (hasUnAvailableAddress) {
						if (addressItems.size() > 21) {
							showMaxAddressDialog();
							return;
						}
					} else {
						if (addressItems.size() > 20) {
							showMaxAddressDialog();
							return;
						}
					}
				}
				AddAddressActivity.startForAddFromCart(AddressListActivity.this, REQUEST_ADD_ADDRESS);
			}

		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Logs the page view when loadData runs; the address list itself is fetched in onResume,
		// not here.
		trackClick("1", "100155", -1, null);
	}

	@Override
	protected void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		// Fetching on every resume is what refreshes the list after the add or edit screen closes.
		loadAddressList();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	public void loadAddressList() {
		// Fetches the address list for the current shop's id; the loading indicator is shown in
		// onRequestStart and dismissed in onResponseFinish.
		addressApi.getAddressListForceLogout(2,
				LocationHelper.getInstance().getShopInfo().shopId, true, new ResponseCallback() {
					@Override
					public void onSucceed(int code, Object obj) {
						RespAddressList respAddressList = (RespAddressList) obj;
						super.onSucceed(code, respAddressList);
						// The empty layout is used only when both lists are null or empty; a
						// response holding just unavailable addresses still goes to
						// showAddressList.
						if ((respAddressList.addrList == null || respAddressList.addrList.size() <= 0)
								&& (respAddressList.unAddrList == null || respAddressList.unAddrList.size() <= 0)) {
							showEmptyView();
							return;
						}
						showAddressList(respAddressList);
					}

					@Override
					public void onFailed(int code, int errorCode, String message) {
						super.onFailed(code, errorCode, message);
						// Failures show the server's message and leave the current layout as it
						// was.
						ToastUtil.showShort(message);
					}

					@Override
					public void onRequestStart(int code) {
						super.onRequestStart(code);
						LoadingManager.getInstance().show(AddressListActivity.this, 0);
					}

					@Override
					public void onResponseFinish(int code) {
						super.onResponseFinish(code);
						LoadingManager.getInstance().dismiss(AddressListActivity.this, true);
					}
				});
	}

	private void showAddressList(RespAddressList respAddressList) {
		noDataLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		// Clearing first is needed because buildAddressItems only appends; without it each reload
		// would stack another copy of every row.
		addressItems.clear();

		buildAddressItems(respAddressList.addrList, respAddressList.unAddrList);

		adapter.setAddressList(addressItems);
		adapter.notifyDataSetChanged();
	}

	private void buildAddressItems(List<AddressInfo> addrList, List<AddressInfo> unAddrList) {
		// Reset so that a reload with no unavailable addresses drops the raised cap.
		hasUnAvailableAddress = false;
		if (addrList != null && addrList.size() > 0) {
			for (AddressInfo addressInfo : addrList) {
				AddressListItem item = new AddressListItem(1, addressInfo);
				addressItems.add(item);
			}

			if (addressItems != null && addressItems.size() > 0) {
				// The last available row loses its divider. Trace: 2 available and 1 unavailable
				// give [type 1, type 1 without divider, type 2 header, type 3] with
				// hasUnAvailableAddress true.
				addressItems.get(addressItems.size() - 1).hasDivider = false;
			}

			if (unAddrList != null && unAddrList.size() > 0) {
				if (addressItems != null && addressItems.size() > 0) {
					addressItems.get(addressItems.size() - 1).hasDivider = false;
				}

				AddressListItem addressListItem = new AddressListItem(2,
						null);
				addressItems.add(addressListItem);

				for (AddressInfo addressInfo : unAddrList) {
					AddressListItem item = new AddressListItem(3, addressInfo);
					addressItems.add(item);
				}
				hasUnAvailableAddress = true;
			}
		} else if (unAddrList != null && unAddrList.size() > 0) {
			AddressListItem addressListItem = new AddressListItem(2, null);
			addressItems.add(addressListItem);

			for (AddressInfo addressInfo : unAddrList) {
				AddressListItem item = new AddressListItem(3, addressInfo);
				addressItems.add(item);
			}
			hasUnAvailableAddress = true;
		}
	}

	private void showEmptyView() {
		noDataLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onClicked(View view) {
	}

	@Override
	public void onDefaultChecked(View view) {
		// The row's tag must be an AddressInfo with a non-null isDefault, since it is cast and
		// then compared with equals.
		final AddressInfo addressInfo = (AddressInfo) view.getTag();
		// 非默认地址才请求设为默认
		if (!addressInfo.isDefault.equals("1")) {
			// Sends the address's current isDefault value and its addrId; a response status of "1"
			// counts as success, any other status shows the error hint.
			addressApi.setDefaultAddress(addressInfo.isDefault, addressInfo.addrId, new ResponseCallback() {
				@Override
				public void onSucceed(int code, Object obj) {
					RespDefaultAddress respDefaultAddress = (RespDefaultAddress) obj;
					super.onSucceed(code, respDefaultAddress);
					if (respDefaultAddress.status.equals("1")) {
						// 刷新设为默认后的列表
						updateDefaultAddress(addressInfo, respDefaultAddress.status);
					} else {
						// 错误提示
						ToastUtil.showShort(R.string.address_list_default_address_error_hint);
					}

				}

				@Override
				public void onFailed(int code, int errorCode, String message) {
					super.onFailed(code, errorCode, message);
					ToastUtil.showShort(message);
				}

				@Override
				public void onRequestStart(int code) {
					super.onRequestStart(code);
					LoadingManager.getInstance().show(AddressListActivity.this, 0);
				}

				@Override
				public void onResponseFinish(int code) {
					super.onResponseFinish(code);
					LoadingManager.getInstance().dismiss(AddressListActivity.this, true);
				}
			});
		}
	}

	/**
	 * 刷新设为默认后的地址列表
	 */
	private void updateDefaultAddress(AddressInfo addressInfo, String status) {
		// The only caller shown passes status "1" after a successful response, so the loop runs on
		// each successful set-default.
		if ("1".equals(status)) {
			// Walks the adapter's rows instead of reloading; header rows have a null addressInfo
			// and are skipped by both checks.
			for (int i = 0; i < adapter.getAddressList().size(); i++) {
				AddressListItem addressListItem = (AddressListItem) adapter.getAddressList().get(i);
				// 取消原来的默认地址
				if (addressListItem.addressInfo != null && addressListItem.addressInfo.isDefault.equals("1")) {
					addressListItem.addressInfo.isDefault = "0";
					adapter.notifyItemChanged(i);
				}
				// 标记新的默认地址
				if (addressListItem.addressInfo != null && addressListItem.addressInfo.addrId.equals(addressInfo.addrId)) {
					addressListItem.addressInfo.isDefault = "1";
					adapter.notifyItemChanged(i);
				}
			}

		}
	}

	@Override
	public void onDeletClicked(View view) {
		// Deletion goes through a confirmation dialog rather than running at once.
		AddressInfo addressInfo = (AddressInfo) view.getTag();
		showDeleteConfirmDialog(addressInfo);
	}

	@Override
	public void onEditClicked(View view) {
		AddressInfo addressInfo = (AddressInfo) view.getTag();
		// Opens the edit screen with this address; the refreshed row appears when onResume reloads
		// the list.
		AddAddressActivity.startForEditFromCart(this, addressInfo, REQUEST_EDIT_ADDRESS);
	}
	
	@Override
	public void onLongClicked(View view, AddressInfo addressInfo, boolean showDialog) {
	}
	
	@Override
	public void onNotDistributionAddressClicked(View view) {}

	private void showDeleteConfirmDialog(final AddressInfo addressInfo) {
		new MaterialDialog.Builder(this)
				.title((CharSequence) AppContext.getContext().getResources().getString(R.string.address_list_delete_dialog_title))
				.positiveText(getString(R.string.address_list_delete_dialog_ok))
				.negativeText(getString(R.string.address_list_delete_dialog_cancel))
				.positiveColorRes(R.color.color_009888)
				.negativeColorRes(R.color.color_009888)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						// After success the whole list is reloaded rather than one row being
						// removed, so the grouping, the header, the dividers and
						// hasUnAvailableAddress are all rebuilt from the server's data.
						addressApi.deleteAddress("2", addressInfo.addrId, new ResponseCallback() {
							@Override
							public void onSucceed(int code, Object obj) {
								RespAddressList respAddressList = (RespAddressList) obj;
								super.onSucceed(code, respAddressList);
								// Success is read from the response's success field, not the
								// status field used for set-default.
								if ("1".equals(respAddressList.success)) {
									loadAddressList();
								} else {
									ToastUtil.showShort(R.string.address_list_delete_address_error_hint);
								}

							}

							@Override
							public void onFailed(int code, int errorCode, String message) {
								super.onFailed(code, errorCode, message);
								// Unlike the other requests here, failure shows the fixed delete
								// hint instead of the server message.
								ToastUtil.showShort(R.string.address_list_delete_address_error_hint);
							}

							@Override
							public void onRequestStart(int code) {
								super.onRequestStart(code);
								LoadingManager.getInstance().show(AddressListActivity.this, 0);
							}

							@Override
							public void onResponseFinish(int code) {
								super.onResponseFinish(code);
								LoadingManager.getInstance().dismiss(AddressListActivity.this, true);
							}
						});

					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();

					}
				}).show();
	}

	// 超过最大地址提醒
	private void showMaxAddressDialog() {
		// A one-button notice reusing the delete dialog's confirm text; dismissing it is all the
		// button does.
		new MaterialDialog.Builder(this).content(AppContext.getContext().getResources().getString(R.string.address_list_max_address_dialog_content))
				.positiveText(getString(R.string.address_list_delete_dialog_ok)).positiveColorRes(R.color.color_009888).callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Builds one tracking record on page "41"; the column position is set only when position is
	 * not -1 and the content only when address is non-null, and every call shown passes -1 and
	 * null, so only type and column are set.
	 */
	private void trackClick(String track_type, String page_col, int position, String address) {
		Track track = new Track();
		track.setTrack_type(track_type)
				.setPage_id("41")
				.setPage_col(page_col);

		if (position != -1) {
			track.setCol_position(String.valueOf(position));
		}

		if (address != null) {
			track.setCol_pos_content(address);
		}

		TrackHelper.recordTrack(track);
	}
}
