package lib.component.ptr;

import static com.rt.market.fresh.TestApp.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshRecyclerViewTest {

    private int refreshes;

    /** 下拉超过头部高度松开才刷新，刷新完成后复位；下拉不足时不刷新。 */
    @Test
    public void refreshesOnlyWhenPulledPastTheHeader() {
        PullToRefreshRecyclerView view = new PullToRefreshRecyclerView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshes++;
            }
        });
        int header = view.getHeaderLayout().getLayoutParams().height;

        pull(view, header);
        assertEquals(0, refreshes);
        assertFalse(view.isRefreshing());

        pull(view, header * 3);
        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());
        assertEquals(-header, view.getScrollY());

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
    }
}
