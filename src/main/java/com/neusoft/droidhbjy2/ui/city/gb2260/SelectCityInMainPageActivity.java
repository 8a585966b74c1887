/*
 * Main city picker. It shows the located city, a separate entry for the province with code 420000,
 * a list of the other provinces, and a search button. Picking a name listed in MUNICIPALITY, or
 * the located city, finishes at once with that Regioncode. Any other province opens
 * CityListByProvinceActivity, and the search button opens SearchCityActivity, both with request
 * code 100. onActivityResult then passes a child's RESULT_OK reply straight back to this
 * activity's caller and finishes. The located city is resolved through a BdLocationManager
 * callback that queries MyDatabase, and is kept in a static field.
 */
package com.neusoft.droidhbjy2.ui.city.gb2260;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.core.BeanFactory;
import com.neusoft.droidhbjy2.core.IInitPage;
import com.neusoft.droidhbjy2.core.adapter.BaseListAdapter;
import com.neusoft.droidhbjy2.map.BdLocationManager;
import com.neusoft.droidhbjy2.ui.city.gb2260.entity.Regioncode;
import com.neusoft.droidhbjy2.util.StringUtils;
import com.elnera.ui.activity.SiActivity;
import com.elnera.ui.view.titlebar.SiTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 从市民主页搜索城市
 */
public class SelectCityInMainPageActivity extends SiActivity implements IInitPage{

    /**
     * hubei shows the province left out of the list; its label text is sent on as provinceName.
     */
    private TextView localTv, hubei;//本地城市和湖北省

    private ListView listView;

    private static String TAG = "SelectCityInMainPageActivity";

    private MyAdapter myAdapter;

    /**
     * Rows whose code equals this value are excluded from the province list and are reached only
     * through hubei.
     */
    private String MainProvinceCode = "420000";//湖北省代号

    private MyDatabase myDB;
    /**
     * Province names are compared against these exactly. A match means no city list is opened, and
     * the list row hides its arrow icon.
     */
    private static final String[] MUNICIPALITY = {"北京市", "上海市", "天津市",
            "重庆市", "澳门特别行政区", "香港特别行政区", "台湾省"};//直辖市及行政特区
    private SharedPreferences preferences;
    /**
     * Because this is static, a resolved location outlives this activity instance within the
     * process. While it is non-null, initLocal does not locate again.
     */
    private static Regioncode localRegion = null;
    
    /**
     * This is fetched from BeanFactory when the activity object is constructed, before onCreate.
     */
    BdLocationManager locationMng = BeanFactory.getFactory().getBean(BdLocationManager.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSiContentView(R.layout.activity_select_city_in_main_page);

        initView();
        initData();
        initEvent();
        // initLocal runs last because its location callback queries myDB, which initData opens.
        initLocal();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_city_in_main_page, menu);
        return true;
    }

    @Override
    public void initView() {
        localTv = (TextView) findViewById(R.id.local_city_tv);
        hubei = (TextView) findViewById(R.id.hb_province);
        // Shows the cached city right away when an earlier instance has already located it.
        if (localRegion != null) {
            localTv.setText(localRegion.getName());
        }
        listView = (ListView) findViewById(R.id.listView);

        SiTitleBar mSiTitleBar = getTitleBar();
        mSiTitleBar.setTitleText(R.string.title_activity_select_city_in_main_page);
        mSiTitleBar.setLogo(R.drawable.button_selector_back);
        mSiTitleBar.setTitleBarBackground(R.color.l3_green);
        mSiTitleBar.setTitleTextMargin(10, 0, 0, 0);
        mSiTitleBar.setLogoLine(R.drawable.line);
        mSiTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCityInMainPageActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        myDB = new MyDatabase(this);
        ArrayList<Regioncode> provincelist = new ArrayList<Regioncode>();
        Cursor cProvinces = myDB.getProvinces();
        int provinceCount = cProvinces.getCount();
        // Each pass reads the current row and then advances. For example, with 34 rows of which
        // one has code 420000, the list gets 33 entries.
        for (int i = 0; i < provinceCount; i++) {
            // 湖北省单独显示，不放入列表
            if (!MainProvinceCode.equals(cProvinces.getString(0))) {
                Regioncode rc = new Regioncode();
                rc.setCode(cProvinces.getString(0));
                rc.setName(cProvinces.getString(1));
                rc.setLatitude(cProvinces.getString(2));
                rc.setLongitude(cProvinces.getString(3));
                provincelist.add(rc);
            }
            cProvinces.moveToNext();
        }
        cProvinces.close();

        myAdapter = new MyAdapter(this, provincelist);
        listView.setAdapter(myAdapter);
    }

    @Override
    public void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MyAdapter adapter = (MyAdapter) parent.getAdapter();
                Regioncode rc = adapter.getList().get(position);
                // Mode 0 opens a private preferences file named "region", and commit writes
                // synchronously. The saved name is the tapped province's name, even when a city is
                // picked later in the child list.
                preferences = getSharedPreferences("region", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("selectedRegionName", rc.getName());
                editor.commit();

                String provinceID = rc.getCode();
                String provinceName = rc.getName();
                // For example, "上海市" matches, so the province-level Regioncode is returned
                // immediately. A name with no match opens that province's city list.
                if (checkMUNICIPALITY(provinceName)) {
                    //如果是直辖市及特别行政区则直接跳出返回
                    returnToMain(rc);
                } else {
                    Intent i = new Intent();
                    i.setClass(SelectCityInMainPageActivity.this, CityListByProvinceActivity.class);
                    i.putExtra("provinceID", provinceID);
                    i.putExtra("provinceName", provinceName);
                    // Request code 100 is the only code onActivityResult forwards.
                    startActivityForResult(i, 100);
                }
            }
        });

        hubei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(SelectCityInMainPageActivity.this, CityListByProvinceActivity.class);
                i.putExtra("provinceID", MainProvinceCode);
                // The province name is taken from the label as it is displayed.
                i.putExtra("provinceName", hubei.getText().toString());
                startActivityForResult(i, 100);
            }
        });

        findViewById(R.id.imageViewSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SelectCityInMainPageActivity.this, SearchCityActivity.class), 100);
            }
        });
    }

    //定位到本地
    private void initLocal() {
        localTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the local city before a location arrives, or after locating failed,
                // shows a toast instead of returning.
                if (localRegion != null) {
                    returnToMain(localRegion);
                } else {
                    Toast.makeText(SelectCityInMainPageActivity.this, "系统定位失败，请手动选择", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (localRegion == null) {
        	BdLocationManager.LocationReceiver receiver = new BdLocationManager.LocationReceiver() {
        		
        		@Override
        		public void onLocationReceive(BDLocation location) {
					String city = location.getCity();
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					// A blank city name leaves localRegion null, so the next instance of this
					// screen tries to locate again.
					if (StringUtils.isNotBlank(city)) {

						localTv.setText(city);
						// The located name is matched with the same search SearchCityActivity
						// uses, and only the code of the cursor's current row is kept.
						Cursor cursor = myDB.searchCities(city);
						if (cursor.getCount() > 0) {
							// An existing object is reused and overwritten rather than replaced.
							if (localRegion == null) {
								localRegion = new Regioncode();
							}
							String code = cursor.getString(0);
							localRegion.setCode(code);
							// The name is the located string, not the database's name. The
							// coordinates come from the fix and are turned into text by
							// concatenation, e.g. 30.59 becomes "30.59".
							localRegion.setName(city);
							localRegion.setLatitude(lat + "");
							localRegion.setLongitude(lng + "");
							Toast.makeText(SelectCityInMainPageActivity.this,"定位到您所在城市:" + city, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SelectCityInMainPageActivity.this, "该区域无法被系统识别", Toast.LENGTH_SHORT).show();
						}
						cursor.close();
					} else {
						Toast.makeText(SelectCityInMainPageActivity.this, "定位发生错误,请手动选择所在城市",
								Toast.LENGTH_SHORT).show();
						localTv.setText("定位错误");
					}
					
				}
			};
			// The receiver is registered before locate is called, so that it is in place to
			// receive the result.
			locationMng.addReceiver(receiver);
            locationMng.locate();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // This closes the database used both by initData and by the location callback.
        myDB.close();
        super.onDestroy();
    }

    private void returnToMain(Regioncode rc) {
        Intent data = new Intent();
        data.putExtra("Regioncode", rc);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * A linear scan with exact equals. A null or unlisted name falls through and returns false.
     */
    private boolean checkMUNICIPALITY(String provinceName) {
        boolean isMunicipality = false;
        try {
            for (int i = 0; i < MUNICIPALITY.length; i++) {
                if (MUNICIPALITY[i].equals(provinceName)) {
                    isMunicipality = true;
                    return isMunicipality;
                }
            }
        } catch (Exception e) {
        }
        return isMunicipality;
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
            if (convertView == null) {
                // Only the TextView is cached in the holder, so the icon view is looked up on
                // every call.
                convertView = getmInflater().inflate(R.layout.view_select_province_list_item, null);
                holder = new ViewHolder();
                holder.txtView = (TextView) convertView.findViewById(R.id.txtview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Regioncode rc = getList().get(position);
            holder.txtView.setText(rc.getName());
            // Visibility is set in both branches because a recycled row may still carry the state
            // from its previous province.
            if (checkMUNICIPALITY(rc.getName())) {
                convertView.findViewById(R.id.icoview).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.icoview).setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView txtView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with RESULT_OK is forwarded. A cancelled child leaves this screen open
        // so the user can choose again.
        if (100 == requestCode) {
            if (resultCode == RESULT_OK) {
                // The child's intent, with its "Regioncode" extra, is passed on unchanged.
                setResult(RESULT_OK, data);
                super.onActivityResult(requestCode, resultCode, data);
                finish();
            }
        }
    }
}
