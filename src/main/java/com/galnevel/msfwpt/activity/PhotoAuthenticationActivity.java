/*
 * Lets the user take or pick a photo, shows a compressed preview, and uploads it through two
 * chained network requests. Camera and gallery results come back through onActivityResult, which
 * scales and compresses the image into photoData and switches the screen to its confirm mode with
 * changeView(false). Confirm sends the image as Base64 under a name built from the user name
 * ("App_999"). When that succeeds, callback starts uploadPhoto2, which sends an XML record that
 * points at the same name ("Sionline_App"). photoAddress is shared between the two steps, so
 * uploadPhoto must finish before uploadPhoto2 runs.
 */
package com.galnevel.msfwpt.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.ICallback;
import com.galnevel.msfwpt.communication.NetAsyncTask;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.utils.PhotoUtil;
import com.galnevel.msfwpt.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.util.Base64;

/**
 * 上传照片页面
 * 
 */
public class PhotoAuthenticationActivity extends BaseActivity implements OnClickListener, ICallback {

    /**
     * Request code for the camera result; it must differ from selectRequestCode so that
     * onActivityResult can tell the two sources apart.
     */
    private int            photoRequestCode  = 1;
    /**
     * Request code for the gallery picker result.
     */
    private int            selectRequestCode = 2;
    private TitleView      tv;
    private Button         photoBtn;
    private Button         selectBtn;
    private Button         confirmBtn, cancelBtn;
    private ImageView      photo, image;
    private LinearLayout   photoLin, photoConfirmLin;
    /**
     * Camera output file, set by takePhoto and read then deleted in onActivityResult; it stays
     * null if takePhoto has not run in this instance.
     */
    private File           mPhotoFilePath;
    /**
     * Compressed image bytes sent by uploadPhoto; the confirm button only becomes visible after
     * this has been filled.
     */
    private byte[]         photoData;
    /**
     * Stored image name set by uploadPhoto and reused as the last record value in uploadPhoto2.
     */
    private String         photoAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_authentication);
        tv = (TitleView) findViewById(R.id.title);
        tv.setTitle(R.string.photo_authentication_title);
        // Back is ignored while a mutex dialog is showing or isPauseFlag is set; setting the flag
        // after finish blocks a second tap.
        tv.setLeftButton(new TitleView.OnLeftButtonClickListener() {
            public void onClick(View view) {
                if (!DataManagement.isMutexDialog()&&!isPauseFlag) {
                    finish();
                    isPauseFlag = true;
                }
            }
        });
        photoBtn = (Button) findViewById(R.id.photo_btn);
        selectBtn = (Button) findViewById(R.id.select_btn);

        confirmBtn = (Button) findViewById(R.id.confirm);
        cancelBtn = (Button) findViewById(R.id.cancel);
        photoBtn.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        photo = (ImageView) findViewById(R.id.photo);
        image = (ImageView) findViewById(R.id.image);

        photoLin = (LinearLayout) findViewById(R.id.photo_lin);
        photoConfirmLin = (LinearLayout) findViewById(R.id.photo_confirm_lin);
    }

    public void onClick(View v) {
        // Every click is dropped while a mutex dialog is showing or after another screen has been
        // launched, which prevents double starts.
        if (!DataManagement.isMutexDialog()&&!isPauseFlag)
            switch (v.getId()) {
                case R.id.photo_btn:
                    takePhoto();
                    break;
                case R.id.select_btn:
                    choosePhoto();
                    break;
                case R.id.confirm:
                    uploadPhoto();
                    break;
                case R.id.cancel:
                    // Cancel only restores the pick controls; photoData keeps its old bytes, but
                    // confirm is hidden until a new image replaces them.
                    changeView(true);
                    break;
                default:
                    break;
            }
    }

    @Override
    public void callback(String ywdm, NetResult result) {
        // Both 10000 and 10011 count as success, and ywdm says which of the two chained requests
        // has finished.
        if (result.getResultCode() == 10000 || result.getResultCode() == 10011) {
            if (ywdm.equals("App_999")) {
                // The image is now stored, so the second request registers the photo record.
                uploadPhoto2();
            } else if (ywdm.equals("Sionline_App")) {
                // Result code 1000 tells the calling screen that the upload was accepted.
                setResult(1000);
                DataManagement.showToast("上传成功,请等待审核", PhotoAuthenticationActivity.this);
                finishMyActivity();
            }
        } else {
            // A failure in either step closes the progress dialog and shows the server's error
            // message.
            Log.i("tag", result.getErrorMessage());
            CustomDialog.closeDialog();
            DataManagement.showToast("上传失败(" + result.getErrorMessage() + ")", PhotoAuthenticationActivity.this);
        }
    }

    private void uploadPhoto() {
        List<String> sendParams = new ArrayList<String>();
        // For example, USERNAME "abc" gives "sionline,psystem03,abc.png"; the parameter order is
        // name, Base64 image, then "20003".
        photoAddress = "sionline,psystem03," + DataManagement.USERNAME + ".png";
        sendParams.add(photoAddress);
        sendParams.add(Base64.encodeToString(photoData, Base64.DEFAULT));
        sendParams.add("20003");
        NetAsyncTask netAsyncTask = new NetAsyncTask(NetAsyncTask.firstRequest, PhotoAuthenticationActivity.this, "App_999", sendParams,
                        "App_999", PhotoAuthenticationActivity.this, "正在提交照片");
        netAsyncTask.execute();
    }

    private void uploadPhoto2() {
        // Values and keys are paired by position: USERNAME goes with NHU0802, and so on through
        // photoAddress with NHU0807.
        List<String> sendParamsValue = new ArrayList<String>();
        sendParamsValue.add(DataManagement.USERNAME);
        sendParamsValue.add(DataManagement.GMSFZH);
        sendParamsValue.add(DataManagement.XM);
        sendParamsValue.add(DataManagement.LXDH);
        sendParamsValue.add(DataManagement.EMAIL);
        sendParamsValue.add(photoAddress);
        List<String> sendParamsKey = new ArrayList<String>();
        sendParamsKey.add("NHU0802");
        sendParamsKey.add("NHU0803");
        sendParamsKey.add("NHU0804");
        sendParamsKey.add("NHU0805");
        sendParamsKey.add("NHU0806");
        sendParamsKey.add("NHU0807");
        String ywbw=creatUpLoadXml(sendParamsKey, sendParamsValue);
        // The parameters are positional, 32 entries in all: index 7 is "12", index 9 is
        // "User_032", index 10 is the Base64 XML, and indices 13–15 are GRBH, GMSFZH and XM. Every
        // other entry is empty, so adding or removing one shifts every later field.
        List<String> sendParams = new ArrayList<String>();
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("12");
        sendParams.add("");
        sendParams.add("User_032");
        // getBytes() uses the platform default charset, which on Android is UTF-8, matching the
        // XML declaration.
        sendParams.add(Base64.encodeToString(ywbw.getBytes(), Base64.DEFAULT));
        sendParams.add("");
        sendParams.add("");
        sendParams.add(DataManagement.GRBH);
        sendParams.add(DataManagement.GMSFZH);
        sendParams.add(DataManagement.XM);
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        sendParams.add("");
        NetAsyncTask netAsyncTask = new NetAsyncTask(NetAsyncTask.secondRequest, PhotoAuthenticationActivity.this, "Sionline_App", sendParams,
                        "Sionline_App", PhotoAuthenticationActivity.this, "正在提交照片");
        netAsyncTask.execute();
    }

    private String creatUpLoadXml(List<String> key,List<String> value) {
        // Builds a single-row table: colcount is the key count, one <h> per key and one escaped
        // <d> per value. For example, keys [A,B] and values [x,"y&z"] give <h>A</h><h>B</h> …
        // <d>x</d><d>y&amp;z</d>. Keys are written unescaped, and the two lists are expected to
        // have the same length.
        StringBuffer sbf = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml><page rowcount='1' colcount='"+key.size()+"'><head>");
        for (int i = 0; i < key.size(); i++) {
            sbf.append("<h>").append(key.get(i)).append("</h>");
        }
        sbf.append("</head><row>");
        for (int i = 0; i < value.size(); i++) {
            // If a value is null, escapeXml returns null and StringBuffer appends the text "null".
            sbf.append("<d>").append(escapeXml(value.get(i))).append("</d>");
        }
        sbf.append("</row></page></xml>");
        return sbf.toString();
    }

    // 转义用户数据中的 XML 特殊字符
    private static String escapeXml(String text) {
        // Null passes through unchanged rather than becoming an empty string.
        if (text == null) {
            return null;
        }
        // The capacity is the input length, which is exact when no character needs escaping.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers return without touching the current view or photoData.
        if (resultCode == RESULT_OK) {
            Bitmap mBitmap = null;
            if (requestCode == photoRequestCode) {
                // Without the file set by takePhoto there is nothing to read, so the result is
                // abandoned.
                if (mPhotoFilePath == null) {
                    DataManagement.showToast("系统原因导致操作异常", this);
                    return;
                }
                mBitmap = PhotoUtil.scale(mPhotoFilePath);
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    // The temporary camera file is deleted once decoded, on both the success and
                    // the failure path.
                    mPhotoFilePath.delete();
                    byte[] byteArray = PhotoUtil.compressBitmap(mBitmap, 500);
                    PhotoUtil.recycleBitmap(mBitmap);
                    photoData = byteArray;
                    // The preview is decoded from the compressed bytes, so it shows exactly what
                    // will be uploaded.
                    Bitmap bitmap = PhotoUtil.Bytes2Bimap(byteArray);
                    photo.setImageBitmap(bitmap);
                    changeView(false);
                } else {
                    DataManagement.showToast("文件保存失败", this);
                    mPhotoFilePath.delete();
                }
            } else if (requestCode == selectRequestCode) {
                // The MediaStore DATA column gives the file path; if the query returns no cursor,
                // the URI's own path is used instead.
                Uri uri = data.getData();
                File file = null;
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null,
                                null);
                if (cursor == null) {
                    file = new File(uri.getPath());
                } else {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picPath = cursor.getString(columnIndex);
                    // The cursor is closed as soon as the path has been read.
                    cursor.close();
                    file = new File(picPath);
                }
                // Unlike the camera path, the user's chosen file is never deleted.
                mBitmap = PhotoUtil.scale(file);
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    byte[] byteArray = PhotoUtil.compressBitmap(mBitmap, 500);
                    PhotoUtil.recycleBitmap(mBitmap);
                    photoData = byteArray;
                    Bitmap bitmap = PhotoUtil.Bytes2Bimap(byteArray);
                    photo.setImageBitmap(bitmap);
                    changeView(false);
                } else {
                    DataManagement.showToast("文件保存失败", this);
                }
            }
        }
    }

    private void takePhoto() {
        // The camera writes its output to external storage, so a mounted card is required first.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否挂载有sd卡
            DataManagement.showToast("没有存储卡", this);
            return;
        }
        try {
            // 用于保存调用相机拍照后所生成的文件
            final File path = new File(Environment.getExternalStorageDirectory() + "/tempImage");
            if (!path.exists()) {
                path.mkdirs();
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            mPhotoFilePath = new File(path, "myPhoto");
            Uri uri = Uri.fromFile(mPhotoFilePath);
            intent.putExtra("orientation", 0);
            // EXTRA_OUTPUT makes the camera write the full image to mPhotoFilePath; the returned
            // Intent is not read for camera results.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, photoRequestCode);
            isPauseFlag = true;
        } catch (ActivityNotFoundException e) {
            DataManagement.showToast("没有找到储存目录", this);
        }
    }

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, selectRequestCode);
        isPauseFlag = true;
    }

    /**
     * true shows the pick controls and hides the preview; false shows the preview and the confirm
     * and cancel buttons. INVISIBLE keeps each view's layout space.
     */
    private void changeView(boolean flag) {
        if (flag) {
            image.setVisibility(View.VISIBLE);
            photoLin.setVisibility(View.VISIBLE);
            photo.setVisibility(View.INVISIBLE);
            photoConfirmLin.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.INVISIBLE);
            photoLin.setVisibility(View.INVISIBLE);
            photo.setVisibility(View.VISIBLE);
            photoConfirmLin.setVisibility(View.VISIBLE);
        }
    }

}
