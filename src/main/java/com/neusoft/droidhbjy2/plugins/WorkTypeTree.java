/*
 * Bridges a JavaScript call to a work-type selection screen and back. execute accepts only "open",
 * and openWorkTypeTree copies size, code and name from the first argument into the intent, then
 * launches the screen for a result. onActivityResult sends the chosen code and name back as a JSON
 * object. All callbacks go to the context saved by the most recent execute call.
 */
package com.neusoft.droidhbjy2.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.neusoft.droidhbjy2.ui.tree.worktype.SelectWorktypeActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工种选择组件
 * 调用工种选择界面,保存选择结果,并借助cordova插件机制返回选择结果;
 * 需要使用时候,使用JS来调用cordova插件
 *
 */
public class WorkTypeTree extends CordovaPlugin {
    private static final String TAG = "WorkTypeTree";
    /**
     * Marks this launch; onActivityResult accepts a result only when its request code matches this
     * value.
     */
    private static final int requestCode = 1;

    /**
     * Replaced on every execute call, so an earlier pending call gets no answer once a new one
     * starts.
     */
    private CallbackContext callbackContext=null;
    private static final String OPEN = "open";
    public static final String NAME = "name";
    public static final String CODE = "code";
    public static final String SIZE = "size";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (OPEN.equals(action)) {
            JSONObject options = args.getJSONObject(0);
            openWorkTypeTree(options);
            return true;
        } else {
            callbackContext.error("打开方法出错");
        }
        return false;
    }

    /**
     * 打开工种选择界面
     */
    private void openWorkTypeTree(JSONObject options) {
        try {
            // All three keys are read before the intent is built, so any missing or mistyped one
            // throws, reports through the error callback and opens nothing.
            int size = options.getInt(SIZE);
            String code = options.getString(CODE);
            String name = options.getString(NAME);
            Intent intent = new Intent(cordova.getActivity(), SelectWorktypeActivity.class);
            intent.putExtra(SIZE, size);
            intent.putExtra(CODE, code);
            intent.putExtra(NAME, name);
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
        if(resultCode==Activity.RESULT_OK && requestCode == WorkTypeTree.requestCode){
            // Only code and name are read back; size is sent to the screen but not returned.
            String code = intent.getExtras().getString(CODE);
            String name = intent.getExtras().getString(NAME);
            JSONObject result = new JSONObject();
            try {
                result.put(CODE, code);
                result.put(NAME, name);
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
