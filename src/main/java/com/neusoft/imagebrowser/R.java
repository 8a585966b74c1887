package com.neusoft.imagebrowser;

public final class R {

    public static final class attr {
        public static final int centered = 2130771969;
        public static final int radius = 2130771975;
        public static final int snap = 2130771976;
        public static final int selectedColor = 2130771970;
        public static final int strokeWidth = 2130771971;
        public static final int unselectedColor = 2130771972;
        public static final int fillColor = 2130771973;
        public static final int pageColor = 2130771974;
        public static final int strokeColor = 2130771977;
        public static final int vpiCirclePageIndicatorStyle = 2130771968;
    }

    public static final class id {
        public static final int image = 2131361824;
        public static final int indicator = 2131361804;
        public static final int loading = 2131361840;
        public static final int pager = 2131361803;
    }

    public static final class bool {
        public static final int default_circle_indicator_snap = 2131427329;
        public static final int default_circle_indicator_centered = 2131427328;
    }

    public static final class styleable {
        public static final int[] ViewPagerIndicator = {com.neusoft.imagebrowser.R.attr.vpiCirclePageIndicatorStyle};
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int[] CirclePageIndicator = {16842948, 16842964, com.neusoft.imagebrowser.R.attr.centered, com.neusoft.imagebrowser.R.attr.strokeWidth, com.neusoft.imagebrowser.R.attr.fillColor, com.neusoft.imagebrowser.R.attr.pageColor, com.neusoft.imagebrowser.R.attr.radius, com.neusoft.imagebrowser.R.attr.snap, com.neusoft.imagebrowser.R.attr.strokeColor};
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    }

    public static final class color {
        public static final int default_circle_indicator_fill_color = 2131296266;
        public static final int default_circle_indicator_page_color = 2131296267;
        public static final int default_circle_indicator_stroke_color = 2131296268;
    }

    public static final class drawable {
        public static final int ic_stub = 2130837519;
        public static final int ic_empty = 2130837516;
        public static final int ic_error = 2130837517;
    }

    public static final class dimen {
        public static final int default_circle_indicator_stroke_width = 2131099651;
        public static final int default_circle_indicator_radius = 2131099650;
    }

    public static final class layout {
        public static final int item_pager_image = 2130903052;
        public static final int ac_image_pager = 2130903040;
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation = 2131492864;
    }

    public static final class string {
        public static final int app_name = 2131165184;
    }

    public static final class style {
        public static final int CustomCirclePageIndicator = 2131230723;
        public static final int StyledIndicators = 2131230722;
        public static final int AppTheme = 2131230721;
        public static final int AppBaseTheme = 2131230720;
    }
}
