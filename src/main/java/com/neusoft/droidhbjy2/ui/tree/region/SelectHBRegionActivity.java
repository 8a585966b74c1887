/*
 * Lets the user pick regions from a two-level tree read from MyDatabase. onCreate reads the mode,
 * the limit and any earlier picks from the intent extras and fills the History strip; initView
 * then lists the first-level rows and adds a fixed row for HB_OTHER_CODE. Clicking a Level1 row
 * builds its second level on first opening and toggles its expansion. Level2 and History clicks
 * edit the shared regs list and keep the History views, the Level2 looks and the "n/size" counter
 * in step. In single mode the first Level2 click returns its code and name; otherwise the
 * title-bar view returns all picks joined by commas.
 */
package com.neusoft.droidhbjy2.ui.tree.region;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.core.IInitPage;
import com.elnera.ui.activity.SiActivity;
import com.elnera.ui.view.titlebar.SiTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:<br>
 * 选择地区（湖北）
 * <br>
 */
public class SelectHBRegionActivity extends SiActivity implements IInitPage, OnClickListener {
    public static final String REGION_ALL = "000000";
    private static final String HB_REGION_CODE = "420000";
    private static final String HB_OTHER_CODE = "999999";
    /**
     * Opened in onCreate before initView queries it, and closed in onDestroy.
     */
    private MyDatabase db = null;
    /**
     * Holds the current picks in order. This same list is handed to every Level2 so that shown
     * entries can reselect themselves. Region identity in it links each pick to its History view
     * and its node.
     */
    private final List<Region> regs = new ArrayList<Region>(5);
    /**
     * Set from the "single" extra. Single mode hides the counter and the strip, and returns on the
     * first Level2 click.
     */
    private boolean single = false;
    /**
     * Upper bound on the number of picks. It starts at 5 and the "size" extra can only lower it.
     */
    private int size = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSiContentView(R.layout.activity_labor_region);
        // Without extras the mode stays multi, the limit stays 5, and the counter text is never
        // written here.
        if (getIntent().getExtras() != null) {
            single = getIntent().getExtras().getBoolean("single");
        }
        SiTitleBar mSiTitleBar=this.getTitleBar();
        mSiTitleBar.setTitleBarGravity(Gravity.LEFT,Gravity.RIGHT);
        mSiTitleBar.setTitleText(R.string.title_activity_labor_region_title);
        mSiTitleBar.setLogo(R.drawable.button_selector_back);
        mSiTitleBar.setTitleBarBackground(R.color.l3_green);
        mSiTitleBar.setTitleTextMargin(10,0,0,0);
        mSiTitleBar.setLogoLine(R.drawable.line);
        // Only multi mode gets the confirm view, and its clicks fall into the last branch of
        // onClick.
        if (!single) {
            View rightView = this.getLayoutInflater().inflate(R.layout.view_labor_tree_btn, null);
            mSiTitleBar.addRightView(rightView);
            rightView.setOnClickListener(this);
            // 显示地区选择数量,最大默认5个
            if (getIntent().getExtras() != null) {
                String codes = getIntent().getExtras().getString("code");
                String names = getIntent().getExtras().getString("name");
                // This local shadows the field. For example, an extra of 8 gives min(8, 5) = 5,
                // while an extra of 3 gives 3.
                int size = getIntent().getExtras().getInt("size", this.size);
                this.size = Math.min(size, this.size);
                // Earlier picks arrive as two parallel comma lists, where the i-th code pairs with
                // the i-th name.
                if (codes != null && names != null && !codes.trim().equals("") && !names.trim().equals("")) {
                    String[] cs = codes.split(",");
                    String[] ns = names.split(",");
                    for (int i = 0; i < cs.length; i++) {
                        // Empty items, such as the one between two adjacent commas, are skipped.
                        // These Regions have no node yet; one is linked when their Level1 row is
                        // first opened, because getHisRegion hands back this same object.
                        if (!cs[i].equals("")) {
                            Region reg = new Region();
                            reg.setCode(cs[i]);
                            reg.setName(ns[i]);
                            regs.add(reg);
                            History view = (History) getLayoutInflater().inflate(R.layout.view_labor_tree_his, null);
                            view.setRegion(reg);
                            ((TextView) view.findViewById(R.id.txtview)).setText(reg.getName());
                            ((LinearLayout) findViewById(R.id.hisview)).addView(view);
                            view.setOnClickListener(this);
                        }
                    }
                }
                ((TextView) findViewById(R.id.countview).findViewById(R.id.txtview)).setText(regs.size() + "/" + this.size);
            }
        }
        // Single mode has no picks to show, so the counter and the strip are hidden.
        if (single) {
            findViewById(R.id.countview).setVisibility(View.GONE);
            findViewById(R.id.hisview).setVisibility(View.GONE);
        }
        // The database must exist before initView, which reads it straight away.
        db = new MyDatabase(this);
        initView();
        initData();
        initEvent();


    }



    @Override
    public void initView() {
        // Each row is read as column 0 for the code and column 1 for the name. The cursor is
        // advanced on both the skip path and the add path, so each loop step consumes exactly one
        // row.
        Cursor cProvinces = db.getCities(HB_REGION_CODE);
        int provinceCount = cProvinces.getCount();
        LayoutInflater infl = getLayoutInflater();
        LinearLayout rootview = (LinearLayout) findViewById(R.id.region_root);
        for (int i = 0; i < provinceCount; i++) {
            String code = cProvinces.getString(0);
            String name = cProvinces.getString(1);
            // Codes containing "99" anywhere are not listed; the HB_OTHER_CODE row is added
            // separately by setOthers.
            if (!checkCode(code)) {
                cProvinces.moveToNext();
                continue;
            }
            // Each row inflates view_labor_tree_level1, whose R.id.level1 child is the Level1 that
            // Level1.setFocus expects in every child of region_root.
            LinearLayout view = (LinearLayout) infl.inflate(R.layout.view_labor_tree_level1, null);
            TextView txtview = (TextView) view.findViewById(R.id.txtview);
            txtview.setText(name);
            Region region = new Region();
            region.setCode(code);
            region.setName(name);
            Level1 level1 = (Level1) view.findViewById(R.id.level1);
            level1.setRegion(region);
            level1.setOnClickListener(this);
            rootview.addView(view);
            cProvinces.moveToNext();
        }
        cProvinces.close();
        // The fixed row is appended after the cursor rows, so it ends the list.
        setOthers();
    }

    /**
     * Builds a row for HB_REGION_CODE from db.getById in the same way setOthers does, with its
     * icon hidden. The row is added only if the lookup returns a result.
     */
    private void setFirst() {
        LayoutInflater infl = getLayoutInflater();
        LinearLayout rootview = (LinearLayout) findViewById(R.id.region_root);
        LinearLayout view = (LinearLayout) infl.inflate(R.layout.view_labor_tree_level1, null);
        TextView txtview = (TextView) view.findViewById(R.id.txtview);
        view.findViewById(R.id.icoview).setVisibility(View.GONE);
        Cursor cursor = db.getById(HB_REGION_CODE);
        if (cursor.getCount() > 0) {
            Region rc = new Region();
            rc.setCode(cursor.getString(0));
            rc.setName(cursor.getString(1));
            txtview.setText(rc.getName());
            Level1 level1 = (Level1) view.findViewById(R.id.level1);
            level1.setRegion(rc);
            level1.setOnClickListener(this);
            rootview.addView(view);
        }
        cursor.close();
    }

    /**
     * Appends the HB_OTHER_CODE row. Its icon is hidden here, and setImagesrc later reuses that
     * icon as the marker showing the row is picked.
     */
    private void setOthers() {
        LayoutInflater infl = getLayoutInflater();
        LinearLayout rootview = (LinearLayout) findViewById(R.id.region_root);
        LinearLayout view = (LinearLayout) infl.inflate(R.layout.view_labor_tree_level1, null);
        TextView txtview = (TextView) view.findViewById(R.id.txtview);
        view.findViewById(R.id.icoview).setVisibility(View.GONE);
        Region rc = new Region();
        rc.setCode(HB_OTHER_CODE);
        rc.setName("其他地区");
        txtview.setText(rc.getName());
        Level1 level1 = (Level1) view.findViewById(R.id.level1);
        level1.setRegion(rc);
        level1.setOnClickListener(this);
        rootview.addView(view);
    }

    /**
     * With flag true, shows the ico_s image on the given view. With flag false, the view argument
     * is ignored and the icon is hidden on every row whose region passes checkFirstOrOther.
     */
    private void setImagesrc(ImageView view, boolean flag) {
        if (flag) {
            view.setImageDrawable(getResources().getDrawable(R.drawable.ico_s));
            view.setVisibility(View.VISIBLE);
        } else {
            LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.region_root);
            for (int i = 0; i < linearLayout1.getChildCount(); i++) {
                Level1 l1 = (Level1) linearLayout1.getChildAt(i).findViewById(R.id.level1);
                Region region = l1.getRegion();
                if (!checkFirstOrOther(region)) {
                    continue;
                }
                l1.findViewById(R.id.icoview).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: "129900".indexOf("99") is 2, so the result is false; any code without "99" gives
     * true.
     */
    private boolean checkCode(String code) {
        if (code.indexOf("99") == -1) {
            return true;
        }
        return false;
    }

    /**
     * With null, drops every HB_REGION_CODE or HB_OTHER_CODE pick along with its History view.
     * With a region, removes every History view and pick and leaves that region as the only pick.
     * In both cases the counter is refreshed afterwards.
     */
    private void setFirstOther(Region region) {
        List<Region> tmp = new ArrayList<Region>(2);
        if (region == null) {
            for (Region reg : regs) {
                if (!checkFirstOrOther(reg)) {
                    continue;
                }
                tmp.add(reg);
                // reg is already in regs, so getHisRegion returns reg itself and delHis can find
                // its view by identity.
                Region his = getHisRegion(reg.getCode(), reg.getName());
                delHis(his);
            }
            // The matches are collected into tmp and removed after the loop, because removing from
            // regs while iterating it would throw ConcurrentModificationException.
            regs.removeAll(tmp);
        } else {
            // Only the History views are removed here; the looks of Level2 entries are not
            // changed.
            for (Region reg : regs) {
                delHis(reg);
            }
            regs.clear();
            regs.add(region);
            History view = (History) getLayoutInflater().inflate(R.layout.view_labor_tree_his, null);
            view.setRegion(region);
            ((TextView) view.findViewById(R.id.txtview)).setText(region.getName());
            ((LinearLayout) findViewById(R.id.hisview)).addView(view);
            view.setOnClickListener(this);

        }
        ((TextView) findViewById(R.id.countview).findViewById(R.id.txtview)).setText(regs.size() + "/" + size);
    }

    /**
     * 判断是首层还是其他地区
     *
     * @param region 所要判断的地区
     * @return 如果是首层或者其他地区返回true
     */
    private boolean checkFirstOrOther(Region region) {
        String code = region.getCode();
        if (HB_REGION_CODE.equals(code) || HB_OTHER_CODE.equals(code)) {
            return true;
        }
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        // A Level1 click toggles expansion; for the two special rows it toggles a whole-tree pick
        // instead.
        if (v instanceof Level1) {
            Level1 l1 = (Level1) v;
            boolean f = l1.isFocus();
            if (!f) {
                LinearLayout l2 = l1.getLevel2();
                // The second level is built once per row, on first opening, and later clicks reuse
                // those children.
                if (l2.getChildCount() == 0) {
                    Region pr = l1.getRegion();
                    // Special rows have no children. If the icon is hidden, this row becomes the
                    // only pick and the other special icons are cleared; otherwise the pick is
                    // removed. The return skips setFocus, so these rows never expand.
                    if (checkFirstOrOther(pr)) {
                        ImageView image = (ImageView) l1.findViewById(R.id.icoview);
                        if (image.getVisibility() == View.GONE) {
                            setImagesrc(null, false);
                            setImagesrc(image, true);
                            setFirstOther(pr);
                        } else {
                            setImagesrc(null, false);
                            setFirstOther(null);
                        }
                        return;
                    }
                    // The first child is the row's own region, so the whole first-level area can
                    // be picked; its cities follow.
                    Cursor citys = db.getCities(pr.getCode());
                    int cityCount = citys.getCount();
                    LayoutInflater infl = getLayoutInflater();

                    LinearLayout pview = (LinearLayout) infl.inflate(R.layout.view_labor_tree_level2, null);
                    TextView ptxtview = (TextView) pview.findViewById(R.id.txtview);
                    ptxtview.setText(pr.getName());
                    // Reusing a pick from regs keeps the object identity, so the entry reselects
                    // when shown and delHis can find it. setNode links the Region back to this
                    // view.
                    Region pregion = getHisRegion(pr.getCode(), pr.getName());
                    Level2 plevel2 = (Level2) pview;
                    plevel2.setRegs(regs);
                    plevel2.setRegion(pregion);
                    pregion.setNode(plevel2);
                    plevel2.setOnClickListener(this);
                    l2.addView(pview);


                    for (int i = 0; i < cityCount; i++) {
                        // Cities whose code has "99" at positions 2 and 3 are skipped; for
                        // example, "129901".substring(2, 4) is "99".
                        if (citys.getString(0).substring(2, 4).equals("99")) {
                            citys.moveToNext();
                            continue;
                        }

                        LinearLayout view = (LinearLayout) infl.inflate(R.layout.view_labor_tree_level2, null);
                        TextView txtview = (TextView) view.findViewById(R.id.txtview);
                        txtview.setText(citys.getString(1));
                        Region region = getHisRegion(citys.getString(0), citys.getString(1));
                        Level2 level2 = (Level2) view;
                        level2.setRegs(regs);
                        level2.setRegion(region);
                        region.setNode(level2);
                        level2.setOnClickListener(this);
                        l2.addView(view);
                        citys.moveToNext();
                    }
                    citys.close();
                }
            }
            // Expanding shows the container, and its Level2 children then reselect any region
            // found in regs.
            l1.setFocus(!f);
        } else if (v instanceof Level2) {
            Level2 l2 = (Level2) v;
            boolean s = !l2.isSelect();
            Region reg = l2.getRegion();
            // Single mode returns the tapped entry immediately, whatever its select state, by
            // writing its code and name back into the launching intent.
            if (single) {
                Intent data = getIntent();
                data.putExtra("code", reg.getCode());
                data.putExtra("name", reg.getName());
                setResult(RESULT_OK, data);
                finish();

            } else {

                // Any whole-area or other-area pick is cleared before a normal pick is added, so
                // the two kinds never mix.
                if (s) {
                    setFirstOther(null);
                    setImagesrc(null, false);
                    if (!regs.contains(reg)) {
                        // A code ending in "00" covers its whole prefix group. Example: picking
                        // "123400" uses the prefix "1234" and drops the picked "123401" and
                        // "123402", deselecting each one and removing it from the strip.
                        if (reg.getCode().endsWith("00")) {
                            String prov = reg.getCode().substring(0, 4);
                            List<Region> dellist = new ArrayList<Region>(5);
                            int i;
                            for (i = 0; i < regs.size(); i++) {
                                Region old = regs.get(i);
                                if (old.getCode().startsWith(prov)) {
                                    old.getNode().setSelect(false);
                                    dellist.add(old);
                                }
                            }
                            // The removal runs after the scan, so the index loop over regs is not
                            // shifted while it runs.
                            for (i = 0; i < dellist.size(); i++) {
                                delHis(dellist.get(i));
                                regs.remove(dellist.get(i));
                            }
                        } else {
                            // Picking a child drops its group entry. For example, "123401" builds
                            // "123400" and removes that entry if it is picked.
                            String prov = reg.getCode().substring(0, 4) + "00";
                            for (int i = 0; i < regs.size(); i++) {
                                Region old = regs.get(i);
                                if (old.getCode().equals(prov)) {
                                    old.getNode().setSelect(false);
                                    regs.remove(old);
                                    delHis(old);
                                    break;
                                }
                            }
                        }
                        // The limit is checked after the removals above, and those removals stay
                        // in effect even when the toast rejects the new pick.
                        if (regs.size() >= size) {
                            Toast.makeText(getApplicationContext(), "最多选择" + size + "个地区！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        regs.add(reg);
                        l2.setSelect(s);
                        History view = (History) getLayoutInflater().inflate(R.layout.view_labor_tree_his, null);
                        view.setRegion(reg);
                        ((TextView) view.findViewById(R.id.txtview)).setText(reg.getName());
                        ((LinearLayout) findViewById(R.id.hisview)).addView(view);
                        view.setOnClickListener(this);
                    }
                } else {
                    // Deselecting removes the pick, its look and its History view; the counter
                    // line below runs on both paths.
                    regs.remove(reg);
                    l2.setSelect(s);
                    delHis(reg);
                }
                ((TextView) findViewById(R.id.countview).findViewById(R.id.txtview)).setText(regs.size() + "/" + size);
            }

        } else if (v instanceof History) {
            // Tapping a History view removes that pick. getNode is null for picks read from the
            // extras whose row was never opened.
            Region reg = ((History) v).getRegion();
            regs.remove(reg);
            if (reg.getNode() != null) {
                reg.getNode().setSelect(false);
            }
            // Removing a special pick also clears the marker icons on the special rows.
            if (checkFirstOrOther(reg)) {
                setImagesrc(null, false);
            }
            delHis(reg);
            ((TextView) findViewById(R.id.countview).findViewById(R.id.txtview)).setText(regs.size() + "/" + size);
        } else {
            // Any other click, which here comes from the title-bar confirm view, returns the picks
            // as comma-joined codes and names in list order; for example, two picks A and B give
            // "A,B".
            Intent data = getIntent();
            String code = "";
            String name = "";
            for (int i = 0; i < regs.size(); i++) {
                if (i != 0) {
                    code += ",";
                    name += ",";
                }
                code += regs.get(i).getCode();
                name += regs.get(i).getName();
            }
            data.putExtra("code", code);
            data.putExtra("name", name);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The database opened in onCreate is closed before super.onDestroy runs.
        db.close();
        super.onDestroy();
    }

    /**
     * 地区选择数量汇总
     *
     * @param v 用户点击的控件
     */
    public void openCount(View v) {
        // Toggles the History strip and swaps the arrow image on v's R.id.icoview to match.
        int open = findViewById(R.id.hisview).getVisibility();
        ImageView iv = (ImageView) v.findViewById(R.id.icoview);
        if (open == View.GONE) {
            findViewById(R.id.hisview).setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.ico_ar_blue_b);
        } else {
            findViewById(R.id.hisview).setVisibility(View.GONE);
            iv.setImageResource(R.drawable.ico_ar_blue_t);
        }
    }

    /**
     * 删除用户选择的地区
     *
     * @param reg 用户选择的地区信息
     */
    private void delHis(Region reg) {
        // Only the first History view holding this exact Region object is removed; if none
        // matches, the strip is left unchanged.
        LinearLayout parent = (LinearLayout) findViewById(R.id.hisview);
        for (int i = 0; i < parent.getChildCount(); i++) {
            History his = (History) parent.getChildAt(i);
            if (his.getRegion() == reg) {
                parent.removeView(his);
                break;
            }
        }
    }

    /**
     * 获取用户选择的地区
     *
     * @param code 地区代码
     * @param name 地区名称
     */
    private Region getHisRegion(String code, String name) {
        // A code match returns the existing pick, so every view shares one Region per selected
        // code. Otherwise a fresh, unlinked Region is built, which means an unpicked code yields a
        // new object on each call.
        for (int i = 0; i < regs.size(); i++) {
            if (regs.get(i).getCode().equals(code)) {
                return regs.get(i);
            }
        }
        Region reg = new Region();
        reg.setCode(code);
        reg.setName(name);
        return reg;
    }
}
