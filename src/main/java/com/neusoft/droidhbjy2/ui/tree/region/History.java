/*
 * Holds the Region shown by one chip in the selected-regions strip, so that a click on the chip
 * can report which pick to drop.
 */
package com.neusoft.droidhbjy2.ui.tree.region;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 描述:<br>
 * 已经选择的地区控件<br>
 * <p/>
 */
public class History extends LinearLayout {
    // 地区信息
    private Region region;

    public History(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
