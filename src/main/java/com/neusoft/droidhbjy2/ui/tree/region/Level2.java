/*
 * A second-level selectable entry that carries a Region and a reference to a list of selected
 * regions. setSelect swaps the icon visibility, background and text colour when the state changes.
 * When the view is hidden it drops the selected look. When it is shown, it restores that look if
 * its Region object is in the list.
 */
package com.neusoft.droidhbjy2.ui.tree.region;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.droidhbjy2.R;

import java.util.List;

/**
 * 描述:<br>
 * 第二级地区控件<br>
 * <p/>
 */
public class Level2 extends LinearLayout {

    private Region region;
    private boolean select = false;
    /**
     * Entries are compared by identity, so only the exact Region instance stored in the list
     * matches. The field stays null until setRegs is called, and the visibility callback guards
     * against that.
     */
    private List<Region> regs = null;

    public Level2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setRegs(List<Region> regs) {
        this.regs = regs;
    }

    /**
     * 设置选择状态
     *
     * @param s 选择状态
     */
    public void setSelect(boolean s) {
        // The views are restyled only on a real change, while the select flag is written
        // afterwards in either case.
        if (select != s) {
            if (s) {
                findViewById(R.id.icoview).setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.labor_tree_border2_focus);
                ((TextView) findViewById(R.id.txtview)).setTextColor(getResources().getColor(R.color.labor_tree_text_focus));
            } else {
                findViewById(R.id.icoview).setVisibility(GONE);
                setBackgroundResource(R.drawable.labor_tree_border2);
                ((TextView) findViewById(R.id.txtview)).setTextColor(getResources().getColor(R.color.labor_tree_text));
            }
        }
        select = s;
    }

    public boolean isSelect() {
        return select;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility describes changedView, which can be this view or an ancestor such as its
        // hidden second-level container. Hiding any of them therefore clears both the look and the
        // flag.
        if (visibility == GONE) {
            if (isSelect()) {
                setSelect(false);
            }
        } else if (visibility == VISIBLE) {
            if (regs == null) {
                return;
            }
            for (int i = 0; i < regs.size(); i++) {
                // Matching is by identity, not by code; the first match selects the entry and ends
                // the scan.
                if (regs.get(i) == getRegion()) {
                    setSelect(true);
                    return;
                }
            }
        }
    }
}
