package com.rt.market.fresh.search.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 一级分类品类列表页：按一级分类搜索商品（搜索类型 1，可按二级分类筛选）
 */
public class FirstCategoryListActivity extends SearchListActivity {

    /**
     * @param level   分类级别（1）
     * @param siName  一级分类名
     * @param siSeq   一级分类ID
     * @param cateSeq 分类ID
     */
    public static Intent createIntent(Context context, int level, String siName, String siSeq, String cateSeq) {
        Intent intent = new Intent(context, FirstCategoryListActivity.class);
        intent.putExtra("page_type", PAGE_TYPE_ONE);
        intent.putExtra("level", level);
        intent.putExtra("si_name", siName);
        intent.putExtra("si_seq", siSeq);
        intent.putExtra("gc_seq", cateSeq);
        return intent;
    }
}
