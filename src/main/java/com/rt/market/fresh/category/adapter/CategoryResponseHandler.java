/*
 * Turns a first-level category response into row adapters for the presenter's item manager, then
 * notifies the change once. The rows are an optional banner row, category rows of up to three
 * entries each, and a closing split row. A null response leaves the current rows in place and
 * sends no notification.
 */
package com.rt.market.fresh.category.adapter;

import android.content.Context;

import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.category.bean.NewFirstCategoryResponse;
import com.rt.market.fresh.category.c.CategoryClickListener;
import com.rt.market.fresh.category.e.BannerAdapter;
import com.rt.market.fresh.category.e.FirstCategoryAdapter;
import com.rt.market.fresh.category.e.SplitAdapter;
import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

/**
 * 分类 请求回调数据处理类
 */
public class CategoryResponseHandler extends BasePresenter
{
    private CategoryClickListener callback;
    private Context context;

    public CategoryResponseHandler(Context context, CategoryClickListener callback)
    {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    public void handleResponse(NewFirstCategoryResponse response)
    {
        if(null != response)
        {
            // Existing rows are dropped first, so a repeated response replaces the list instead of
            // appending to it.
            itemManager.clear();
            // banner
            if(response.hasBanner == 1 && response.banner != null)
            {
                itemManager.add(new BannerAdapter(context, callback, response.banner));
            }
            // 分类，每行3个
            if(!EmptyUtils.isEmpty(response.categoryTree))
            {
                int size = response.categoryTree.size();
                // Float division keeps a partial last row: 7 categories give ceil(7 / 3.0) = 3
                // rows, covering indexes 0–2, 3–5 and 6.
                int lineCount = (int) Math.ceil((float) size / 3);
                for(int i = 0; i < lineCount; i++)
                {
                    ArrayList<NewFirstCategory> cs = new ArrayList<NewFirstCategory>();
                    // Caps the row end at size, so with 7 categories row 2 runs from j = 6 up to 7
                    // and holds one entry.
                    int temp = i * 3 + 3 < size ? i * 3 + 3 : size;
                    for(int j = i * 3; j < temp; j++)
                    {
                        cs.add(response.categoryTree.get(j));
                    }
                    itemManager.add(new FirstCategoryAdapter(context, callback, cs));
                }
            }
            // 分隔
            itemManager.add(new SplitAdapter(context, callback));
            // Runs after all rows are added, including the split row, which is added even when
            // banner and categories are both absent.
            notifyDataChanged();
        }
    }
}
