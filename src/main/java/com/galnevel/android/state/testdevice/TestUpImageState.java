/*
 * Uploads a fingerprint image from the scanner held in GlobalData and shows it in the self-test.
 * An UpImage command returns raw grayscale bytes under FPSUpImage_Result, and drawBitmap turns
 * them into a 256 by 288 bitmap. Dialog02 is shown first, then the bitmap is attached to Dialog01.
 * A missing scanner or a failed upload goes to fail without showing any dialog.
 */
package com.galnevel.android.state.testdevice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class TestUpImageState extends BaseState {
	/*
	 * 图像的宽度
	 */
	private final int IMAGEWIDTH = 256;
	/*
	 * 图像的高度
	 */
	private final int IMAGEHEIGHT = 288;

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		int retVal = -1;

		if (!getStateCommand(stateData, TestConstants.STATE_ID_TEST_UPIMAGE)) {
			// 获取状态指令失败
			Log.i("ResultCode", TestConstants.TEST_PROCESS);

			return retVal;
		} else {
			// 指纹仪对象保存在全局数据中
			IFSOperation verifyFinger = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");

			// 指纹仪对象为空
			if (verifyFinger == null) {
				retVal = getNextState(parseCommand, "fail", stateData);
				return retVal;
			}

			// 上传指纹图像
			Command verifyFingerCmd = CommandFactory.newInstance();
			verifyFingerCmd.setData("CommandID", "UpImage");
			if (verifyFinger != null && verifyFinger.fsOperation(verifyFingerCmd) == true) {
				// 获取图像，显示在界面上

				// 获取指纹图像
				byte[] fingerImage = (byte[]) verifyFingerCmd.getData("FPSUpImage_Result");
				// 灰度数据转换为位图
				Bitmap bitmap = this.drawBitmap(fingerImage);
				// 显示状态语句，待检测语句
				Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog02")).clone();
				stateUI.updateStateDialog(dialogCommand);
				// 显示图像的Dialog
				dialogCommand = (Command) ((Command) parseCommand.getData("Dialog01")).clone();
				dialogCommand.setData("DialogImage", bitmap);
				stateUI.updateStateDialog(dialogCommand);

				retVal = getNextState(parseCommand, "success", stateData);
				return retVal;
			} else {
				retVal = getNextState(parseCommand, "fail", stateData);
				return retVal;
			}

		}
	}

	/**
	 * 将指纹仪给出的按行存储的灰度图像数据绘制为位图
	 * 
	 * @param fingerImage
	 *            指纹图像
	 */
	private Bitmap drawBitmap(byte[] fingerImage) {

		// 灰度数据转换为位图
		Canvas canvas = new Canvas();

		Bitmap image = Bitmap.createBitmap(IMAGEWIDTH, IMAGEHEIGHT, Bitmap.Config.ARGB_8888);

		canvas.setBitmap(image);
		Paint paint = new Paint();
		for (int y = 0; y < IMAGEHEIGHT; y++) {
			for (int x = 0; x < IMAGEWIDTH; x++) {
				// Pixels are read row by row at index y * 256 + x, so pixel (3, 2) comes from byte
				// 515. Masking with 0xff turns the signed byte -1 into 255 (white) instead of a
				// negative channel value.
				int gray = 0xff & fingerImage[y * IMAGEWIDTH + x];
				paint.setARGB(0xFF, gray, gray, gray);
				canvas.drawPoint(x, y, paint);
			}
		}
		return image;
	}

}
