/*
 * Runs the photo-transfer step of photo validation: it counts one more attempt in ValidationCount,
 * shows the face-detection surface, then blocks on the GlobalData instance until the surface
 * marks a photo ready. After waking it shows the UI02 template and sends a TRANSFERPHOTO command over the
 * PhotoNetOperation in stateData. The command carries the person's name and id from GlobalData,
 * the randomId saved by VerifyIdentityState and FaceDetectConstants.photoData as the single image.
 * Success sets the global SurviveResult flag, shows UI01 and UI03 and follows the "success"
 * transition. Failure builds an error text and follows "fail" or "specialFail". Returns -1 when a
 * setup step or a lookup fails, else 0.
 */
package com.galnevel.android.state.photovalidation;

import android.content.Context;
import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.surfaceview.FaceDetectConstants;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.android.validation.utils.SoundUtils;
import com.galnevel.globaldata.GlobalData;

public class TransferPhotoState extends BaseState
{
    @Override
    public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI)
    {
        // Every later step reads templates from parseCommand, so nothing runs unless this check
        // passes; each early -1 is marked by its own PV/TranPho log code.
        if(!getStateCommand(stateData, "TransferPhotoState"))
        {
			Log.i("ResultCode", "PV/TranPho1");
            return -1;
        }

		//获取动作验证次数，并且重置到stateData中
		int validate_count = (Integer)stateData.getData("ValidationCount");
		// The count is read, incremented and written back before the transfer, so it numbers this
		// attempt. The cast unboxes, so ValidationCount must already hold an Integer. A stored 2
		// becomes 3, and 3 is what the UIText templates below receive.
		validate_count += 1;
		stateData.setData("ValidationCount", validate_count);
		
		//更新界面：当前进度（画面仍然是人脸识别动作的画面）
		Command uiType = CommandFactory.newInstance();
		uiType.setData("UIType", "SurfaceView");
		stateUpdateUI.updateStateUI(uiType);
		
		//等待人脸识别画面的通知
        synchronized(GlobalData.getInstance())
        {
            try
            {
                // Blocks this thread until the face-detection surface has marked a photo ready
                // and notified the same GlobalData instance, so the transfer cannot start before
                // then; the mark is then cleared. An interrupt skips the whole transfer and
                // returns 0.
                while(!FaceDetectConstants.photoReady)
                {
                    GlobalData.getInstance().wait();
                }
                FaceDetectConstants.photoReady = false;
            }
            catch(InterruptedException  e)
            {
                e.printStackTrace();
				Log.i("ResultCode", "PV/TranPho2");
                return 0;
            }
        }
		
		//获取下一步的命令，并且更新至界面
        Command ui02 = (Command)((Command)parseCommand.getData("UI02")).clone();
        stateUpdateUI.updateStateUI(ui02);
		
		//图像传输
		INetOperation photoNetOperation = (INetOperation)stateData.getData("PhotoNetOperation");
		if(photoNetOperation == null)
		{
			Log.i("ResultCode", "PV/TranPho3");
			return -1;
		}
		
        Command commandPhoto = CommandFactory.newInstance();
        commandPhoto.setData("CommandID", "TRANSFERPHOTO");
        commandPhoto.setData("name", GlobalData.getInstance().getValue("PersonName"));
        commandPhoto.setData("id", GlobalData.getInstance().getValue("PersonID"));
		commandPhoto.setData("random_id", stateData.getData("randomId"));
		commandPhoto.setData("image_count", 1);
		// image_count is 1, matching the one image passed under image_num_base1.
		commandPhoto.setData("image_num_base1", FaceDetectConstants.photoData);
		
		if(!photoNetOperation.netOperation(commandPhoto))
		{
			//网络交互失败。对话框更新
			Command ui01_1 = (Command)((Command)parseCommand.getData("UI01")).clone();
			
			//获取错误信息，并更新到对话框，如果不是（29000），提前获取错误提示。
			//其他错误，网络传输层会提供错误码，相应的错误提示则在本阶段配置文件中。
			if((Integer)commandPhoto.getData("ResultCode") != 29000)
			{
				commandPhoto.setData("StageID", "PV/TranPho");
				ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
				Context applicationContext = SurviveValidationApplication.getInstance();
				commandPhoto.setData("Context", applicationContext);
				errorMessage.SetContext(commandPhoto);
				if(!errorMessage.getErrorMessage(commandPhoto))
				{
					Log.i("ResultCode", "PV/TranPho5");
					return -1;
				}
				else
				{
					// The looked-up message is left under errorMessageKey for the state chosen by
					// "fail". A failed lookup of that transition returns -1.
					stateData.setData("errorMessageKey", commandPhoto.getData("ResultMessage"));
					int return_code = this.getNextState(parseCommand, "fail", stateData);
					if(return_code == -1)
					{
						Log.i("ResultCode", "PV/TranPho6");
						return -1;
					}
				}
			}
			else
			{
				String uiText = "";
				// A non-empty message from the network layer is shown as is; only when it is null
				// or empty is a message looked up for stage PV/TranPho.
				if(commandPhoto.getData("net_operation_result_msg") != null && 
				  !((String)commandPhoto.getData("net_operation_result_msg")).equalsIgnoreCase(""))
				{
					uiText = (String)commandPhoto.getData("net_operation_result_msg");
				}
				else
				{
					commandPhoto.setData("StageID", "PV/TranPho");
					ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
					Context applicationContext = SurviveValidationApplication.getInstance();
					commandPhoto.setData("Context", applicationContext);
					errorMessage.SetContext(commandPhoto);
					if(!errorMessage.getErrorMessage(commandPhoto))
					{
						Log.i("ResultCode", "PV/TranPho4");
						return -1;
					}
					else
					{
						uiText = (String)commandPhoto.getData("ResultMessage");
					}
				}
			
				//把错误提示添加到配置文件提供的UI模板中，更新到界面上。
				uiText = String.format((String)ui01_1.getData("UIText"), validate_count, uiText);
				ui01_1.setData("UIText", uiText);
				stateUpdateUI.updateStateUI(ui01_1);
				
				SoundUtils.play(308);
				
				//根据配置文件跳转到相应阶段。
				int return_code = this.getNextState(parseCommand, "specialFail", stateData);
				if(return_code == -1)
				{
					Log.i("ResultCode", "PV/TranPho6");
					return -1;
				}
			}
		}
		else
		{
			//网络交互成功。
			GlobalData.getInstance().setGlobalDataMap("SurviveResult", true);
			Command ui01 = (Command)((Command)parseCommand.getData("UI01")).clone();
			String uiText = (String)ui01.getData("UIText");
			uiText = String.format(uiText, validate_count, commandPhoto.getData("ResultMessage"));
			ui01.setData("UIText", uiText);
			stateUpdateUI.updateStateUI(ui01);
			
			Command ui03 = (Command)((Command)parseCommand.getData("UI03")).clone();
			stateUpdateUI.updateStateUI(ui03);
			
			int return_code = this.getNextState(parseCommand, "success", stateData);
			// Sound 301 plays after the transition is looked up and before its result is checked,
			// so it plays on both outcomes.
			SoundUtils.play(301);
			if(return_code == -1)
			{
				Log.i("ResultCode", "PV/TranPho6");
				return -1;
			}
		}
		
        return 0;
    }
}
