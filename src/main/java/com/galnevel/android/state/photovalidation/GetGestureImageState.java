/*
 * Shows the gesture image that the user must perform for the action number and version held in
 * stateData. The private ActionFileDir caches one file per action, named actionNum-versionNum.jpg,
 * and a SharedPreferences file maps each action number to its cached version. compareFile checks
 * that map and purges stale entries. On a miss, requestImageAgain fetches the image over the
 * stored network operation, the file and the preference entry are written, and the image is shown
 * from the received bytes. On a hit, the image is decoded from the file.
 */
package com.galnevel.android.state.photovalidation;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.BitmapUtils;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 获取活体验证的手势图片
 * 获取的图片保存的文件名称为actionNum-versionNum.jpg
 * sharedpreference 中 actionNum作为key，versionNum作为value
 * 缓存中没有对应版本的文件时，需要重新下载。
 * 
 */
public class GetGestureImageState extends BaseState {
	private String extensionName = ".jpg";						//文件扩展名
	/**
	 * Return codes of requestImageAgain. fail means errorMessageKey is already set and the fail
	 * transition follows. error ends the state with -1.
	 */
	private int success = 0, fail = -1, error = 1;		//执行成功；跳转一下；中断，出错，结束
	/**
	 * Used as ResultMessage when the reply names a different action or version from the one
	 * requested.
	 */
	private String errorMsg = "请求动作图像失败";		//错误提示
	/**
	 * Name of the preferences file that maps each action to its version. It is read from
	 * GlobalData once, when the state object is built.
	 */
	final String PREFS_NAME = (String)GlobalData
			.getInstance().getValue("SurviveValidation");
	/**
	 * Refilled from actionMsg on each execute. It is shown beside the image in both the cached
	 * path and the downloaded path.
	 */
	String msg = "";									//存储actionMsg的值
	
	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {
		int result = 0;
		if (!getStateCommand(stateData, "GetGestureImageState")) {
			Log.i("ResultCode", "PV/GesImg1");
			return -1;
		}
		
		//初始化
		msg = (String) stateData.getData("actionMsg");
		
		//动作图片，显示等待
		Command uiUpdate = (Command) parseCommand.getData("UI04");
		uiUpdate = (Command) uiUpdate.clone();
		stateUpdateUI.updateStateUI(uiUpdate);
		
		//获取动作传回的动作号信息，获取要对比文件的文件名称
		String preActionMessage = String.valueOf(stateData.getData("actionNum"));
		
		// 获取版本序号
		String preVersionMessage = String.valueOf(stateData.getData("versionNum"));
		
		//组合文件名称
		String actionImageFileName = preActionMessage + "-" + preVersionMessage + extensionName;
		
		//对比文件
		if(!compareFile(preActionMessage, preVersionMessage)) {
			//缓存没有文件，向服务器联网获取
			
			//重新取图片
			Command getImageCommand = CommandFactory.newInstance();
			// The network call writes its reply into getImageCommand, so the rest of this branch
			// reads action_msg, version_msg and action_image from it.
			int resultCode = requestImageAgain(stateData, getImageCommand);
			
			if(resultCode == error) {
				Log.i("ResultCode", "PV/GesImg2");
				return -1;
			}else if(resultCode == fail) {
				//跳转
				resultCode = getNextState(parseCommand, "fail", stateData);
				if (resultCode == -1) {
					Log.i("ResultCode", "PV/GesImg6");
				}
				// Returns the fail transition's result, -1 when it is missing.
				return resultCode;
			}
			
			// 比较是否是对应的
			if(preActionMessage.equals(String.valueOf(getImageCommand.getData("action_msg")))
					&& preVersionMessage.equals(String.valueOf(getImageCommand.getData("version_msg")))) {
				// 生成图片文件名称
				File path = SurviveValidationApplication.getInstance().getDir("ActionFileDir", Context.MODE_PRIVATE);
				File actionImageFile = new File(path, actionImageFileName);
				
				// 保存图片
				try {
					// An existing file with this name is not recreated; the stream below
					// overwrites its contents.
					if(!actionImageFile.exists()) {
						actionImageFile.createNewFile();
					}
					// With ownerOnly set to true, these calls grant write and read access to
					// the owner only.
					actionImageFile.setWritable(true, true);
					actionImageFile.setReadable(true, true);
					
					// 保存配置信息到sharedPreference
					addFileInfo(String.valueOf(getImageCommand.getData("action_msg"))
							, String.valueOf(getImageCommand.getData("version_msg")));
					
					// The preference entry is written before the bytes. If an IOException occurs,
					// the catch removes both the file and the entry, so the map never points at a
					// half-written file.
					FileOutputStream outputStream = new FileOutputStream(actionImageFile);
					try {
						outputStream.write((byte[])getImageCommand.getData("action_image"));
					} finally {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// 如果保存失败,删除掉文件
					if(actionImageFile.exists()) {
						actionImageFile.delete();
						// 删除掉sharedpreference
						deleteShare(String.valueOf(getImageCommand.getData("action_msg")));
					}
				}			
			} else {
				//记录 ErrorMessage
				getImageCommand.setData("ResultMessage", errorMsg);
				// getErrorMsg resolves the message into errorMessageKey. If no message is found,
				// the state stops with -1.
				if(getErrorMsg(getImageCommand, "PV/GesImg", SurviveValidationApplication.getInstance(), stateData)) {
					// 跳转
					resultCode = getNextState(parseCommand, "fail", stateData);
					if (resultCode == -1) {
						Log.i("ResultCode", "PV/GesImg3");
					}
					return resultCode;
				}else {
					Log.i("ResultCode", "PV/GesImg4");
					return -1;
				}
			}
			
			// 组成UI的字符串，显示提示
			Command uiCom = (Command) parseCommand.getData("UI01");
			uiCom = (Command) uiCom.clone();
			String tipString = (String) uiCom.getData("UIText");
			// The template's placeholder receives ResultMessage from the reply.
			tipString = String.format(tipString, getImageCommand.getData("ResultMessage"));
			uiCom.setData("UIText", tipString);
			
			//显示动作标号
			uiCom.setData("actionMsg", msg);
			stateUpdateUI.updateStateUI(uiCom);
			
			// 显示动作图像
			Bitmap bitmap = BitmapUtils.bytesToBitmap((byte[]) getImageCommand.getData("action_image"));
			Command uiCom2 = (Command) parseCommand.getData("UI02");
			uiCom2 = (Command) uiCom2.clone();
			uiCom2.setData("UIImage", bitmap);	
			stateUpdateUI.updateStateUI(uiCom2);
			
			Command uiCom3 = (Command) parseCommand.getData("UI03");
			uiCom3 = (Command) uiCom3.clone();
			stateUpdateUI.updateStateUI(uiCom3);
		} else {		
			// 获取要显示图片的提示信息
			Command uiCom = (Command) parseCommand.getData("UI01");
			uiCom = (Command) uiCom.clone();	
			String uiTextString = (String) uiCom.getData("UIText");
			
			// 显示图片提示
			String tip = String.format(uiTextString, msg);
			uiCom.setData("UIText", tip);		
			uiCom.setData("actionMsg", msg);
			stateUpdateUI.updateStateUI(uiCom);
			
			//获取动作图片
			File path = SurviveValidationApplication.getInstance().getDir("ActionFileDir", Context.MODE_PRIVATE);
			File actionImageFile = new File(path, actionImageFileName);
			// decodeFile returns null for a missing or unreadable file, and that null is passed to
			// the UI unchanged.
			Bitmap bitmap = BitmapFactory.decodeFile(actionImageFile.getAbsolutePath());
			
			// 显示图片
			Command uiCom2 = (Command) parseCommand.getData("UI02");
			uiCom2 = (Command) uiCom2.clone();
			uiCom2.setData("UIImage", bitmap);
			stateUpdateUI.updateStateUI(uiCom2);
			
			Command uiCom3 = (Command) parseCommand.getData("UI03");
			uiCom3 = (Command) uiCom3.clone();
			stateUpdateUI.updateStateUI(uiCom3);
		}
		
		//跳转
		result = getNextState(parseCommand, "success", stateData);
		if (result == -1) {
			Log.i("ResultCode", "PV/GesImg7");
		}
		return result;
	}

	/**
	 * 重新获取动作图片信息
	 * @param stateData
	 * @param getImageCommand
	 * @return 0表示成功， fail表示失败，并且已经设置结果信息， error表示中断，错误
	 */
	private int requestImageAgain(IStateData stateData, Command getImageCommand) {
		// Sends GETACTIONIMAGE with the person's name, ID and device ID from GlobalData and leaves
		// the reply in getImageCommand. On failure, ErrorMessage resolves a message for stage
		// PV/GesImg and the method returns fail, or error if no message is found. This happens
		// when ResultCode is not 29000, or when it is 29000 but the server gave no text. When the
		// code is 29000 and the server text is non-empty, that text is stored in errorMessageKey
		// and the method continues as if it had succeeded.
		INetOperation netOperation = (INetOperation) stateData
		.getData("PhotoNetOperation");
		if (netOperation == null) {
			Log.i("ResultCode", "PV/GesImg8");
			return error;
		}
		
		getImageCommand.setData("CommandID", "GETACTIONIMAGE");
		getImageCommand.setData("name", GlobalData.getInstance().getValue("PersonName"));
		getImageCommand.setData("id",  GlobalData.getInstance().getValue("PersonID"));
		getImageCommand.setData("device_id",  GlobalData.getInstance().getValue("DeviceId"));
		
		if(!netOperation.netOperation(getImageCommand)) {
			// 记录 ErrorMessage
			if (((Integer) getImageCommand.getData("ResultCode")).intValue() != 29000) {
				// 记录 ErrorMessage
				getImageCommand.setData("StageID", "PV/GesImg");
				ErrorMessage em = ErrorMessageFactory.newInstance();
				getImageCommand.setData("Context", SurviveValidationApplication.getInstance());
				em.SetContext(getImageCommand);
				if (em.getErrorMessage(getImageCommand)) {
					stateData.setData("errorMessageKey", getImageCommand.getData("ResultMessage"));
				}else {
					return error;
				}
				// 转到错误提示
				return fail;
			}
		
			// 如果是网络错误 ,如果有服务器的消息,就提示服务器返回的消息
			if(getImageCommand.getData("net_operation_result_msg") == null || 
					((String)getImageCommand.getData("net_operation_result_msg")).equalsIgnoreCase("")) {
					// 记录 ErrorMessage
					getImageCommand.setData("StageID", "PV/GesImg");
					ErrorMessage em = ErrorMessageFactory.newInstance();
					getImageCommand.setData("Context", SurviveValidationApplication.getInstance());
					em.SetContext(getImageCommand);
					if (em.getErrorMessage(getImageCommand)) {
						stateData.setData("errorMessageKey", getImageCommand.getData("ResultMessage"));
					}else {
						return error;
					}
					
					return fail;
				}		
			stateData.setData("errorMessageKey", getImageCommand.getData("net_operation_result_msg"));
		}
		
		//获取randomID号
		Object randomID = getImageCommand.getData("random_id");
		// When present, random_id is kept as randomId, which the photo transfer state sends along
		// with the photo.
		if(randomID != null) {
			stateData.setData("randomId", randomID);
		}
		
		return success;
	}
	
	/**
	 * 比较是否已经缓存 此文件，没有就删除
	 * @param actionMessage 动作号
	 * @param versionMessage 版本号
	 * @return true：有这个缓存文件;false:没有此缓存文件
	 */
	private boolean compareFile(String actionMessage, String versionMessage) {
		// Returns a hit only when the stored version equals the requested one. Example: action 3
		// is cached as version 1 and version 2 is asked for. File 3-1.jpg and the entry for 3 are
		// removed, and the method returns false. With no entry at all, nothing is removed.
		boolean result = false;
		//获取配置信息
		String preversionString = getFileInfo(actionMessage);
		if(preversionString != null) {
			if(preversionString.equals(versionMessage)) {
				result = true;
			}else {
				//清除配置信息
				String preFileNameString = actionMessage + "-" + preversionString + extensionName;
				deleteFile(preFileNameString);
				
				deleteShare(actionMessage);
			}
		} 
	
		return result;
	}
	
	/**
	 * 删除文件
	 * @param preFileNameString 文件名称
	 */
	private void deleteFile(String preFileNameString) {
		File path = SurviveValidationApplication.getInstance().getDir("ActionFileDir", Context.MODE_PRIVATE);
		File actionImageFile = new File(path, preFileNameString);
		actionImageFile.delete();
	}

	/**
	 * 获取对应动作的配置信息
	 * @param actionMessage 动作号
	 * @return 获取动作对应的sharedPreference中的value值，string形式；
	 */
	private String getFileInfo(String actionMessage) {
		SharedPreferences prefs = SurviveValidationApplication.getInstance()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);		
	    // Returns null when the action has never been cached or its entry was removed.
	    String versionString = prefs.getString(actionMessage, null);//如果没有等于actionMessage的值，返回null
	    
	    return versionString;
	}
	
	/**
	 * 添加对应的配置信息
	 * @param actionMessage 动作号
	 * @param versionMessage 版本
	 */
	private void addFileInfo(String actionMessage, String versionMessage) {
		SharedPreferences prefs = SurviveValidationApplication.getInstance()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(actionMessage, versionMessage);
		// commit writes the change at once and blocks until it is stored.
		editor.commit();
	}
	
	/**
	 * Removes one action's version entry, so the next compareFile call treats that action as a
	 * miss.
	 */
	private void deleteShare(String actionMessage) {
		SharedPreferences prefs = SurviveValidationApplication.getInstance()
				.getSharedPreferences(PREFS_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(actionMessage);
		editor.commit();
	}
	
	/**
	 * 获取错误提示
	 * 
	 * @param command
	 * @return
	 */
	private boolean getErrorMsg(Command command, String StageID,
			Context context, IStateData stateData) {

		// Runs the same lookup as requestImageAgain: the stage and Context are put into the
		// command before ErrorMessage reads it. On false, stateData is left untouched.
		command.setData("StageID", StageID);
		ErrorMessage em = ErrorMessageFactory.newInstance();
		command.setData("Context", context);
		em.SetContext(command);
		if (!em.getErrorMessage(command)) {
			return false;
		}
		// 取得错误提示
		stateData.setData("errorMessageKey",
				command.getData("ResultMessage"));

		return true;
	}
}
