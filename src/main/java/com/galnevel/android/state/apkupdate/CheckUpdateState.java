/*
 * Checks whether a newer APK is on the update server and records the answer in SharedPreferences.
 * execute first loads this state's command. If the network is down or no newer version exists, it
 * sleeps for a configured time and follows the "success" transition. If an update is found, it
 * clears "state" and returns 0. checkUpdate fetches a JSON version file, compares its verCode with
 * the installed versionCode, and has hasUpdate store the flag and version details, including the
 * Base64 MD5 that DownLoadUpdateState later compares against.
 */
package com.galnevel.android.state.apkupdate;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.validation.utils.CheckUtils;
import com.galnevel.globaldata.GlobalData;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class CheckUpdateState extends BaseState{

    @Override
    public int execute(IStateData data, IStateUpdateUI action) {
        int result = 0;
        //获取命令
        if(!getStateCommand(data, ApkUpdateConstant.STATEID_CHECKUPDATESTATE)){
            Log.i("ResultCode", ApkUpdateConstant.STATEID_CHECKUPDATESTATE);
            // -1 tells the caller that this state's command could not be loaded.
            result = -1;
            return result;
        }
        //检查网络状态
        boolean is = CheckUtils.checkNet(SurviveValidationApplication.getInstance());
        if(!is){
            int wait_ms;
            try {
                // GlobalData must hold an Integer for this key. A missing or non-Integer value
                // throws from the unboxing cast, and only InterruptedException is caught here.
                wait_ms = (Integer) GlobalData.getInstance().getValue("CheckNetSleepTime");
                Thread.sleep(wait_ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -1;
            }

            // The no-network and no-update paths both wait and then take the same "success"
            // transition; only the sleep-time key differs.
            result = getNextState(parseCommand, "success", data);
            return result;
        }
        //检查是否有更新
        boolean checkUpdate = checkUpdate();
        if(!checkUpdate){
            int wait_ms;
            try {
                wait_ms = (Integer) GlobalData.getInstance().getValue("CheckUpdateSleepTime");
                Thread.sleep(wait_ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -1;
            }

            result = getNextState(parseCommand, "success", data);
            return result;
        }
        
        // An update was found, so this path skips getNextState and clears "state" instead.
        data.setData("state", null);
        result = 0;
        
        return result;
    }
    
    
    private boolean checkUpdate() {
        // Stays false on every path except a parsed verCode that is greater than the installed
        // one.
        boolean hasUpdate = false;
        String updateMessage="",version = "",apkSize = "",updateDate = "";
        try {
            //获取升级服务器地址和版本信息文件名
            String updateServer = (String) GlobalData.getInstance().getValue("UpdateServer");
            String updateVerjson = (String) GlobalData.getInstance().getValue("UpdateVerjson");
            // If either setting is missing, nothing is fetched and no preference is written, so
            // the stored update flag keeps its previous value.
            if(updateServer != null && updateVerjson != null){
                String verjson = getContent(updateServer + updateVerjson);
                JSONObject obj = new JSONObject(verjson);
                try{
                    //获取升级的版本号
                    int newVerCode = Integer.parseInt(obj.getString("verCode"));
                    //获取升级文件的md5
                    String md5 = obj.getString("md5");
                    //获取升级的下载信息
                    updateMessage = obj.getString("updateMessage");
                    version = obj.getString("version");
                    apkSize = obj.getString("apkSize");
                    updateDate = obj.getString("updateDate");
                    //获取当前的版本号
                    int vercode = getVerCode();
                    // For example, installed 5 and server 6 stores flag true with code 6, while
                    // server 5 stores false. If getVerCode failed it returns -1, so any
                    // non-negative server code counts as newer.
                    if (newVerCode > vercode){
                        //更新记录更新信息的文件
                        hasUpdate(true,newVerCode,md5,updateMessage,version,apkSize,updateDate);
                        hasUpdate = true;
                    }else{
                        //更新记录更新信息的文件
                        hasUpdate(false,0,null,updateMessage,version,apkSize,updateDate);
                        hasUpdate = false;
                    }
                }catch (Exception e) {
                    //更新记录更新信息的文件
                    hasUpdate(false,0,null,updateMessage,version,apkSize,updateDate);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            //更新记录更新信息的文件
            hasUpdate(false,0,null,updateMessage,version,apkSize,updateDate);
            e.printStackTrace();
        }

        return hasUpdate;
    }
    
    /**
     * The preferences file name and every key name are themselves looked up in GlobalData. Mode 0
     * opens the file privately. When flag is false only the flag key is written, so details from
     * an earlier positive check stay stored. When flag is true, each detail is written only if its
     * key name is configured.
     */
    private void hasUpdate(boolean flag,int verCode,String md5,String updateMessage,String version,String apkSize,String updateDate) {
        String PREFS_NAME = (String) GlobalData.getInstance().getValue("SurviveValidation");
        //获取一个存储更新的sharedPreferences
        SharedPreferences settings = SurviveValidationApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
        //调用edit方法来保证对SharedPreferences的修改
        SharedPreferences.Editor editor = settings.edit();
        //更新有记录更新的状态
        String flagKey = (String) GlobalData.getInstance().getValue("UpdateFlag");
        editor.putBoolean(flagKey, flag);
        if(flag){
            //记录最新版本号
            if(GlobalData.getInstance().getValue("versionCode") != null){
                String verCodeKey = (String) GlobalData.getInstance().getValue("versionCode");
                editor.putInt(verCodeKey, verCode);
            }
            //记录最新版本Md5
            if(GlobalData.getInstance().getValue("VersionMd5") != null){
                String md5Key = (String) GlobalData.getInstance().getValue("VersionMd5");
                editor.putString(md5Key, md5);
            }
            //记录最新版本更新信息
            if(GlobalData.getInstance().getValue("UpdateMessage") != null){
                String updateMessageKey = (String) GlobalData.getInstance().getValue("UpdateMessage");
                editor.putString(updateMessageKey, updateMessage);
            }
            //记录最新版本信息
            if(GlobalData.getInstance().getValue("UpdateVersion") != null){
                String versionKey = (String) GlobalData.getInstance().getValue("UpdateVersion");
                editor.putString(versionKey, version);
            }
            //记录最新版本大小
            if(GlobalData.getInstance().getValue("UpdateSize") != null){
                String apkSizeKey = (String) GlobalData.getInstance().getValue("UpdateSize");
                editor.putString(apkSizeKey, apkSize);
            }                
            //记录最新版本更新日期
            if(GlobalData.getInstance().getValue("UpdateDate") != null){
                String updateDateKey = (String) GlobalData.getInstance().getValue("UpdateDate");
                editor.putString(updateDateKey, updateDate);
            }
        }

        // Writes synchronously; the boolean result of commit is not checked.
        editor.commit();
    }
    /**
     * 获取到当前版本的版本号
     * @return
     */
    private int getVerCode() {
        // Stays -1 if the package manager cannot find this app's own package.
        int verCode = -1;
        try {
            verCode = SurviveValidationApplication.getInstance().getPackageManager().getPackageInfo(SurviveValidationApplication.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }
    /**
     * http请求信息
     * @param path
     * @return
     * @throws Exception
     */
    private String getContent(String path) throws Exception {
        StringBuilder sb = new StringBuilder();
        String line="";
        
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParameters = client.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,(Integer) GlobalData.getInstance().getValue("UpdateNetOutTime"));
        HttpConnectionParams.setSoTimeout(httpParameters,(Integer) GlobalData.getInstance().getValue("UpdateNetOutTime"));
        // The HTTP status is not examined, so whatever body comes back goes to the JSON parser.
        HttpResponse response = client.execute(new HttpGet(path));
        HttpEntity entity = response.getEntity();
        if (entity != null){
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "utf-8"),8192);
            try {
                while ((line = reader.readLine()) != null){
                    sb.append(line + "\n");
                }
            } finally {
                reader.close();
            }
        }
        // Empty when the response had no entity.
        return sb.toString();
    }
    
}
