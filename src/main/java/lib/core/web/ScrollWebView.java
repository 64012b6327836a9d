/*
 * A WebView that passes each scroll change to an optional ScrollListener after the framework has
 * handled it.
 */
package lib.core.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * Description:WebView,优化点:可响应WebView滚动事件
 */
public class ScrollWebView extends WebView {
	private ScrollListener scrollListener;

	public ScrollWebView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		// With no listener set, scrolling behaves like a plain WebView. Passing null to
		// setScrollListener detaches the listener.
		if (null != scrollListener) {
			scrollListener.onScroll(left, top, oldLeft, oldTop);
		}
	}

	/** 滚动监听 */
	public interface ScrollListener {

		/**
		 * @param left 当前滚轮值（横向）
		 * @param top 当前滚轮值（纵向）
		 * @param oldLeft 前一时刻滚轮值（横向）
		 * @param oldTop 前一时刻滚轮值（纵向）
		 */
		public void onScroll(int left, int top, int oldLeft, int oldTop);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
