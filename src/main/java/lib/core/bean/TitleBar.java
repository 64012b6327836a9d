package lib.core.bean;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 页面标题栏：居中标题、阴影、扩展区域、菜单及自定义视图
 */
public class TitleBar extends Toolbar {

    private TextView    toolbarTitle;
    private View        toolbarShadow;
    private FrameLayout extendFrame;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolbarTitle(TextView toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
    }

    public void setToolbarShadow(View toolbarShadow) {
        this.toolbarShadow = toolbarShadow;
    }

    public View getToolbarShadow() {
        return toolbarShadow;
    }

    public void setExtendFrame(FrameLayout extendFrame) {
        this.extendFrame = extendFrame;
    }

    public void setExtendViewVisibility(boolean visible) {
        extendFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public void addMenu(int menuRes) {
        inflateMenu(menuRes);
    }

    public void setMenu(int menuRes) {
        getMenu().clear();
        inflateMenu(menuRes);
    }

    /**
     * 以自定义视图（例如搜索框）占满标题栏
     */
    public void addCustomView(Context context, View view) {
        if (toolbarTitle != null) {
            toolbarTitle.setVisibility(View.GONE);
        }
        addView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
