/*
 * Bridges a JavaScript call to a region-picking screen and back. execute accepts only the "open"
 * action, and openCitySelect reads an integer under "Regioncode" from the first argument and
 * launches the picker for a result. onActivityResult then turns the returned Regioncode extra into
 * a JSON object with name, code, lat and lng. Every success or error goes to the callback that
 * execute stored, so execute must run before a result arrives.
 */
package com.neusoft.droidhbjy2.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.neusoft.droidhbjy2.ui.city.gb2260.SelectCityInMainPageActivity;
import com.neusoft.droidhbjy2.ui.city.gb2260.entity.Regioncode;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gb2260的城市选择组件
 * 调用gb2260的程序界面,保存选择结果,并借助cordova插件机制返回选择结果;
 * 需要使用时候,使用JS来调用cordova插件
 *
 */
public class SelectCity extends CordovaPlugin {
    private static final String TAG = "SelectCity";
    /**
     * Tags the launch so that onActivityResult can tell this picker's result apart; the same
     * constant is compared there.
     */
    private static final int requestCode = 1;

    /**
     * Holds the context from the latest execute call; a newer call replaces it, so a result is
     * delivered to whichever call came last.
     */
    private CallbackContext callbackContext=null;
    private static final String OPEN = "open";
    public static final String NAME = "name";
    public static final String CODE = "code";
    /**
     * Serves as both the options key and the intent extra name in both directions: an int goes out
     * and a Regioncode object comes back.
     */
    public static final String REGIONCODE = "Regioncode";
    public static final String LAT = "lat";
    public static final String LNG = "lng";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (OPEN.equals(action)) {
            JSONObject options = args.getJSONObject(0);
            openCitySelect(options);
            return true;
        } else {
            callbackContext.error("打开方法出错");
        }
        // Returning false tells Cordova that this plugin did not handle the action.
        return false;
    }

    /**
     * 打开城市选择界面
     */
    private void openCitySelect(JSONObject options) {
        try {
            // A missing or non-numeric value throws here, so the error callback fires and no
            // screen opens.
            int regioncode = options.getInt(REGIONCODE);
            Intent intent = new Intent(cordova.getActivity(), SelectCityInMainPageActivity.class);
            intent.putExtra(REGIONCODE, regioncode);
            // Passing this plugin makes Cordova route the launched activity's result to
            // onActivityResult below.
            cordova.startActivityForResult(this, intent, requestCode);
        } catch (JSONException e) {
            Log.e(TAG,"json类型错误",e);
            callbackContext.error(e.toString());
        }
    }

    /**
     * 获取结果并返回cordova
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode , Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result, such as a cancelled selection, is answered through the error
        // callback.
        if(resultCode==Activity.RESULT_OK && requestCode == SelectCity.requestCode){
            // The extra is cast to Regioncode, so the picker must return that object under the
            // same key.
            Regioncode region = (Regioncode) intent.getExtras().get(REGIONCODE);
            JSONObject result = new JSONObject();
            try {
                result.put(NAME, region.getName());
                result.put(CODE, region.getCode());
                result.put(LAT, region.getLatitude());
                result.put(LNG, region.getLongitude());
                this.callbackContext.success(result);
            } catch (JSONException e) {
                Log.e(TAG,"返回回调出错",e);
                this.callbackContext.error(e.getMessage());
            }
        } else {
            this.callbackContext.error("取消选择");
        }
    }
}
