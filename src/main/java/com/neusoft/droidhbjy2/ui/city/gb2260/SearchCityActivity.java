/*
 * Lets the user type part of a city name and returns the city tapped in the list of matches. On
 * every change to the input, a TextWatcher runs MyDatabase.searchCities, refills the single list
 * the adapter was built on, and notifies the adapter. A tap sends the chosen Regioncode back under
 * "Regioncode" with RESULT_OK. The database stays open for the activity's whole life and is closed
 * in onDestroy.
 */
package com.neusoft.droidhbjy2.ui.city.gb2260;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.core.IInitPage;
import com.neusoft.droidhbjy2.core.adapter.BaseListAdapter;
import com.neusoft.droidhbjy2.ui.city.gb2260.entity.Regioncode;
import com.elnera.ui.activity.SiActivity;
import com.elnera.ui.view.titlebar.SiTitleBar;
import com.elnera.util.SiStrUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCityActivity extends SiActivity implements IInitPage{
	private MyAdapter myAdapter;
	private Button btnSearch;
	private EditText eTxtInput;
	private ListView listview;
	/**
	 * This is shared with MyAdapter. The watcher clears and refills this same list object rather
	 * than replacing it, so notifyDataSetChanged is enough to refresh the view.
	 */
	private List<Regioncode> list;
	private MyDatabase myDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSiContentView(R.layout.activity_search_city);
		initView();
		initData();
        initEvent();
	}

	@Override
	public void initView() {
		eTxtInput=(EditText) findViewById(R.id.eTxtInput);
		btnSearch=(Button) findViewById(R.id.btnSearch);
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
	        	SearchCityActivity.this.onBackPressed();
			}
		});
	}

	@Override
	public void initData() {
		list=new ArrayList<Regioncode>();
		myAdapter=new MyAdapter(this, list);
		listview.setAdapter(myAdapter);
		// The database must exist before the watcher is attached, because the watcher queries it
		// on the first keystroke.
		myDB=new MyDatabase(this);
		eTxtInput.addTextChangedListener(watcher);
	}

	@Override
	public void initEvent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyAdapter adapter=(MyAdapter)parent.getAdapter();
				Intent data = new Intent();
				data.putExtra("Regioncode", adapter.getList().get(position));
				setResult(RESULT_OK, data);
		        finish();
			}
		});
		eTxtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor action to default handling; only the watcher
				// triggers searching.
				return false;
			}
		});
	}

	/**
	 * 监听城市搜索输入
	 */
	private TextWatcher watcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			String key=s.toString();
			// An empty input skips the query, so the last results stay on screen when the field is
			// cleared.
			if(!SiStrUtil.isEmpty(key)){
				list.clear();
				Cursor cCity =myDB.searchCities(key);
				int cityCount = cCity.getCount();
				// Only code and name are copied, so a Regioncode returned from a search has no
				// latitude or longitude set.
				for (int i = 0; i < cityCount; i++) {
					Regioncode rc=new Regioncode();
					rc.setCode(cCity.getString(0));
					rc.setName(cCity.getString(1));
					list.add(rc);
					cCity.moveToNext();
				}
				// The cursor is closed after each search but the database is not, since later
				// keystrokes reuse it.
				cCity.close();
				myAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// This closes the connection opened in initData.
		myDB.close();
		super.onDestroy();
	}

	/**
	 * 本地数据库检索后返回城市代号列表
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
        		// This is the same view-recycling scheme as the city list: inflate once, then
        		// reuse the TextView kept in the tag.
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
