/*
 * A first-level row view that carries a Region and switches between a collapsed and an expanded
 * state. setFocus expands the row by hiding every sibling row and its second-level container,
 * highlighting its own line and icon, and showing its own container; collapsing reverses this. It
 * relies on a fixed nesting: its parent holds the R.id.level2 container, its grandparent is the
 * LinearLayout listing all rows, and that list sits inside a ScrollView.
 */
package com.neusoft.droidhbjy2.ui.tree.region;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.neusoft.droidhbjy2.R;

/**
 * 描述:<br>
 * 第一级地区控件<br>
 * <p/>
 */
public class Level1 extends LinearLayout {
    // 地区信息
    private Region region;
    // 是否得到焦点判断，true:得到焦点，false:没有得到焦点
    private boolean focus = false;

    public Level1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /**
     * 设置选中状态
     *
     * @param f 是否被选中
     */
    public void setFocus(boolean f) {
        // Nothing happens when the requested state equals the current one, so repeated calls do
        // not re-hide siblings or scroll again.
        if (focus != f) {
            if (f) {
                // Each child of this list is expected to hold one Level1 under R.id.level1, and
                // the cast below depends on that.
                LinearLayout parent = (LinearLayout) getParent().getParent();
                int c = parent.getChildCount();
                for (int i = 0; i < c; i++) {
                    Level1 other = (Level1) parent.getChildAt(i).findViewById(R.id.level1);
                    if (other != this) {
                        ((View) other.getParent()).setVisibility(View.GONE);
                        other.getLevel2().setVisibility(View.GONE);
                    }
                }
                findViewById(R.id.lineview).setBackgroundColor(getResources().getColor(R.color.labor_tree_leftline_focus));
                ((ImageView) findViewById(R.id.icoview)).setImageResource(R.drawable.ico_blue_add);
                // Showing the container lets its Level2 children reselect themselves from the
                // shared list. The enclosing ScrollView is then reset to the top, because this row
                // is now the only one left visible.
                getLevel2().setVisibility(View.VISIBLE);
                ((ScrollView) parent.getParent()).scrollTo(0, 0);
            } else {
                // Collapsing restores every sibling row but leaves their second-level containers
                // untouched, so those stay hidden.
                LinearLayout parent = (LinearLayout) getParent().getParent();
                int c = parent.getChildCount();
                for (int i = 0; i < c; i++) {
                    Level1 other = (Level1) parent.getChildAt(i).findViewById(R.id.level1);
                    if (other != this) {
                        ((View) other.getParent()).setVisibility(View.VISIBLE);
                    }
                }
                findViewById(R.id.lineview).setBackgroundColor(getResources().getColor(R.color.labor_tree_leftline));
                ((ImageView) findViewById(R.id.icoview)).setImageResource(R.drawable.ico_gray_add);
                getLevel2().setVisibility(View.GONE);
            }
            // The flag is written only inside the state-change check, after the views have been
            // updated.
            focus = f;
        }
    }

    // 是否得到焦点
    public boolean isFocus() {
        return focus;
    }

    // 返回第二级按钮NODE节点
    public LinearLayout getLevel2() {
        // The container is looked up in the parent rather than inside this view, because it is a
        // sibling of this row.
        return (LinearLayout) ((LinearLayout) getParent()).findViewById(R.id.level2);
    }
}
