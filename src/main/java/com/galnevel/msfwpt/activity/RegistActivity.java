/*
 * Collects a name and ID number, validates them locally, and checks them with the server through
 * "User_010". On success it stores the identity fields in DataManagement and opens
 * RegistDetailActivity. When that screen returns RESULT_OK, this screen passes RESULT_OK to its
 * own caller and closes. The mutex dialog check and isPauseFlag block repeated taps while a dialog
 * or another screen is active.
 */
package com.galnevel.msfwpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.ICallback;
import com.galnevel.msfwpt.communication.NetAsyncTask;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.utils.IdcardUtils;
import com.galnevel.msfwpt.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class RegistActivity extends BaseActivity implements OnClickListener, ICallback {
    
    private EditText                  nameEditText;
    private EditText                  idEditText;
    private Button                    nextButton;

    /**
     * Request code for RegistDetailActivity, checked in onActivityResult.
     */
    private static int                REGIST_SUCCESS_CODE = 1000;

    private TitleView                 mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regist);
        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle(R.string.title_activity_regist);
        mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {
            public void onClick(View view) {
                if (!DataManagement.isMutexDialog()&&!isPauseFlag) {
                    finishMyActivity();
                }
            }
        });
        nameEditText = (EditText) this.findViewById(R.id.name_input);
        idEditText = (EditText) this.findViewById(R.id.id_input);
        nextButton = (Button) this.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void callback(String ywdm, NetResult result) {
        // A null result is ignored. Unlike PhotoAuthenticationActivity, only 10000 counts as
        // success here.
        if (result != null) {
            if (result.getResultCode() != 10000) {
                DataManagement.showToast(result.getErrorMessage(), this);
            } else {
                // The first success value is saved as ZCZJXH, and the name and ID are read from
                // the fields again when the response arrives.
                DataManagement.ZCZJXH = DataManagement.checkNull(result.getNetSuccessResult().get(0));
                DataManagement.XM = nameEditText.getText().toString().trim();
                DataManagement.GMSFZH = idEditText.getText().toString().trim();
                Intent intent = new Intent(this, RegistDetailActivity.class);
                startActivityForResult(intent, REGIST_SUCCESS_CODE);
                isPauseFlag = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful detail screen finishes registration; any other outcome leaves this
        // form open.
        if (requestCode == REGIST_SUCCESS_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finishMyActivity();
        }
    }

    @Override
    public void onClick(View view) {
        if (!DataManagement.isMutexDialog()&&!isPauseFlag) {
            if (view.equals(nextButton)) {
                // Checks run in order: ID empty, name empty, length, then checksum validation; the
                // first failure shows its message and stops.
                if (idEditText == null || idEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    DataManagement.showToast("请输入身份证号", this);
                } else if (nameEditText == null || nameEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    DataManagement.showToast("请输入姓名", this);
                } else {
                    // The length uses untrimmed text, so an 18-digit number with a trailing space
                    // (19 characters) is rejected.
                    if (idEditText.length() != 15 && idEditText.length() != 18) {
                        Log.i("tag", idEditText.length() + "");
                        DataManagement.showToast("身份证号码长度应该为15或18位", this);
                    } else {
                        if (IdcardUtils.validateCard(idEditText.getText().toString())) {
                            List<String> sendParams = new ArrayList<String>();
                            // The order is trimmed ID, trimmed name, then a fixed third value; the
                            // server reads them by position.
                            sendParams.add(idEditText.getText().toString().trim());
                            sendParams.add(nameEditText.getText().toString().trim());
                            sendParams.add("CKvUjC5Hg9pg=");
                            NetAsyncTask netAsyncTask = new NetAsyncTask(NetAsyncTask.init, this, "User_010", sendParams,
                                            "Regist_User_010", RegistActivity.this, "正在查询");
                            netAsyncTask.execute();
                        } else {
                            DataManagement.showToast("身份证号无效,不是合法的身份证号", this);
                        }
                    }
                }
            }
        }
    }

}
