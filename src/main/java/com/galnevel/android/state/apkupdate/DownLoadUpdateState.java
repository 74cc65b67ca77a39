/*
 * Downloads the APK announced by CheckUpdateState and checks it against the Base64 MD5 stored in
 * SharedPreferences. execute shows the dialog, then picks the target file on external storage if
 * it is mounted, or in the app's files directory otherwise. If a file already there matches the
 * stored digest, the download is skipped. Otherwise downFile writes the file and getFileMd5 checks
 * it; a mismatch deletes the file and takes the "fail" transition. On success the UI01 command is
 * sent to the UI and "state" is cleared.
 */
package com.galnevel.android.state.apkupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownLoadUpdateState extends BaseState{

    /**
     * Set in execute before downFile runs; downFile writes to it on external storage, so that
     * order is required.
     */
    File file;
    private Command command;
    
    @Override
    public int execute(IStateData data, IStateUpdateUI action) {
        int result = 0;
        //获取命令
        String stateID = ApkUpdateConstant.STATEID_DOWNLOADUPDATE;
        if(!getStateCommand(data, stateID)){
            Log.i("ResultCode", ApkUpdateConstant.STATEID_DOWNLOADUPDATE);
            result = -1;
            return result;
        }
        //下载的弹出框界面
        Command command = (Command) parseCommand.getData(ApkUpdateConstant.DIALOG_ID_01);
        // The UI receives a clone rather than the command object held in parseCommand.
        command = (Command) command.clone();
        
        action.updateStateDialog(command);
        
        String PREFS_NAME = (String) GlobalData.getInstance().getValue("SurviveValidation");
        SharedPreferences settings = SurviveValidationApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
        String md5Key = (String) GlobalData.getInstance().getValue("VersionMd5");
        // Defaults to an empty string when no digest was recorded. No computed Base64 MD5 equals
        // "", so an existing file is never reused and a fresh download is deleted and reported as
        // failed.
        String md5 = settings.getString(md5Key, "");
        boolean alreadDownload = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 判断是否插入SD卡
            file = new File(Environment.getExternalStorageDirectory(),(String) GlobalData.getInstance().getValue("UpdateApkName"));// 创建升级包存放路径
            }else{
                File files = SurviveValidationApplication.getInstance().getFilesDir(); 
                file = new File(files,(String) GlobalData.getInstance().getValue("UpdateApkName"));
            }
        if(file.exists()){
            // Loads the whole file into memory; the int cast limits this to files under 2 GB.
            int sumByte = (int) file.length();
            byte[] b = new byte[sumByte];
            try {
                FileInputStream fin = new FileInputStream(file);
                    int len = 0;
                    int offset = 0;
                    len = fin.read(b);
                    offset += len;
                // A single read may return fewer bytes than asked, so reading continues until
                // offset reaches the file length.
                while(offset < sumByte){
                    len = fin.read(b, offset, sumByte - offset);
                    offset += len;
                }
                fin.close(); 
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(b);
                // Digests are compared as Base64 with NO_WRAP, so the stored md5 must use that
                // same encoding of the raw MD5 bytes, not hex.
                String dataMd5 = Base64.encodeToString(digest, Base64.NO_WRAP);
                if(md5.equals(dataMd5)){
                    alreadDownload =true;
                    Log.i("tag", "alreadyDownloaded");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
        
        boolean isSuccess = false;
        if(!alreadDownload){
            String updateServer = (String) GlobalData.getInstance().getValue("UpdateServer");
            String apkName = (String) GlobalData.getInstance().getValue("UpdateApkName");
            // The URL is plain concatenation, so UpdateServer must supply any separator before the
            // APK name.
            isSuccess = downFile(updateServer + apkName);
            // getFileMd5 returns null if the file can't be read; equals(null) is false, so that
            // case is also deleted and treated as failure.
            if(isSuccess && !md5.equals(getFileMd5(file))){
                file.delete();
                isSuccess = false;
            }
            if(!isSuccess){
                result = getNextState(parseCommand, "fail", data);
                // Both branches return the same result; the -1 case only adds a log line.
                if(result == -1){
                    Log.i("ResultCode", ApkUpdateConstant.STATEID_FAILDOWNLOADDIALOGSTATE);
                    return result;
                }
                return result;
                
            }
        }

        Command uiCommand = (Command) parseCommand.getData(ApkUpdateConstant.UI_ID_01);
        uiCommand = (Command) uiCommand.clone();
        action.updateStateUI(uiCommand);
        
        data.setData("state", null);
        
        result = 0;
        
        return result;
    }
    
    /**
     * Down apk file
     * @param fileUrl
     * @return
     */
    private boolean downFile(String fileUrl) { 
        boolean flag = false; 
        if(null == fileUrl){
            fileUrl = "";
        }

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,(Integer) getGlobalValue("UpdateNetOutTime"));
        HttpConnectionParams.setSoTimeout(httpParameters,(Integer) getGlobalValue("UpdateNetOutTime"));
        HttpGet httpGet = new HttpGet(fileUrl);
        FileOutputStream fos = null;
        InputStream is = null;
        try { 
            HttpResponse response = httpClient.execute(httpGet); 
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            
            // Storage state is checked again here. When not mounted, openFileOutput writes the
            // UpdateApkName file in the app's files directory, the same path execute put in file.
            // MODE_WORLD_READABLE lets other apps read it.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 判断是否插入SD卡
                fos = new FileOutputStream(file); 
            } else {
                fos = SurviveValidationApplication.getInstance()
                    .openFileOutput((String) getGlobalValue("UpdateApkName"), Context.MODE_WORLD_READABLE);
        }

            byte tmpByte[] = new byte[1024]; 
            int i = 0;            
            // Copies in 1 KB chunks until read returns -1 at the end of the body.
            while ((i = is.read(tmpByte)) != -1) { 
                fos.write(tmpByte, 0, i);      
            } 
            
            fos.flush();
            fos.close();
                
            flag = true;
        }catch (ClientProtocolException e){ 
            e.printStackTrace();
            if (fos!=null) {
                try {
                    fos.close(); 
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }catch (IOException e){ 
            e.printStackTrace(); 
            if (fos!=null) {
                try {
                    fos.close(); 
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }finally{
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Runs on every path, closing the body stream and shutting down this call's own
            // client.
            httpClient.getConnectionManager().shutdown();
        }

        return flag; 
    } 
    
    /**
     * Base64 encoded MD5 of a file, or null if it cannot be read
     * @param f
     * @return
     */
    private String getFileMd5(File f) {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(f);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = fin.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    
    /**
     * get global data
     * @param key
     * @return
     */
    private Object getGlobalValue(String key) {
        // Timeout callers cast the result to Integer, so those keys must hold Integer values.
        return GlobalData.getInstance().getValue(key);
    }
}
