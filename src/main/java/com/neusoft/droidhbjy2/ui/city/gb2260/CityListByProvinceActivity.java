/*
 * Shows the cities of one province as a list and returns the one the user taps. The caller passes
 * the province's id and name as intent extras. initData reads the matching rows from MyDatabase
 * into Regioncode objects and hands them to MyAdapter. The item-click listener sends the chosen
 * Regioncode back with RESULT_OK under the key "Regioncode", then finishes.
 */
package com.neusoft.droidhbjy2.ui.city.gb2260;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.core.IInitPage;
import com.neusoft.droidhbjy2.core.adapter.BaseListAdapter;
import com.neusoft.droidhbjy2.ui.city.gb2260.entity.Regioncode;
import com.elnera.ui.activity.SiActivity;
import com.elnera.ui.view.titlebar.SiTitleBar;

import java.util.ArrayList;
import java.util.List;

public class CityListByProvinceActivity extends SiActivity implements IInitPage{
	private MyAdapter myAdapter;
	private MyDatabase myDB;
	private TextView txtProvince;
	private ListView listview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSiContentView(R.layout.activity_city_list_by_province);
		// initView must run before initData and initEvent, because both use the TextView and
		// ListView that it looks up.
		initView();
		initData();
        initEvent();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.city_list_by_province, menu);
		return true;
	}


	@Override
	public void initView() {
		txtProvince=(TextView) findViewById(R.id.txtProvince);
		listview = (ListView) findViewById(R.id.listview);

		SiTitleBar mSiTitleBar=getTitleBar();
		mSiTitleBar.setTitleText(R.string.title_activity_select_city_in_main_page);
		mSiTitleBar.setLogo(R.drawable.button_selector_back);
		mSiTitleBar.setTitleBarBackground(R.color.title_bar_bg);
		mSiTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mSiTitleBar.setLogoLine(R.drawable.line);
		mSiTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	// The back logo acts like the system back key, so no Regioncode is set as a
	        	// result.
	        	CityListByProvinceActivity.this.onBackPressed();
			}
		});
	}


	@Override
	public void initData() {
		myDB = new MyDatabase(this);
		List<Regioncode> list=new ArrayList<Regioncode>();
		// provinceID selects the rows to load; provinceName is only shown in the header.
		String provinceID=getIntent().getStringExtra("provinceID");
		String provinceName=getIntent().getStringExtra("provinceName");
		txtProvince.setText(provinceName);
		Cursor cCity=myDB.getCities(provinceID);
		int cityCount = cCity.getCount();
		// Each pass copies the cursor's current row (columns 0 to 3 as code, name, latitude and
		// longitude) and then advances, so the loop runs exactly getCount() times.
		for (int i = 0; i < cityCount; i++) {
			Regioncode rc=new Regioncode();
			rc.setCode(cCity.getString(0));
			rc.setName(cCity.getString(1));
			rc.setLatitude(cCity.getString(2));
			rc.setLongitude(cCity.getString(3));
			list.add(rc);
			cCity.moveToNext();
		}
		// The cursor and the database are closed once every row has been copied, so the adapter
		// holds only plain objects.
		cCity.close();
		myDB.close();
		myAdapter = new MyAdapter(this, list);
		listview.setAdapter(myAdapter);
	}


	@Override
	public void initEvent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes the adapter's own list, which keeps the order the
				// rows were read in.
				MyAdapter adapter=(MyAdapter)parent.getAdapter();
				Intent data = new Intent();
				// The caller reads the picked city from this extra key.
				data.putExtra("Regioncode", adapter.getList().get(position));
				setResult(RESULT_OK, data);
		        finish();
			}
		});
	}

	/**
	 * 适配器
	 *
	 */
	private class MyAdapter extends BaseListAdapter<Regioncode> {
		public MyAdapter(Context context, List<Regioncode> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
        		// A row is inflated only when no recycled view is given. The ViewHolder stored as
        		// the tag lets a recycled row reuse its TextView without another lookup.
        		convertView=getmInflater().inflate(R.layout.view_select_city_list_item,null);
	            holder = new ViewHolder();
	            holder.txtView=(TextView) convertView.findViewById(R.id.txtview);
	            convertView.setTag(holder);
	        }else{
	            holder = (ViewHolder) convertView.getTag();
	        }
			Regioncode rc = getList().get(position);
			holder.txtView.setText(rc.getName());

		    return convertView;
		}

		private class ViewHolder {
			private TextView txtView;
		}
	}
}
