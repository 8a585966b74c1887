/*
 * Lets the user pick regions from a two-level tree of provinces and their cities, read from a
 * local database, and returns the choice as the activity result. In single mode the first tap on
 * any tree entry returns that region's code and name. Otherwise picks collect in regs, each shown
 * as a History chip in hisview and counted in countview against a cap. onCreate reads the extras,
 * seeds regs from earlier "code"/"name" lists, opens the database and builds the province rows;
 * cities load the first time a province is expanded. onClick dispatches on the view type, and any
 * other clicked view, here the title bar's right button, returns the collected list.
 */
package com.neusoft.droidhbjy2.ui.tree.region;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class SelectRegionActivity extends SiActivity implements
		IInitPage,
		View.OnClickListener {
	
	public static final String REGION_ALL="000000";

	private MyDatabase db = null;
	/**
	 * Selected regions in pick order. The same list is handed to every Level2 node through
	 * setRegs, so all nodes share it.
	 */
	private final List<Region> regs = new ArrayList<Region>(5);
	/**
	 * Set from the "single" extra, which defaults to false when the key is absent; when true, the
	 * counter and chip list are hidden and no confirm button is added.
	 */
	private boolean single=false;
	/**
	 * Maximum number of picks in multi mode.
	 */
	private int size=5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSiContentView(R.layout.activity_labor_region);
		if (getIntent().getExtras() != null) {
			single=getIntent().getExtras().getBoolean("single");
		}
		
		SiTitleBar mSiTitleBar=this.getTitleBar();
		mSiTitleBar.setTitleBarGravity(Gravity.LEFT,Gravity.RIGHT);
		mSiTitleBar.setTitleText(R.string.title_activity_labor_region_title);
		mSiTitleBar.setLogo(R.drawable.button_selector_back);
		mSiTitleBar.setTitleBarBackground(R.color.l3_green);
		mSiTitleBar.setTitleTextMargin(10,0,0,0);
		mSiTitleBar.setLogoLine(R.drawable.line);
		if (!single) {
			View rightView=this.getLayoutInflater().inflate(R.layout.view_labor_tree_btn, null);
			mSiTitleBar.addRightView(rightView);
			rightView.setOnClickListener(this);
			if (getIntent().getExtras() != null) {
				String codes=getIntent().getExtras().getString("code");
				String names=getIntent().getExtras().getString("name");
				// This local size shadows the field and falls back to it when the extra is
				// missing.
				int size=getIntent().getExtras().getInt("size", this.size);
				// The incoming "size" extra can only lower the cap, never raise it: 3 gives 3, 8
				// gives 5, and a missing one keeps 5.
				this.size=Math.min(size, this.size);
				if (codes != null
						&& names != null
						&& !codes.trim().equals("")
						&& !names.trim().equals("")) {
					// Names are paired with codes by position, so names needs at least as many
					// entries as codes; "420100,,420300" skips the empty middle entry, while ns[2]
					// still names the third code.
					String[] cs=codes.split(",");
					String[] ns=names.split(",");
					for (int i = 0; i < cs.length; i++) {
						if (!cs[i].equals("")) {
							Region reg=new Region();
							reg.setCode(cs[i]);
							reg.setName(ns[i]);
							regs.add(reg);
							// Each seeded region gets a chip; tapping it removes the selection.
							History view = (History) this.getLayoutInflater().inflate(R.layout.view_labor_tree_his, null);
							view.setRegion(reg);
							((TextView) view.findViewById(R.id.txtview)).setText(reg.getName());
							((LinearLayout) this.findViewById(R.id.hisview)).addView(view);
							view.setOnClickListener(this);
						}
					}
				}
				((TextView) this.findViewById(R.id.countview).findViewById(R.id.txtview)).setText(""+regs.size()+"/"+this.size);
			}
		}
		if (single) {
			this.findViewById(R.id.countview).setVisibility(View.GONE);
			this.findViewById(R.id.hisview).setVisibility(View.GONE);
		}

		// The database must exist before initView, which queries it.
		this.db = new MyDatabase(this);

		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		// Column 0 of each row is the code and column 1 the name; after each row is read,
		// moveToNext advances the cursor.
		Cursor cProvinces = this.db.getProvinces();
		int provinceCount = cProvinces.getCount();
		LayoutInflater infl = this.getLayoutInflater();
		LinearLayout rootview = (LinearLayout) this.findViewById(R.id.region_root);
		// view_labor_tree_level1
		for (int i = 0; i < provinceCount; i++) {
			LinearLayout view = (LinearLayout) infl.inflate(R.layout.view_labor_tree_level1, null);
			TextView txtview = (TextView) view.findViewById(R.id.txtview);
			txtview.setText(cProvinces.getString(1));
			Region region=new Region();
			region.setCode(cProvinces.getString(0));
			region.setName(cProvinces.getString(1));
			// The Region is stored on the Level1 view so onClick can fetch the province code to
			// load its cities.
			Level1 level1 = (Level1) view.findViewById(R.id.level1);
			level1.setRegion(region);
			level1.setOnClickListener(this);
			rootview.addView(view);
			cProvinces.moveToNext();
		}
		cProvinces.close();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
	}

	@Override
	public void onClick(View v) {
		if (v instanceof Level1) {
			Level1 l1 = (Level1) v;
			boolean f=l1.isFocus();
			if (!f) {
				LinearLayout l2 = l1.getLevel2();
				// Cities are built only on the first expand; later toggles reuse these children.
				if (l2.getChildCount()==0) {
					//provinces
					Region pr = l1.getRegion();
					Cursor citys = this.db.getCities(pr.getCode());
					int cityCount = citys.getCount();
					LayoutInflater infl = this.getLayoutInflater();
					//view_labor_tree_level2
					LinearLayout pview = (LinearLayout) infl.inflate(R.layout.view_labor_tree_level2, null);
					TextView ptxtview = (TextView) pview.findViewById(R.id.txtview);
					ptxtview.setText(pr.getName());
					// The province itself comes first as a pickable entry. getHisRegion reuses a
					// Region already in regs, so seeded picks link to this node and the identity
					// checks in delHis match.
					Region pregion=this.getHisRegion(pr.getCode(),pr.getName());
					Level2 plevel2= (Level2) pview;
					plevel2.setRegs(regs);
					plevel2.setRegion(pregion);
					// The back link lets chips and the exclusion rules below clear this node's
					// selected look.
					pregion.setNode(plevel2);
					plevel2.setOnClickListener(this);
					l2.addView(pview);
					//citys
					for (int i = 0; i < cityCount; i++) {
						// A city whose code has "99" as its third and fourth characters is
						// skipped: "429900" is dropped, "420100" is kept.
						if (!citys.getString(0).substring(2, 4).equals("99")) {
							LinearLayout view = (LinearLayout) infl.inflate(R.layout.view_labor_tree_level2, null);
							TextView txtview = (TextView) view.findViewById(R.id.txtview);
							txtview.setText(citys.getString(1));
							Region region=this.getHisRegion(citys.getString(0), citys.getString(1));
							Level2 level2= (Level2) view;
							level2.setRegs(regs);
							level2.setRegion(region);
							region.setNode(level2);
							level2.setOnClickListener(this);
							l2.addView(view);
						}
						citys.moveToNext();
					}
					citys.close();
				}
			}
			// Focus toggles only after any loading, so a first expand shows the new cities.
			l1.setFocus(!f);
		} else if (v instanceof Level2) {
			Level2 l2 = (Level2) v;
			// s is the state being requested, so true means the user is picking this entry.
			boolean s=!l2.isSelect();
			Region reg=l2.getRegion();
			// Returns at once through the starting intent with just this entry.
			if (this.single) {
				Intent data = this.getIntent();
				data.putExtra("code", reg.getCode());
				data.putExtra("name", reg.getName());
				this.setResult(SiActivity.RESULT_OK, data);
				this.finish();
			} else {
				if (s) {
					if (!regs.contains(reg)) {
						// A code ending in "0000" covers its whole two-digit prefix: picking
						// "420000" removes every selected code starting with "42".
						if (reg.getCode().endsWith("0000")) {
							String prov=reg.getCode().substring(0,2);
							// Matches are gathered first so regs is not changed while it is being
							// walked by index.
							List<Region> dellist=new ArrayList<Region>(5);
							for (int i = 0; i < regs.size(); i++) {
								Region old=regs.get(i);
								if (old.getCode().startsWith(prov)) {
									old.getNode().setSelect(false);
									dellist.add(old);
								}
							}
							for (int i = 0; i < dellist.size(); i++) {
								this.delHis(dellist.get(i));
								regs.remove(dellist.get(i));
							}
						} else {
							// Picking a city such as "420100" drops its province entry "420000" if
							// selected; the loop breaks right after removing it.
							String prov=reg.getCode().substring(0,2)+"0000";
							for (int i = 0; i < regs.size(); i++) {
								Region old=regs.get(i);
								if (old.getCode().equals(prov)) {
									old.getNode().setSelect(false);
									regs.remove(old);
									this.delHis(old);
									break;
								}
							}
						}
						// The cap is checked after the exclusions, so freed slots count. With a
						// cap of 5 and five picks from other provinces, the new pick is refused,
						// and any removals already made stay.
						if (regs.size()>=this.size) {
							Toast.makeText(this.getApplicationContext(), "最多选择" + this.size + "个地区！", Toast.LENGTH_LONG).show();
							return;
						}
						regs.add(reg);
						l2.setSelect(s);
						History view = (History) this.getLayoutInflater().inflate(R.layout.view_labor_tree_his, null);
						view.setRegion(reg);
						((TextView) view.findViewById(R.id.txtview)).setText(reg.getName());
						((LinearLayout) this.findViewById(R.id.hisview)).addView(view);
						view.setOnClickListener(this);
					}
				} else {
					regs.remove(reg);
					l2.setSelect(s);
					this.delHis(reg);
				}
				((TextView) this.findViewById(R.id.countview).findViewById(R.id.txtview)).setText(""+regs.size()+"/"+this.size);
			}
		} else if (v instanceof History) {
			// A seeded region's node stays null until its province is expanded, hence the check
			// below.
			Region reg=((History) v).getRegion();
			regs.remove(reg);
			if (reg.getNode()!=null) {
				reg.getNode().setSelect(false);
			}
			this.delHis(reg);
			((TextView) this.findViewById(R.id.countview).findViewById(R.id.txtview)).setText(""+regs.size()+"/"+this.size);
		} else {
			// Codes and names are joined with commas in pick order, so two picks give
			// "420100,420200"; no picks give empty strings.
			Intent data = this.getIntent();
			String code="";
			String name="";
			for (int i = 0; i < regs.size(); i++) {
				if (i!= 0) {
					code+=",";
					name+=",";
				}
				code+=regs.get(i).getCode();
				name+=regs.get(i).getName();
			}
			data.putExtra("code", code);
			data.putExtra("name", name);
			this.setResult(SiActivity.RESULT_OK, data);
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		this.db.close();
		super.onDestroy();
	}

	/**
	 * Toggles the chip list and swaps the arrow icon on the view passed in.
	 */
	public void openCount(View v) {
		int open=this.findViewById(R.id.hisview).getVisibility();
		ImageView iv=(ImageView) v.findViewById(R.id.icoview);
		if (open==View.GONE) {
			this.findViewById(R.id.hisview).setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.ico_ar_blue_b);
		} else {
			this.findViewById(R.id.hisview).setVisibility(View.GONE);
			iv.setImageResource(R.drawable.ico_ar_blue_t);
		}
	}

	/**
	 * Removes only the first chip holding this exact Region object, compared by identity. Every
	 * child of hisview is assumed to be a History.
	 */
	private void delHis(Region reg) {
		LinearLayout parent=(LinearLayout) this.findViewById(R.id.hisview);
		for (int i = 0; i < parent.getChildCount(); i++) {
			History his=(History) parent.getChildAt(i);
			if (his.getRegion()==reg) {
				parent.removeView(his);
				break;
			}
		}
	}
	
	/**
	 * Returns the Region already in regs with an equal code, so tree nodes and chips share one
	 * object; otherwise it builds a new one.
	 */
	private Region getHisRegion(String code,String name) {
		for (int i = 0; i < regs.size(); i++) {
			if (regs.get(i).getCode().equals(code)) {
				return regs.get(i);
			}
		}
		Region reg=new Region();
		reg.setCode(code);
		reg.setName(name);
		return reg;
	}

}
