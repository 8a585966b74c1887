/*
 * An Android screen for picking work types from a tree that it reads from a local database.
 * Category headers and their Level1 rows are built when the screen opens. A Level1 row's Level2
 * rows are queried and built the first time that row is tapped. In single mode, one tap on a
 * Level2 row returns that type's code and name at once. Otherwise, picks collect in `types`,
 * appear as History chips with an "n/size" counter, and the title bar button returns them
 * comma-joined. `getHisType` reuses the instance already in `types` for a code, so the `==` test
 * in `delHis` and the links between a Worktype and its row stay consistent.
 */
package com.neusoft.droidhbjy2.ui.tree.worktype;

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

public class SelectWorktypeActivity extends SiActivity implements IInitPage,View.OnClickListener{

	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	private MyDatabase db = null;
	/**
	 * Selected types in pick order, which is also the order of the returned codes; this same list
	 * instance is handed to every Level2 row.
	 */
	private final List<Worktype> types = new ArrayList<Worktype>(5);
	
	/**
	 * From the "single" extra, so an intent without it gives multi-select mode.
	 */
	private boolean single = false;
	
	/**
	 * Upper bound on how many types may be selected at once.
	 */
	private int size = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setSiContentView(R.layout.activity_labor_worktype);
		
		if(this.getIntent().getExtras()!=null)
		single = this.getIntent().getExtras().getBoolean("single");
		
		SiTitleBar mSiTitleBar = getTitleBar();
		mSiTitleBar.setTitleBarGravity(Gravity.LEFT, Gravity.RIGHT);
		mSiTitleBar.setTitleText(R.string.title_activity_labor_worktype_title);
		mSiTitleBar.setLogo(R.drawable.button_selector_back);
		mSiTitleBar.setTitleBarBackground(R.color.l3_green);
		mSiTitleBar.setTitleTextMargin(10, 0, 0, 0);
		
		mSiTitleBar.setLogoLine(R.drawable.line);
		
		// Multi-select only: a confirm button is added to the title bar, and its clicks go to the
		// last branch of onClick.
		if(!single)
		{	
			View rightView = getLayoutInflater().inflate(R.layout.view_labor_tree_btn, null);
			mSiTitleBar.addRightView(rightView);
			
			rightView.setOnClickListener(this);
			
			if(this.getIntent().getExtras()!=null)
			{
				
				String code = this.getIntent().getExtras().getString("code");
				String name = this.getIntent().getExtras().getString("name");
				
				int size = this.getIntent().getExtras().getInt("size", this.size);
				
				// The "size" extra can only lower the default cap of 5. A missing "size" keeps 5.
				this.size = Math.min(size, this.size);
				
				// A blank code or name means nothing is preselected.
				if(code == null || name == null || code.trim().equals("") || name.trim().equals(""))
				{}
				else
				{
	
					// Codes and names are paired by index: code "A,B" with name "x,y" gives A/x
					// and B/y, and an empty part such as the middle of "A,,B" is skipped.
					String[] cs = code.split(",");
					String[] ns = name.split(",");
					
					for(int i = 0; i < cs.length; i++)
					if(!cs[i].equals(""))
					{
						final Worktype type = new Worktype();
						type.setCode(cs[i]);
						type.setName(ns[i]);
						
						types.add(type);
						
						// Each preselected type gets a chip; tapping the chip deselects the type.
						History view = (History) getLayoutInflater().inflate(R.layout.view_labor_worktype_his, null);
						view.setWorktype(type);
						TextView hisview = (TextView) view.findViewById(R.id.txtview);
						hisview.setText(type.getName());
						
						
						((LinearLayout) findViewById(R.id.hisview)).addView(view);
						
						view.setOnClickListener(this);
						
					}
				}
				
				// The counter reads selected over cap, e.g. "2/5".
				TextView txtview = (TextView) findViewById(R.id.countview).findViewById(R.id.txtview);

				txtview.setText(types.size() + "/" + this.size);
			}
		}
		
		// Single mode has no counter or chip list to show.
		if(single)
		{
			findViewById(R.id.countview).setVisibility(View.GONE);
			findViewById(R.id.hisview).setVisibility(View.GONE);
		}
		
		// Must exist before initView, which queries it.
		db = new MyDatabase(SelectWorktypeActivity.this);
		
		initView();
		initData();
		initEvent();
		
	}
	
	

	
	/**
	 * Each getLevel1 row (column 0 code, column 1 name) becomes a header, followed by one Level1
	 * row per child returned by getOthers for that code. The cursors are read before they are
	 * advanced, so each must already be on its first row.
	 */
	@Override
	public void initView() {
		
		//获取LayoutInflater实例 
		LayoutInflater infl = getLayoutInflater();
		
		
		LinearLayout rootview = (LinearLayout)findViewById(R.id.region_root);
	
		
		Cursor tl0 = db.getLevel1();
		
		int l0count = tl0.getCount();
		for(int i = 0; i < l0count; i++)
		{
			
			LinearLayout view = (LinearLayout) infl.inflate(R.layout.view_labor_worktype_level0, null);
			TextView txtview = (TextView) view.findViewById(R.id.txtview);
			
			txtview.setText(tl0.getString(1));
			
			rootview.addView(view);
			
			Cursor tl1 = db.getOthers(tl0.getString(0));
			
			int l1count = tl1.getCount();
			
			for(int j = 0; j < l1count; j++)
			{
				LinearLayout cview = (LinearLayout) infl.inflate(R.layout.view_labor_worktype_level1, null);
				TextView ctxtview = (TextView) cview.findViewById(R.id.txtview);
				
				ctxtview.setText(tl1.getString(1));
				
				Worktype type = new Worktype();
				type.setCode(tl1.getString(0));
				type.setName(tl1.getString(1));
				
				Level1 level1 = (Level1) cview.findViewById(R.id.level1);				
				level1.setWorktype(type);
				level1.setOnClickListener(this);
				
				rootview.addView(cview);			
				
				tl1.moveToNext();
			}
			tl1.close();
			
			tl0.moveToNext();
		}
		tl0.close();
		
		
	}
	@Override
	public void initData() {}

	@Override
	public void initEvent() {}

	@Override
	public void onClick(View v) {
		
		// Tapping a Level1 row builds its children only while it is unfocused and its container is
		// empty, so they are queried once; the focus flag then toggles.
		if(v instanceof Level1)
		{	
			Level1 l1 = (Level1) v;
			
			boolean f = l1.isFocus();
			
			if(!f)
			{			
				LinearLayout l2 = l1.getLevel2();
				
				if(l2.getChildCount() == 0)
				{				
					final Worktype pt = l1.getWorktype();
					
					Cursor cTypes = db.getOthers(pt.getCode());
					
					{
						
						LayoutInflater infl = getLayoutInflater();
						
						LinearLayout pview = (LinearLayout) infl.inflate(R.layout.view_labor_worktype_level2, null);
						TextView ptxtview = (TextView) pview.findViewById(R.id.txtview);
						
						ptxtview.setText(pt.getName());
						
						// The parent itself is offered as the first selectable row.
						Worktype ptype = getHisType(pt.getCode(), pt.getName());
						
						Level2 plevel2 = (Level2) pview;
						plevel2.setTypes(this.types);
						plevel2.setWorktype(ptype);
						
						
						// The back-link lets later deselection (group clearing, chip removal)
						// clear this row's selected look.
						ptype.setNode(plevel2);
						
						plevel2.setOnClickListener(this);
						
						l2.addView(pview);
						
						int l2count = cTypes.getCount();
						
						for(int i = 0; i < l2count; i++)
						{
							
							LinearLayout view = (LinearLayout) infl.inflate(R.layout.view_labor_worktype_level2, null);
							TextView txtview = (TextView) view.findViewById(R.id.txtview);
							
							txtview.setText(cTypes.getString(1));
							
							Worktype type = getHisType(cTypes.getString(0), cTypes.getString(1));
						
							Level2 level2 = (Level2) view;
							level2.setTypes(this.types);
							level2.setWorktype(type);
							
							type.setNode(level2);	
							
							level2.setOnClickListener(this);
							
							// A child named like its parent is skipped, since the parent row
							// already stands for it.
							if(!pt.getName().equals(cTypes.getString(1)))
								l2.addView(view);
							
							// A "0" in column 2 marks a child with its own children; they are
							// listed flat in the same container right after it.
							if("0".equals(cTypes.getString(2)))
							{
								Cursor cTypes3 = db.getOthers(cTypes.getString(0));
								
								int l3count = cTypes3.getCount();
								for(int j = 0; j < l3count; j++)
								{
									LinearLayout view3 = (LinearLayout) infl.inflate(R.layout.view_labor_worktype_level2, null);
									TextView txtview3 = (TextView) view3.findViewById(R.id.txtview);
									txtview3.setText(cTypes3.getString(1));
									Worktype type3 = getHisType(cTypes3.getString(0), cTypes3.getString(1));
								
									
									Level2 level3 = (Level2) view3;
									level3.setTypes(this.types);
									level3.setWorktype(type3);
									
									type3.setNode(level3);	
									level3.setOnClickListener(this);
									
									l2.addView(view3);
									cTypes3.moveToNext();
								}
								cTypes3.close();
								
							}
							
							cTypes.moveToNext();
						}
						cTypes.close();
					}
					
				}
				
			}
			
			l1.setFocus(!f);
			
			
		}
		else if(v instanceof Level2)
		{
			
			Level2 l2 = (Level2) v;
			
			// The state this tap would switch the row to.
			boolean s= !l2.isSelect();
			
			final Worktype type = l2.getWorktype();

			{				
				// Single mode returns the tapped type through the launching intent and closes.
				if(single)
				{
					Intent data=getIntent();	
					data.putExtra("code", type.getCode());
					data.putExtra("name", type.getName());
					
					setResult(RESULT_OK, data);
					
					this.finish();
				}
				else
				{
					
					if(s)
					{
						if (!types.contains(type)) 
						{
							

							final String cs = type.getCode();
							
							// A code ending in "0000" stands for its whole group (its first three
							// characters). Picking "1230000" deselects "1230101" and "1230205".
							// They are gathered first so the list is not changed while it is
							// walked by index.
							if(cs.endsWith("0000"))
							{
								
								String maintype = cs.substring(0, 3);
								
								List<Worktype> dellist = new ArrayList<Worktype>(5);
								
								for(int i = 0; i < this.types.size(); i++)
								{
									Worktype old = this.types.get(i);
									
									
									if(old.getCode().startsWith(maintype))
									{
										old.getNode().setSelect(false);
										dellist.add(old);	
									}
									
									
								}	
								
								for(int i = 0; i < dellist.size(); i++)
								{
									delHis(dellist.get(i));
									this.types.remove(dellist.get(i));
									
								}
								
								
							}
							else
							{
								// Picking a member drops its group entry, e.g. "1230101" removes
								// "1230000"; at most one such entry is looked for.
								String maintype = cs.substring(0,3) + "0000";
								
								
								for(int i = 0; i < this.types.size(); i++)
								{
									Worktype old = this.types.get(i);
									
									if(old.getCode().equals(maintype))
									{
										old.getNode().setSelect(false);
										this.types.remove(old);	
										delHis(old);
										break;
									}
									
								}		 
							}						
							
							// The cap is checked after those removals, so replacing a group with
							// one of its members never hits it. At the cap, the row stays
							// unselected.
							if(this.types.size() >= size)
							{
								Toast.makeText(getApplicationContext(), "最多选择" + size + "个工种！", Toast.LENGTH_LONG).show();
								
								return ;
							}								
							
							this.types.add(type);
							l2.setSelect(s);

							History view = (History) getLayoutInflater().inflate(R.layout.view_labor_worktype_his, null);
							view.setWorktype(type);
							TextView hisview = (TextView) view.findViewById(R.id.txtview);
							
							hisview.setText(type.getName());
							
							((LinearLayout) findViewById(R.id.hisview)).addView(view);
							
							view.setOnClickListener(this);
							
						}
						
					}
					else
					{
						// Deselecting removes the type and its chip.
						this.types.remove(type);
						
						l2.setSelect(s);
						delHis(type);
					}
					
					
					TextView txtview = (TextView) findViewById(R.id.countview).findViewById(R.id.txtview);
	
					txtview.setText(types.size() + "/" + size);
					
				}
				
			}
			
		}
		else if(v instanceof History)
		{
			History history = (History) v;
			
			Worktype type = history.getWorktype();
			
			types.remove(type);
			
			// A type preselected from the intent has no row until its Level1 branch is expanded.
			if(type.getNode()!=null)
			type.getNode().setSelect(false);
			
			
			delHis(type);
			
			TextView txtview = (TextView) findViewById(R.id.countview).findViewById(R.id.txtview);

			txtview.setText(types.size() + "/" + size);
			
		}
		else 
		{
			// Confirm: types A/x and B/y return "A,B" and "x,y"; an empty selection returns "" for
			// both.
			Intent data = this.getIntent();		
			String code = "";
			String name = "";
			
			for(int i = 0; i < types.size(); i++)
			{
				if(i!=0)
				{
					code += ",";
					name += ",";
				}
				
				code += types.get(i).getCode();
				name += types.get(i).getName();
				
			}
			
			data.putExtra("code", code);
			data.putExtra("name", name);
			
			this.setResult(RESULT_OK, data);
			
			this.finish();
			
		}
		
	}

	
	
	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
	
	/**
	 * Shows or hides the chip list and swaps the arrow icon; v must contain an icoview image.
	 */
	public void openCount(View v){
		
		
		
		int open = findViewById(R.id.hisview).getVisibility();
		
		ImageView iv = (ImageView) v.findViewById(R.id.icoview);
		
		if(open == View.GONE)
		{
			findViewById(R.id.hisview).setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.ico_ar_blue_b);
		}
		else 
		{
			findViewById(R.id.hisview).setVisibility(View.GONE);
			iv.setImageResource(R.drawable.ico_ar_blue_t);
			
		}
		
		
	}
	
	
	/**
	 * Removes the first chip holding this exact instance. It casts every child of hisview to
	 * History.
	 */
	private void delHis(Worktype type)
	{
		
		LinearLayout parent = ((LinearLayout) findViewById(R.id.hisview));
		
		for(int i = 0; i < parent.getChildCount(); i++)
		{
			History his = (History) parent.getChildAt(i);
			Worktype type2 = his.getWorktype();
			if(type2 == type)
			{
				parent.removeView(his);
				
				break;
			}
		}
		
		
		
	}
	
	/**
	 * Returns the selected instance with this code, or a new unselected one, so rows built later
	 * share the selected object.
	 */
	private Worktype getHisType(String code, String name)
	{
		Worktype type = null;
		
		for(int i = 0; i < this.types.size(); i++)
		{
			if(this.types.get(i).getCode().equals(code))
			{
				type = this.types.get(i);
				return type;
			}
		}
		
		type = new Worktype();
		type.setCode(code);
		type.setName(name);
		
		return type;
		
	}

	
	

	
	
}
