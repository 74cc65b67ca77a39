/*
 * Uploads the captured photo for the liveness check and shows the outcome. It counts the attempt
 * in ValidationCount and waits on the GlobalData instance until a photo is marked ready. It
 * then sends TRANSFERPHOTO with the name and ID, the randomId saved by the gesture image state,
 * and FaceDetectConstants.photoData as the single image. On failure it shows a message with the
 * attempt count, plays a sound and takes specialFail, or takes fail directly when ResultCode is
 * not 29000. On success it shows the server's message and takes success.
 */
package com.galnevel.android.state.photovalidation;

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

/**
 * 将图片上传至后台，进行活体判定。
 * 返回结果
 */
public class GetGestureTransferPhotoState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {
		int result = 0;
		if (!getStateCommand(stateData, "GetGestureTransferPhotoState")) {
			Log.i("ResultCode", "PV/GesTranPho1");
			return -1;
		}
		
		// ValidationCount must already be an Integer in stateData. It is raised before the wait,
		// so a stored 0 shows as attempt 1.
		int validationCount = (Integer)stateData.getData("ValidationCount");
		validationCount++;
		stateData.setData("ValidationCount", validationCount);
		
		synchronized (GlobalData.getInstance()) {
			try {
				// Waits until the face-detection surface has marked a photo ready, and clears the
				// mark. An interrupt returns 0 with no upload and no next state chosen.
				while (!FaceDetectConstants.photoReady) {
					GlobalData.getInstance().wait();
				}
				FaceDetectConstants.photoReady = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.i("ResultCode", "PV/GesTranPho2");
				return result;
			}
		}
		
		//UI显示剪裁的图片
		Command dialog = (Command) parseCommand.getData("UI02");
		dialog = (Command) dialog.clone();
		stateUpdateUI.updateStateUI(dialog);
		
		// 动作图片，显示等待
		Command uiUpdate = (Command) parseCommand.getData("UI04");
		uiUpdate = (Command) uiUpdate.clone();
		uiUpdate.setData("UIText", " ");
		stateUpdateUI.updateStateUI(uiUpdate);
		
		INetOperation photoNetOperation = (INetOperation) stateData
				.getData("PhotoNetOperation");
		
		if (photoNetOperation == null) {
			Log.i("ResultCode", "PV/GesTranPho3");
			return -1;
		}
		
		Command netOperation = CommandFactory.newInstance();
		netOperation.setData("CommandID", "TRANSFERPHOTO");
		netOperation.setData("name", GlobalData.getInstance().getValue(
				"PersonName"));
		netOperation.setData("id", GlobalData.getInstance().getValue(
				"PersonID"));
		netOperation.setData("random_id", stateData
				.getData("randomId"));
		netOperation.setData("image_count", 1);
		// The image is read from a shared static field, so it must be set before it is marked
		// ready for the wait above.
		netOperation.setData("image_num_base1", FaceDetectConstants.photoData);
		
		// 如果验证未通过
		if (!photoNetOperation.netOperation(netOperation)) {
			//失败提示
			Command uiCom = (Command) parseCommand.getData("UI01");
			uiCom = (Command) uiCom.clone();
			
			//获取提示信息
			String tipString;
			// For codes other than 29000, the message display, red light and sound are skipped.
			// The state goes straight to fail once errorMessageKey is set.
			if (((Integer) netOperation.getData("ResultCode")).intValue() != 29000) {
				// 记录 ErrorMessage
				netOperation.setData("StageID", "PV/GesTranPho");
				ErrorMessage em = ErrorMessageFactory.newInstance();
				netOperation.setData("Context", SurviveValidationApplication.getInstance());
				em.SetContext(netOperation);
				if (em.getErrorMessage(netOperation)) {
					stateData.setData("errorMessageKey", netOperation.getData("ResultMessage"));
				}else {
					Log.i("ResultCode", "PV/GesTranPho5");
					return -1;
				}
				
				// 转到错误提示
				if (getNextState(parseCommand, "fail", stateData) == -1) {
					Log.i("ResultCode", "PV/GesTranPho6");
					return -1;
				}
				return 0;
			}
			
			//对于网络错误 ,如果有服务器的消息,就提示服务器返回的消息，否则提示默认消息
			if(netOperation.getData("net_operation_result_msg") != null && 
					!((String)netOperation.getData("net_operation_result_msg")).equalsIgnoreCase("")) {
				// The server text is shown but, unlike the fallback below, it is not stored in
				// errorMessageKey.
				tipString = (String) netOperation.getData("net_operation_result_msg");
			}else{
				// 记录 ErrorMessage
				netOperation.setData("StageID", "PV/GesTranPho");
				ErrorMessage em = ErrorMessageFactory.newInstance();
				netOperation.setData("Context", SurviveValidationApplication.getInstance());
				em.SetContext(netOperation);
				if (em.getErrorMessage(netOperation)) {
					stateData.setData("errorMessageKey", netOperation.getData("ResultMessage"));
					tipString = (String) netOperation.getData("ResultMessage");
				}else {
					Log.i("ResultCode", "PV/GesTranPho4");
					return -1;
				}
			}
			
			//显示
			tipString = String.format((String) uiCom.getData("UIText"),validationCount,tipString);
			uiCom.setData("UIText", tipString);
			stateUpdateUI.updateStateUI(uiCom);
			
			//展示红灯
			Command uiCom2 = (Command) parseCommand.getData("UI03");
			uiCom2 = (Command) uiCom2.clone();	
			stateUpdateUI.updateStateUI(uiCom2);
			
			//失败语音提示
			SoundUtils.play(308);
			
			//跳转
			result = getNextState(parseCommand, "specialFail", stateData);
			if (result == -1) {
				Log.i("ResultCode", "PV/GesTranPho6");
				return -1;
			}

			return 0;
		}
		
		//成功提示
		Command uiCom = (Command) parseCommand.getData("UI01");
		uiCom = (Command) uiCom.clone();
		String tipString = (String) uiCom.getData("UIText");
		// The same count-then-message order is used, here with the server's ResultMessage from a
		// passed check.
		tipString = String.format(tipString, validationCount,
				netOperation.getData("ResultMessage"));
		uiCom.setData("UIText", tipString);
		stateUpdateUI.updateStateUI(uiCom);
		
		//消除动画
		//动作图片，显示等待
		Command uiUD = (Command) parseCommand.getData("UI04");
		uiUD = (Command) uiUD.clone();
		uiUD.setData("UIText", " ");
		stateUpdateUI.updateStateUI(uiUD);
		
		//成功语音提示
		SoundUtils.play(301);
		
		//跳转
		result = getNextState(parseCommand, "success", stateData);
		if (result == -1) {
			Log.i("ResultCode", "PV/GesTranPho6");
			return -1;
		}

		return 0;
	}

}
