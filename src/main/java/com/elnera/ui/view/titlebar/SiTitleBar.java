/*
 * Builds a horizontal title bar in code and exposes setters for its parts. Children are added left
 * to right as logo, divider, title block and right block; the title block has width 0 and weight
 * 1, so it takes whatever width the logo, divider and right block leave. The divider stays hidden
 * until a drawable is set for it. The other setters each change one child in place.
 */
package com.elnera.ui.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal title bar built in code: logo, a divider after it, the title block and the right
 * block.
 */
public class SiTitleBar extends LinearLayout {

    private final ImageView logoView;
    private final ImageView logoLine;
    private final LinearLayout titleLayout;
    private final TextView titleText;
    private final LinearLayout rightLayout;

    public SiTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp converted to pixels, e.g. a density of 2.0 gives a minimum height of 96 px.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        logoView = new ImageView(context);
        addView(logoView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        logoLine = new ImageView(context);
        // GONE takes no space, so without setLogoLine the title block starts right after the logo.
        logoLine.setVisibility(GONE);
        addView(logoLine, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18);
        titleLayout.addView(titleText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        rightLayout = new LinearLayout(context);
        addView(rightLayout, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void setLogo(int drawable) {
        logoView.setImageResource(drawable);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public void setLogoLine(int drawable) {
        logoLine.setImageResource(drawable);
        logoLine.setVisibility(VISIBLE);
    }

    public void setTitleText(int stringRes) {
        titleText.setText(stringRes);
    }

    public void setTitleTextMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) titleText.getLayoutParams()).setMargins(left, top, right, bottom);
        // The cast holds because titleText was added to a LinearLayout; the new margins only take
        // effect after this layout request.
        titleText.requestLayout();
    }

    public void setTitleBarBackground(int res) {
        setBackgroundResource(res);
    }

    /**
     * Where the title block and the right block place their content.
     */
    public void setTitleBarGravity(int titleGravity, int rightGravity) {
        // CENTER_VERTICAL is OR-ed in so content stays vertically centred, e.g. Gravity.LEFT
        // becomes left and vertically centred.
        titleLayout.setGravity(titleGravity | Gravity.CENTER_VERTICAL);
        rightLayout.setGravity(rightGravity | Gravity.CENTER_VERTICAL);
    }

    public void addRightView(View view) {
        rightLayout.addView(view);
    }
}
