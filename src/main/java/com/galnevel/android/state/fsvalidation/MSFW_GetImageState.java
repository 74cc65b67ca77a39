/*
 * Captures a fingerprint image like GetImageState, with two steps added before the capture. When
 * FSValidationConstants.VALIDATION_TAB is false, it blocks on the GlobalData instance's monitor
 * until the tab sets it again. If the UI01 template exists, it shows any message left under
 * errorMessageKey in the state data, such as one stored by an earlier failed capture. The capture
 * then uses the IFSOperation from GlobalData and maps the result to success, specialFail or fail,
 * logging the stage ID whenever the index is -1.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

/**
 * 指纹图像获取类。
 * </p>此类获取指纹图像
 */

public class MSFW_GetImageState extends BaseState {
	
	/**
	 * 执行调用函数。
	 * 
	 * @param istatedata
	 *            数据交互接口
	 * @param istateDialog
	 *            对话框接口
	 * @return 相应的下一个状态的索引值。 -1 代表失败
	 */
	@Override
	public int execute(IStateData istatedata, IStateUpdateUI istateDialog) {
		int next_state = -1;
		/*--------------------------------------------------------------
		/* 获取命令数据
		/*--------------------------------------------------------------*/
		if (!getStateCommand(istatedata, "MSFW_GetImageState"))
		{
			Log.i("ResultCode", "FSV/MSFW_GetImage");
			return -1;
		}
		// With VALIDATION_TAB true the state runs at once; otherwise it waits on
		// GlobalData.getInstance() until the tab sets the flag again, and an interrupt returns -1.
		if (!FSValidationConstants.VALIDATION_TAB) {
			// 等待上一个状态执行完毕的通知
			synchronized (GlobalData.getInstance()) {
				try {
					while (!FSValidationConstants.VALIDATION_TAB) {
						GlobalData.getInstance().wait();
					}
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					Log.i("ResultCode", "FSV/MSFW_GetImage");
					return -1;
				}
			}
		}
		/*-----------------------------------------------------------
		/* 在界面中显示信息时使用
		/*-----------------------------------------------------------*/
		if (this.parseCommand.getData("UI01") != null) {
			Command uiCommand01 = (Command) ((Command) this.parseCommand
					.getData("UI01")).clone();
			// Only a non-null errorMessageKey is shown; this state never clears it, so unless
			// something else does, each later run shows the same text again.
			if (istatedata.getData("errorMessageKey") != null) {
				uiCommand01.setData("UIText", (String) istatedata
						.getData("errorMessageKey"));
				istateDialog.updateStateUI(uiCommand01);

			}
		}
		/*--------------------------------------------------------------
		/* 获取指纹功能接口
		/*------------------------------------------------------------*/
		IFSOperation fsOperation = (IFSOperation)  GlobalData.getInstance().getValue("IFSOperation");
		if (fsOperation == null) {
			Log.i("ResultCode", "FSV/MSFW_GetImage");
			return -1;
		}
		/*---------------------------------------------------------------
		/* 构建指纹图像获取命令
		/*--------------------------------------------------------------*/
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", "GetImage");
		/*------------------------------------------------------------------------
		/* 调用指纹功能接口
		/*------------------------------------------------------------------------*/
		if (!fsOperation.fsOperation(command)) {
			// ResultCode is read only when the capture call returns false.
			int resultcode = (Integer) command.getData("ResultCode");
			//判断是否获取不到指纹图像
			if(resultcode == 11029 && ((Integer)command.getData("FPSOperationResult") == 2 || 
					(Integer)command.getData("FPSOperationResult") == 3))
			{
				// Same rule as GetImageState: 11029 with FPSOperationResult 2 or 3 takes
				// specialFail without the error handler, and FPSOperationResult is only read when
				// the code is 11029.
				next_state = getNextState(parseCommand, "specialFail", istatedata);
				if(next_state == -1) Log.i("ResultCode", "FSV/MSFW_GetImage");
				return next_state;
			}
			//调用全局异常错误处理接口
			command.setData("StageID", "FSV/MSFW_GetImage");
			ErrorMessage iErrorMessage = ErrorMessageFactory.newInstance(); 
			command.setData("Context", SurviveValidationApplication.getInstance()); 
			iErrorMessage.SetContext(command);
			if(iErrorMessage.getErrorMessage(command))
			{
				// The message stored here is what the UI01 step shows on a later run of this
				// state.
				istatedata.setData("errorMessageKey", command.getData("ResultMessage"));
				next_state = getNextState(parseCommand, "fail", istatedata);
				if(next_state == -1) Log.i("ResultCode", "FSV/MSFW_GetImage");
				return next_state;
			}
			else 
			{
				Log.i("ResultCode", "FSV/MSFW_GetImage");
				return -1;
			}
		}
		next_state = getNextState(parseCommand, "success", istatedata);
		if(next_state == -1) Log.i("ResultCode", "FSV/MSFW_GetImage");
		return next_state;
	}
}
