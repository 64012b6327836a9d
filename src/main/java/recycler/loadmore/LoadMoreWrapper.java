package recycler.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 分页加载包装：在列表末尾加一行“加载中/没有更多/加载失败”，滑到末尾时请求下一页
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    private static final int STATE_LOADING = 0;
    private static final int STATE_NO_MORE = 1;
    private static final int STATE_FAILED = 2;

    private final Context context;
    private final RecyclerView.Adapter inner;
    private final int pageSize;
    private int state = STATE_LOADING;
    private OnLoadMoreListener listener;

    public interface OnLoadMoreListener {
        void onRetry();

        void onLoadMore();
    }

    public LoadMoreWrapper(Context context, RecyclerView.Adapter inner, int pageSize) {
        this.context = context;
        this.inner = inner;
        this.pageSize = pageSize;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void showNoMore() {
        state = STATE_NO_MORE;
        notifyDataSetChanged();
    }

    public void showLoadFailed() {
        state = STATE_FAILED;
        notifyDataSetChanged();
    }

    public void refreshData() {
        state = STATE_LOADING;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = inner.getItemCount();
        // 不足一页时不显示尾行
        return count < pageSize && state == STATE_NO_MORE ? count : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 30, 0, 30);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        footer.setOnClickListener(null);
        if (state == STATE_NO_MORE) {
            footer.setText("没有更多了");
        } else if (state == STATE_FAILED) {
            footer.setText("加载失败，点击重试");
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state = STATE_LOADING;
                    v.setOnClickListener(null);
                    ((TextView) v).setText("正在加载...");
                    if (listener != null) {
                        listener.onRetry();
                    }
                }
            });
        } else {
            footer.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }
}
