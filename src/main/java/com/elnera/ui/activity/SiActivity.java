package com.elnera.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.elnera.ui.view.titlebar.SiTitleBar;

/**
 * Base screen that draws its own title bar across the top, above the screen's layout.
 */
public class SiActivity extends Activity {

    private SiTitleBar titleBar;

    /**
     * Shows the title bar and, below it, the inflated layout filling the rest of the screen.
     */
    public void setSiContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getTitleBar(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public SiTitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = new SiTitleBar(this);
        }
        return titleBar;
    }
}
