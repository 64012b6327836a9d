/*
 * Search entry page: shows a search bar, recommended keywords and the saved search history, and
 * turns a chosen keyword into a search-result page. The static launchers set the intent extras
 * "key", "in" and "home", which parseIntent reads before setupTitleBar uses them. setupTitleBar
 * decides whether the keyword goes into the edit box or only into the hint, and how the keyboard
 * is raised. Every submit path ends in search(), which saves the keyword to history, opens the
 * result list and finishes this page. The history is kept to at most ten entries.
 */
package com.rt.market.fresh.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.bean.SearchBar;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.home.manager.HomePageManager;
import com.rt.market.fresh.search.history.SearchHistoryManager;
import com.rt.market.fresh.search.history.model.SearchHistoryItem;
import com.rt.market.fresh.search.view.SearchHistoryFlow;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.handler.UiHandler;
import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;
import lib.core.util.ViewHelper;

/**
 * 搜索进入页
 */
@Instrumented
public class SearchActivity extends BaseSearchActivity implements View.OnClickListener {
    /**
     * True when the "in" extra was set, meaning the passed keyword is put into the edit box
     * instead of being shown only as a hint.
     */
    private boolean inputMode;                 // 是否使用输入模式
    private boolean fromHome;                  // 是否从首页跳转至此

    private String keyword;
    private LinearLayout historyLayout;
    private LinearLayout recommendLayout;

    public static void startWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key", keyword);
        context.startActivity(intent);
    }

    /**
     * Same as startWithKeyword but sets "in", so the keyword is editable text rather than a hint.
     */
    public static void startWithKeywordIn(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key", keyword);
        intent.putExtra("in", true);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets "home", which makes the page keep requesting focus and the keyboard on each layout pass
     * until the keyboard is seen.
     */
    public static void startFromHome(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("home", true);
        context.startActivity(intent);
    }

    public static void startFromHomeWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key", keyword);
        intent.putExtra("home", true);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        keyword = intent.getStringExtra("key");
        inputMode = intent.getBooleanExtra("in", false);
        fromHome = intent.getBooleanExtra("home", false);

        // Null or whitespace-only keywords become "", so later checks only need to test for empty.
        // Other keywords keep their surrounding spaces here and are trimmed later in search().
        if (keyword == null || EmptyUtils.isEmpty(keyword.trim())) {
            keyword = "";
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        final SearchBar searchBar = createSearchBar(titleBar);
        searchBar.setEditMode();
        final ClearEditText searchEdit = searchBar.getSearchEdit();

        searchEdit.clearFocus();
        if (EmptyUtils.isEmpty(keyword)) {
            searchBar.setSearchTipValue(getString(R.string.search_hint));
            searchBar.setSearchEditHint(getString(R.string.search_hint));
        } else {
            // In input mode the keyword is placed in the box with the cursor at its end and the
            // generic hint is kept. Otherwise the keyword becomes the hint, and submitFromEditor
            // searches for it when the box is empty.
            if (inputMode) {
                searchBar.setSearchContent(keyword);
                searchEdit.setSelection(keyword.length());
                searchBar.setSearchTipValue(getString(R.string.search_hint));
                searchBar.setSearchEditHint(getString(R.string.search_hint));
            } else {
                searchBar.setSearchTipValue(keyword);
                searchBar.setSearchEditHint(keyword);
            }
        }

        titleBar.inflateMenu(R.menu.menu_more);
        MenuItem searchBtn = titleBar.getMenu().findItem(R.id.moreBtn);
        searchBtn.setTitle(R.string.search_do);
        searchBtn.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                CrashTrail.getInstance().onMenuItemClickEnter(menuItem, SearchActivity.class);
                submitFromEditor(searchEdit);
                // Returning false lets the title bar keep its own menu handling after the submit.
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other editor actions return false
                // and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitFromEditor(searchEdit);
                    return true;
                }
                return false;
            }
        });

        // From the home page, focus and the keyboard are requested on every global layout pass.
        // The listener removes itself only once isKeyboardVisible reports the keyboard is up, so
        // it keeps retrying until the keyboard appears.
        if (fromHome) {
            searchEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewHelper.getInstance().requestFocus(searchEdit);
                    AppContext.getInstance().showKeyboard(searchEdit);
                    if (isKeyboardVisible()) {
                        searchEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        } else {
            // Other entries request focus and the keyboard once, 450 ms after setup, without
            // checking whether the keyboard actually appeared.
            UiHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewHelper.getInstance().requestFocus(searchEdit);
                    AppContext.getInstance().showKeyboard(searchEdit);
                }
            }, 450L);
        }
    }

    /**
     * 可见区域高度小于根视图高度的80%时，认为软键盘已弹出
     */
    private boolean isKeyboardVisible() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        int rootHeight = getWindow().getDecorView().getRootView().getHeight();
        // Example: root height 2000 px and visible frame 1200 px gives 0.6, which is below 0.8, so
        // the keyboard counts as shown; a 1900 px frame gives 0.95 and counts as hidden. A root
        // height of 0 gives Infinity or NaN, and the method returns false.
        return (double) (r.bottom - r.top) / rootHeight < 0.8;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.iv_search_delete).setOnClickListener(this);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history_content);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_search_rec_content);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Records the page entry: column "100015", track type "1".
        trackSearchClick("100015", "1", null);
        try {
            // The whole chain is inside the try, so any failure while reading the home page's
            // keywords only skips the recommendations. The history below is still shown.
            showRecommendations(HomePageManager.getInstance().getHomePage().keywords.item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showHistory();
    }

    @Override
    protected void back() {
        super.back();
        // Also drops this page from the app-wide activity list kept by AppContext.
        AppContext.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_search_delete:
                // Clears the stored history and hides the parent section of the history list, not
                // just the list, so its header disappears too.
                SearchHistoryManager.getInstance().clearHistory();
                ((View) historyLayout.getParent()).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void showHistory() {
        List<SearchHistoryItem> histories = SearchHistoryManager.getInstance().getHistory();
        // The returned list is used without a null check; an empty list hides the whole history
        // section.
        if (histories.size() <= 0) {
            ((View) historyLayout.getParent()).setVisibility(View.GONE);
        } else {
            ((View) historyLayout.getParent()).setVisibility(View.VISIBLE);
            // History chips show remove buttons and are capped at 12.
            SearchHistoryFlow flow = createKeywordView(historyLayout, true, 12);
            if (flow != null) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, SearchActivity.class);
                        String keyword = (String) v.getTag(R.id.search_history_item);
                        int index = (int) v.getTag(R.id.search_history_index);

                        search(keyword);
                        trackSearchClick("100017", "2", keyword);
                    }
                };
                // The chip index is the item's position in the stored list, so skipping an empty
                // keyword leaves a gap in the indices instead of renumbering.
                for (int i = 0; i < histories.size(); ++i) {
                    String keyword = histories.get(i).getKeyword();
                    if (keyword != null && keyword.length() > 0) {
                        flow.addTaggedWord(i, null, keyword, keyword, listener);
                    }
                }
            }
        }
    }

    private void showRecommendations(ArrayList<String> recommends) {
        if (recommends != null && recommends.size() > 0) {
            ((View) recommendLayout.getParent()).setVisibility(View.VISIBLE);
            // Recommendation chips have no remove button; -1 is passed as the maximum count.
            SearchHistoryFlow flow = createKeywordView(recommendLayout, false, -1);
            if (flow != null) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, SearchActivity.class);
                        String keyword = (String) v.getTag(R.id.search_history_item);
                        search(keyword);
                        trackSearchClick("100018", "2", keyword);
                    }
                };
                for (String keyword : recommends) {
                    if (keyword != null && keyword.length() > 0) {
                        flow.addWord(null, keyword, keyword, listener, true);
                    }
                }
            }
        } else {
            ((View) recommendLayout.getParent()).setVisibility(View.GONE);
        }
    }

    private SearchHistoryFlow createKeywordView(LinearLayout container, boolean showRemoveButton, int maxCount) {
        if (container != null) {
            // The flow is created before the container is emptied. A null container makes the
            // callers skip adding chips.
            SearchHistoryFlow flow = new SearchHistoryFlow(this, container, showRemoveButton, maxCount);
            container.removeAllViews();
            return flow;
        }
        return null;
    }

    private void submitFromEditor(ClearEditText searchEdit) {
        String searchKey = searchEdit.getText().toString();
        //输入模式下输入框为空时，提示关键词为空
        if (EmptyUtils.isEmpty(searchKey) && !EmptyUtils.isEmpty(keyword) && inputMode) {
            ToastUtil.showShort(R.string.search_empty_key);
        } else if (EmptyUtils.isEmpty(searchKey) && !EmptyUtils.isEmpty(keyword) && !inputMode) {
            //非输入模式下输入框为空时，将提示的关键词填入输入框并搜索
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
            search(searchEdit.getText().toString());
        } else if (!EmptyUtils.isEmpty(searchKey)) {
            search(searchKey);
        } else {
            ToastUtil.showShort(R.string.search_empty_key);
        }
    }

    private void search(String keyword) {
        // The caller must pass a non-null keyword. After trimming, a whitespace-only entry shows
        // the toast and the page stays open.
        keyword = keyword.trim();
        if (!EmptyUtils.isEmpty(keyword)) {
            // History is saved before the result page starts, so the keyword is stored even though
            // this page finishes right after.
            saveHistory(keyword);
            SearchListActivity.startKeyWordSearch(SearchActivity.this, keyword);
            trackSearchClick("100016", "2", keyword);
            AppContext.getInstance().removeActivity(SearchActivity.this);
            finish();
        } else {
            ToastUtil.showShort(R.string.search_empty_key);
        }
    }

    private void saveHistory(String keyword) {
        if (keyword != null && !keyword.equals("")) {
            SearchHistoryItem item = new SearchHistoryItem();
            item.setKeyword(keyword);
            item.setTime(System.currentTimeMillis());
            // 先删除这个记录，再重新添加，起到调整顺序的作用
            SearchHistoryManager.getInstance().removeKeyword(keyword);
            SearchHistoryManager.getInstance().addItem(item);

            List<SearchHistoryItem> currentHistory = SearchHistoryManager.getInstance().getHistory();
            // Only the entry at index 10 of the list from getHistory is removed, by its timestamp,
            // so each save trims at most one entry. Example: eleven entries after adding leaves
            // ten.
            if (currentHistory != null && currentHistory.size() > 10) {
                SearchHistoryItem last = currentHistory.get(10); // 移除第11条历史记录
                SearchHistoryManager.getInstance().removeByTime(last.getTime());
            }
        }
    }

    // Tracks
    private void trackSearchClick(String pageCol, String trackType, String colPosContent) {
        Track track = new Track();
        // Every search track uses page id "9"; callers vary only the column, type and optional
        // keyword.
        track.setPage_id("9").setPage_col(pageCol).setTrack_type(trackType);
        if (colPosContent != null) {
            track.setCol_pos_content(colPosContent);
        }
        TrackHelper.recordTrack(track);
    }
}
