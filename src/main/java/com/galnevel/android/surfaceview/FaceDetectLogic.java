/*
 * Runs a camera-preview face check in two per-frame modes: a liveness check that asks the user for
 * three random head poses, and a photo check that keeps the most confident frontal frame as a
 * JPEG. One shared instance holds counters and flags across preview callbacks, so livingDetect or
 * photoDetect must be called once per preview frame with the same IStateData and callback. A
 * countdown timer announces the start and then sets faceStartLivingKey, which switches
 * livingDetect from drawing a face box to checking poses. Results leave as Command objects:
 * CommandID 0 for countdown prompts, 1 for success, 2 for failure and 3 for the next pose. initSDK
 * and initCamera prepare the engine and camera before frames arrive, and resetCamera and
 * releaseSDK tear them down.
 */
package com.galnevel.android.surfaceview;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.ISurfaceViewResult;
import com.galnevel.android.surfaceview.HWFacePoseLib.eRrofileRule;
import com.galnevel.globaldata.GlobalData;

import java.io.IOException;
import java.util.List;

/**
 * 人脸识别逻辑处理类
 * 
 */
public class FaceDetectLogic {
	/**
	 * 实例对象
	 */
	private static FaceDetectLogic instance;
	
	/**
	 * 定时器
	 */
	private OrderStartTimer Timer_OrderStart;
	
	/**
	 * 注册检测标志
	 */
	private boolean mbRegisterDetect = false;
	
	/**
	 * 帧计数器
	 */
	private int numfarme = 0;

	/**
	 * 成功帧计数器
	 */
	private int nLiveSuccessFrmCount = 0;
	
	/**
	 * 动作
	 */
	private eRrofileRule[] eRroRule = new eRrofileRule[1];
	
	/**
	 * 显示计数器
	 */
	private int nShowOrder = 0;
	
	/**
	 * 检测失败计数器
	 */
	private int nFalseCount = 0;
	
	/**
	 * 动作检测成功标志
	 */
	private boolean nShowState = false;

	/**
	 * 可信度
	 */
	private int nConfidence = 0;

	/**
	 * 屏幕镜像
	 */
	private boolean bSreenMirror = true;

	/**
	 * 随机动作顺序
	 */
	private int[] iPoseOrder = new int[3];

	/**
	 * 拍照检测计数器
	 */
	private int photoDetectCount = 0;

	/**
	 * Creates the shared instance lazily without synchronization; every caller gets the same
	 * counters and flags.
	 */
	public static FaceDetectLogic getInstance() {
		if (instance == null) {
			instance = new FaceDetectLogic();
		}
		return instance;
	}

	/**
	 * 初始化相机
	 * 
	 * @param mCamera
	 * @return
	 * @throws IOException
	 */
	@SuppressLint("NewApi")
	public Camera initCamera(Camera mCamera) throws IOException {

		if (mCamera == null) {
			mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
		}
		if (mCamera != null) {
			Camera.Parameters parameter = mCamera.getParameters(); // 获取默认参数定义
			parameter.setPictureFormat(PixelFormat.JPEG); // 设置类型为JPEG图片
			// 分辨率有效时才设置
			if (FaceDetectConstants.PIXEL_WIDTH > 0
					&& FaceDetectConstants.PIXEL_HEIGHT > 0) {
				// Picture and preview both use PIXEL_WIDTH x PIXEL_HEIGHT, which the frame
				// handlers and the box scaling assume is the size of every preview buffer.
				parameter.setPictureSize(FaceDetectConstants.PIXEL_WIDTH,
						FaceDetectConstants.PIXEL_HEIGHT); // 设置照片分辨率
				parameter.setPreviewSize(FaceDetectConstants.PIXEL_WIDTH,
						FaceDetectConstants.PIXEL_HEIGHT); // 设置预览分辨率
			}

			parameter.setJpegQuality(97); // 设置照片质量
			/** 设置50hz抗频闪 **/
			List<String> antibanding_list = parameter.getSupportedAntibanding();
			if (antibanding_list != null) {
				// Only a mode the camera reports as supported is applied; when "50hz" is not
				// listed, the camera keeps its default antibanding.
				for (int i = 0; i < antibanding_list.size(); ++i) {
					if (antibanding_list.get(i).equals("50hz")) {
						parameter.setAntibanding("50hz");
					}
				}
			}

			List<String> SupportedWhiteBalance = parameter
					.getSupportedWhiteBalance();
			/** 设置自动白平衡 **/
			if (SupportedWhiteBalance != null && SupportedWhiteBalance.size() > 0) {
				// Same pattern as antibanding: "auto" is set only if listed, otherwise the default
				// white balance stays.
				for (int i = 0; i < SupportedWhiteBalance.size(); i++) {
					if (SupportedWhiteBalance.get(i).equals("auto")) {
						parameter.setWhiteBalance("auto");
					}
				}
			}
			// None of the values above take effect until this call.
			mCamera.setParameters(parameter);
			/** 设置显示角度 **/
			mCamera.setDisplayOrientation(0);
		} else
			mCamera = null;
		return mCamera;
	}

	/**
	 * 初始化引擎
	 * 
	 * @return
	 */
	public boolean initSDK() {
		// The flag in FaceDetectConstants makes repeat calls cheap; a result other than 1 leaves
		// it false, so the next call tries the engine again.
		if (FaceDetectConstants.mbInited == false) {
			if (HWFacePoseLib.InitFaceEngine() == 1) {
				FaceDetectConstants.mbInited = true;
			} else
				FaceDetectConstants.mbInited = false;
		}
		return FaceDetectConstants.mbInited;		
	}

	/**
	 * 活体检测开始计时器
	 * 
	 * @param mResultCallback
	 * @param iData
	 */
	public void startFaceDetectTime(ISurfaceViewResult mResultCallback, IStateData iData) {
		// Each call builds a fresh timer without cancelling an earlier one, so stopFaceDetectTime
		// should run first or two countdowns will drive the same callback.
		Timer_OrderStart = new OrderStartTimer(FaceDetectConstants.millisInFuture, FaceDetectConstants.countDownInterval); // 参数依次为总时长,计时的间隔时间
		Timer_OrderStart.setiData(iData);
		Timer_OrderStart.setmResultCallback(mResultCallback);
		Timer_OrderStart.start();
	}

	/**
	 * 设置计时器停止
	 */
	public void stopFaceDetectTime(){
		if(Timer_OrderStart != null){
			Timer_OrderStart.cancel();
		}
	}

	/**
	 * 释放引擎
	 */
	public void releaseSDK() {
		// Clearing the flag makes a later initSDK initialize the engine again.
		HWFacePoseLib.ReleaseFaceEngine();
		FaceDetectConstants.mbInited = false;
	}

	/**
	 * 重置相机
	 * 
	 * @param mCamera
	 */
	public void resetCamera(Camera mCamera) {
		if (mCamera != null) {
			// Dropping the callback before stopping means no further frames reach livingDetect or
			// photoDetect while the camera is being released.
			mCamera.setPreviewCallback(null); // ！！这个必须在前，不然退出出错
			mCamera.stopPreview();
			mCamera.release();
		}
	}

	/**
	 * 活体检测算法
	 * 
	 * @param data
	 * @param mface_surfaceHolder
	 * @param iData
	 * @param mResultCallback
	 */
	public void livingDetect(byte[] data, SurfaceHolder mface_surfaceHolder, IStateData iData, ISurfaceViewResult mResultCallback) {
		// A null canvas skips the frame entirely, and numfarme does not advance. Only every
		// FrameDetect-th locked frame is analysed, e.g. FrameDetect 3 analyses frames 3, 6, 9; a
		// FrameDetect of 0 would throw ArithmeticException on the modulo.
		Canvas canvas = mface_surfaceHolder.lockCanvas(null);
		if (canvas != null) {
			numfarme++;
			int retn = 0;
			int[] pos = new int[12];
			// displayOrientation is fixed at 0 here, so the switch always copies the frame
			// unchanged and width and height stay PIXEL_WIDTH x PIXEL_HEIGHT.
			int displayOrientation = 0;
			byte[] rotataedData = new byte[data.length];
			if (numfarme % ((Integer)GlobalData.getInstance().getValue("FrameDetect")) == 0) {
				int width = FaceDetectConstants.PIXEL_WIDTH;
				int height = FaceDetectConstants.PIXEL_HEIGHT;
				switch (displayOrientation) {
				case 0: {
					width = FaceDetectConstants.PIXEL_WIDTH;
					height = FaceDetectConstants.PIXEL_HEIGHT;
					System.arraycopy(data, 0, rotataedData, 0, data.length);
					break;
				}
				case 90: {
					width = FaceDetectConstants.PIXEL_HEIGHT;
					height = FaceDetectConstants.PIXEL_WIDTH;
					UtilFunc.rotateYuvData(rotataedData, data,
							FaceDetectConstants.PIXEL_WIDTH,
							FaceDetectConstants.PIXEL_HEIGHT, 1);
					break;
				}
				case 180: {
					width = FaceDetectConstants.PIXEL_WIDTH;
					height = FaceDetectConstants.PIXEL_HEIGHT;
					UtilFunc.rotateYuvData(rotataedData, data,
							FaceDetectConstants.PIXEL_WIDTH,
							FaceDetectConstants.PIXEL_HEIGHT, 2);
					break;
				}
				case 270: {
					width = FaceDetectConstants.PIXEL_HEIGHT;
					height = FaceDetectConstants.PIXEL_WIDTH;
					UtilFunc.rotateYuvData(rotataedData, data,
							FaceDetectConstants.PIXEL_WIDTH,
							FaceDetectConstants.PIXEL_HEIGHT, 0);
					break;
				}
				default:
					break;
				}

				// 人脸检测
				retn = HWFacePoseLib.FaceDetection(rotataedData, width, height,
						pos);

				// Until the countdown sets faceStartLivingKey, the overlay only shows the face box
				// and returns; the Boolean cast throws if the key holds null.
				if (!((Boolean) iData
						.getData("faceStartLivingKey"))) {
					if (canvas != null) {
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					}
					if (retn == 1) {
						canvasDrawLine(canvas, pos, mface_surfaceHolder);
					}
					mface_surfaceHolder.unlockCanvasAndPost(canvas);
					return;
				}
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// Stage one waits for a first face. A face sends pose iPoseOrder[0] as CommandID 3
				// and sets mbRegisterDetect; more than 20 consecutive analysed frames without a
				// face report failure and reset through clearFlag.
				if (nLiveSuccessFrmCount == 0 && !mbRegisterDetect) {
					if (retn == 1) {
						if (mResultCallback != null) {
							Command command = CommandFactory.newInstance();
							command.setData("CommandID", 3);
							command.setData("faceNextPoseKey", iPoseOrder[nLiveSuccessFrmCount]);
							getPoseInfo(command);
							mResultCallback.onSurfaceViewResult(command);
						}
						mbRegisterDetect = true;
						nFalseCount = 0;
					}else{
						nFalseCount ++;
						if(nFalseCount > 20){
							Command command = CommandFactory.newInstance();
							command.setData("CommandID", 2);
							command.setData("faceNextPoseSoundKey", 2);
							mResultCallback.onSurfaceViewResult(command);
							//结束动作检测，清理标志
							mface_surfaceHolder.unlockCanvasAndPost(canvas);
							clearFlag(iData);
							return;
						}
					}
				} else {
					// Stage two judges the current pose. Mismatching frames add to nFalseCount,
					// which is not reset between poses, so misses accumulate over all three; once
					// the total exceeds FalseNumTotal the whole check fails and resets.
					if (nLiveSuccessFrmCount < 3 && mbRegisterDetect) {
						if(nFalseCount >  ((Integer)GlobalData.getInstance().getValue("FalseNumTotal"))){
							mface_surfaceHolder.unlockCanvasAndPost(canvas);
							Command command = CommandFactory.newInstance();
							command.setData("CommandID", 2);
							command.setData("faceNextPoseSoundKey", 2);
							mResultCallback.onSurfaceViewResult(command);
							
							//结束动作检测，清理标志
							clearFlag(iData);
							return;
						}
						// 取人脸坐标
						FacePos facepos02 = HWFacePoseLib.GetFacePos(pos, 0);
						canvasDrawLine(canvas, pos, mface_surfaceHolder);

						if (retn == 1) {
							// 获取输入的命令
							eRrofileRule pnRst02[] = new eRrofileRule[1];
							// A null rule means the pose code has no mapping, and the frame is
							// then ignored without counting a miss.
							FaceDetectConstants.GetPoseOrder(
									iPoseOrder[nLiveSuccessFrmCount], pnRst02);
							Log.i("tag", "检测动作。。。");
							// 动作检测
							if (pnRst02[0] != null) {
								eRrofileRule[] pnRstR = { eRrofileRule.Rrofile_None };
								int nRst2 = HWFacePoseLib.JudgeFacePose(
										rotataedData, width, height,
										facepos02.leftx, facepos02.lefty,
										facepos02.rightx, facepos02.righty,
										1, pnRstR);
								Log.i("tag", "动作。。。"+pnRstR[0]);
								if (pnRstR[0] != eRrofileRule.Rrofile_None
										&& nRst2 == 1) {
									// With mirroring on, the engine's left and right are swapped
									// before comparing, so a Rrofile_Right result satisfies a
									// request for Rrofile_Left.
									if (bSreenMirror) { // 若前置摄像头则翻转左右，后置摄像头设置为fasle
										if (pnRstR[0] == eRrofileRule.Rrofile_Right)
											pnRstR[0] = eRrofileRule.Rrofile_Left;
										else if (pnRstR[0] == eRrofileRule.Rrofile_Left)
											pnRstR[0] = eRrofileRule.Rrofile_Right;
									}
									eRroRule[0] = pnRstR[0];
									if (eRroRule[0] == pnRst02[0]) {
										// A match only sets nShowState; the pose counter advances
										// later, so frames in that window are still judged and can
										// still add misses.
										nShowState = true;
										Log.i("tag", "动作成功。。。");
									} else
										nFalseCount++;
								} else
									nFalseCount++;
							}
						}
					}
				}

				// During the first pose, each analysed frame whose pos[9] beats the best so far
				// replaces photoData with a JPEG cropped around the face; nConfidence is reset
				// when each pose completes.
				if (nLiveSuccessFrmCount == 0) {
					if( pos[9] > nConfidence){
						nConfidence = pos[9];
						FaceDetectConstants.photoData = ImageProcess
								.YUV420toJPEGScaleByFaceRec(rotataedData,
										width,
										height,
										pos, 303,
										386);
					}
				}
			}

			// 当showState为true时，计数器增加，让动作有个显示时间，其时间长度为 ActionFrames
			if (nShowState == true 
					&&  nShowOrder > ((Integer)GlobalData.getInstance().getValue("ActionFrames"))) {
				// nShowOrder counts calls since registration or the previous completed pose, not
				// since the match. With ActionFrames 10, a match found after nShowOrder has
				// reached 11 advances on that same call.
				nConfidence = 0;
				nShowState = false;
				nShowOrder = 0;
				nLiveSuccessFrmCount++;
				if (mResultCallback != null) {
					// After the third pose, a missing photoData or one longer than 92160 bytes
					// turns success into a CommandID 2 failure.
					if (nLiveSuccessFrmCount >= 3) {
						//动作检测成功
						if(FaceDetectConstants.photoData == null ||
								FaceDetectConstants.photoData.length > 92160){
							mface_surfaceHolder.unlockCanvasAndPost(canvas);
							Command command = CommandFactory.newInstance();
							command.setData("CommandID", 2);
							command.setData("faceNextPoseSoundKey", 2);
							mResultCallback.onSurfaceViewResult(command);
							clearFlag(iData);
							return;
						}
						
						//提交检测结果，并静默活体线程
						Command command = CommandFactory.newInstance();
						command.setData("CommandID", 1);
						command.setData("facePromptKey", "提示：动作检测成功");
						command.setData("faceNextPoseSoundKey", 2);
						
						//通知活体检测线程结束
						synchronized (GlobalData.getInstance()) {
							// notify must run while holding the GlobalData monitor, hence the
							// synchronized block; it wakes one thread waiting on that object
							// before the success callback.
							FaceDetectConstants.photoReady = true;
							GlobalData.getInstance().notify();
						}
						mResultCallback.onSurfaceViewResult(command);
						
						clearFlag(iData);
					}else if(nLiveSuccessFrmCount > 0){
						//启动下一个指令动作检测
						if(mResultCallback != null){
							// After one or two completed poses, the next pose code goes out with
							// its prompt and sound from getPoseInfo.
							Command command = CommandFactory.newInstance();
							command.setData("CommandID", 3);
							command.setData("faceNextPoseKey", iPoseOrder[nLiveSuccessFrmCount]);
							getPoseInfo(command);
							mResultCallback.onSurfaceViewResult(command);
						}
					}
				}
			}
			// Once registered, every locked-canvas call counts here, including frames skipped by
			// the FrameDetect gate.
			if (mbRegisterDetect) {
				nShowOrder++;
			}
			if (canvas != null) {
				mface_surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * 拍照检测算法
	 * 
	 * @param data
	 * @param mface_surfaceHolder
	 * @param iData
	 * @param mResultCallback
	 */
	public void photoDetect(byte[] data, SurfaceHolder mface_surfaceHolder, IStateData iData, ISurfaceViewResult mResultCallback) {
		// Uses the same frame gating as livingDetect but is switched on by faceStartPhotoKey; it
		// shares numfarme, mbRegisterDetect, nConfidence and photoData with livingDetect.
		Canvas canvas = mface_surfaceHolder.lockCanvas(null);
		if (canvas != null) {
			numfarme++;
			int retn = 0;
			int[] pos = new int[12];
			int displayOrientation = 0;
			byte[] rotataedData = new byte[data.length];
			if (numfarme % ((Integer)GlobalData.getInstance().getValue("FrameDetect")) == 0) {
				int width = FaceDetectConstants.PIXEL_WIDTH;
				int height = FaceDetectConstants.PIXEL_HEIGHT;
				switch (displayOrientation) {
				case 0: {
					width = FaceDetectConstants.PIXEL_WIDTH;
					height = FaceDetectConstants.PIXEL_HEIGHT;
					System.arraycopy(data, 0, rotataedData, 0, data.length);
					break;
				}
				case 90: {
					width = FaceDetectConstants.PIXEL_HEIGHT;
					height = FaceDetectConstants.PIXEL_WIDTH;
					UtilFunc.rotateYuvData(rotataedData, data,
							FaceDetectConstants.PIXEL_WIDTH,
							FaceDetectConstants.PIXEL_HEIGHT, 1);
					break;
				}
				case 180: {
					width = FaceDetectConstants.PIXEL_WIDTH;
					height = FaceDetectConstants.PIXEL_HEIGHT;
					UtilFunc.rotateYuvData(rotataedData, data,
							FaceDetectConstants.PIXEL_WIDTH,
							FaceDetectConstants.PIXEL_HEIGHT, 2);
					break;
				}
				case 270: {
					width = FaceDetectConstants.PIXEL_HEIGHT;
					height = FaceDetectConstants.PIXEL_WIDTH;
					UtilFunc.rotateYuvData(rotataedData, data,
							FaceDetectConstants.PIXEL_WIDTH,
							FaceDetectConstants.PIXEL_HEIGHT, 0);
					break;
				}
				default:
					break;
				}

				// 人脸检测
				retn = HWFacePoseLib.FaceDetection(rotataedData, width, height,
						pos);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				if (!((Boolean) iData
						.getData("faceStartPhotoKey"))) {
					if (canvas != null) {
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					}
					if (retn == 1) {
						canvasDrawLine(canvas, pos, mface_surfaceHolder);
					}
					mface_surfaceHolder.unlockCanvasAndPost(canvas);
					return;
				}
				// 首次检测到人脸后才开始计数
				if (!mbRegisterDetect) {
					if (retn != 1) {
						if (canvas != null) {
							mface_surfaceHolder.unlockCanvasAndPost(canvas);
						}
						return;
					}
					mbRegisterDetect = true;
				}
				// After registration every analysed frame counts, face or not; with
				// PhotoDetectTotal 30, frames 1 to 29 are judged and the 30th ends the session.
				photoDetectCount++;
				if (photoDetectCount < ((Integer)GlobalData.getInstance().getValue("PhotoDetectTotal"))) {
					// 取人脸坐标
					FacePos facepos02 = HWFacePoseLib.GetFacePos(pos, 0);
					canvasDrawLine(canvas, pos, mface_surfaceHolder);

					if (retn == 1) {
						eRrofileRule[] pnRstR = { eRrofileRule.Rrofile_None };
						int nRst2 = HWFacePoseLib.JudgeFacePose(
								rotataedData, width, height,
								facepos02.leftx, facepos02.lefty,
								facepos02.rightx, facepos02.righty,
								1, pnRstR);
						if (pnRstR[0] != eRrofileRule.Rrofile_None
								&& nRst2 == 1) {
							if (bSreenMirror) { // 若前置摄像头则翻转左右，后置摄像头设置为fasle
								if (pnRstR[0] == eRrofileRule.Rrofile_Right)
									pnRstR[0] = eRrofileRule.Rrofile_Left;
								else if (pnRstR[0] == eRrofileRule.Rrofile_Left)
									pnRstR[0] = eRrofileRule.Rrofile_Right;
							}
							eRroRule[0] = pnRstR[0];
							// 正脸时保留可信度最高的一帧作为照片
							if (eRroRule[0] == eRrofileRule.Rrofile_Front) {
								Log.i("tag", nConfidence + "  人臉可信度");
								if (pos[9] > nConfidence) {
									nConfidence = pos[9];
									FaceDetectConstants.photoData = ImageProcess
											.YUV420toJPEGScaleByFaceRec(rotataedData,
													width,
													height,
													pos, 303,
													386);
								}
							}
						}
					}
				} else {
					// Ends the session by resetting counters and clearing faceStartPhotoKey, so
					// later frames only draw the box. Success needs a best confidence of at least
					// 100 and photoData of at most 92160 bytes; the two failure prompts tell
					// oversize data from low confidence.
					photoDetectCount = 0;
					mbRegisterDetect = false;
					iData.setData("faceStartPhotoKey", false);
					if (nConfidence >= 100) {
						if (FaceDetectConstants.photoData != null
								&& FaceDetectConstants.photoData.length <= 92160) {
							Command command = CommandFactory.newInstance();
							command.setData("CommandID", 1);
							command.setData("facePromptKey", "提示：动作检测成功");
							command.setData("faceNextPoseSoundKey", 2);

							//通知活体检测线程结束
							synchronized (GlobalData.getInstance()) {
								FaceDetectConstants.photoReady = true;
								GlobalData.getInstance().notify();
							}
							mResultCallback.onSurfaceViewResult(command);
						} else {
							Command command = CommandFactory.newInstance();
							command.setData("CommandID", 2);
							command.setData("facePromptKey", "提示：图片数据过大，重新拍照");
							command.setData("faceNextPoseSoundKey", 2);
							mResultCallback.onSurfaceViewResult(command);
						}
					} else {
						Command command = CommandFactory.newInstance();
						command.setData("CommandID", 2);
						command.setData("facePromptKey", "提示：人脸检测不合格，正在重新拍照");
						command.setData("faceNextPoseSoundKey", 2);
						mResultCallback.onSurfaceViewResult(command);
					}
					// photoData is left as it is; only the confidence baseline restarts for the
					// next session.
					nConfidence = 0;
				}
			}
			if (canvas != null) {
				mface_surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * 获取动作检测信息,分解动作指令
	 * 
	 * @param command
	 */
	private void getPoseInfo(Command command){
		// Looks up the rule for the command's faceNextPoseKey and adds the matching sound and
		// prompt; an unmapped code, or a rule other than these four, leaves the command without
		// them.
		eRrofileRule[] pnRst02 = new eRrofileRule[1];
		FaceDetectConstants.GetPoseOrder((Integer)command.getData("faceNextPoseKey"), pnRst02);
		if(pnRst02[0] != null){
			if (pnRst02[0] == eRrofileRule.Rrofile_Front){
				command.setData("faceNextPoseSoundKey", 501);
				command.setData("facePromptKey", "动作提示：请正视前方"); 
			}
			else if (pnRst02[0] == eRrofileRule.Rrofile_Left){
				command.setData("faceNextPoseSoundKey", 502);
				command.setData("facePromptKey", "动作提示：请将头向左转动");
			}
			else if (pnRst02[0] == eRrofileRule.Rrofile_Right){
				command.setData("faceNextPoseSoundKey", 503);
				command.setData("facePromptKey", "动作提示：请将头向右转动");
			}
			else if (pnRst02[0] == eRrofileRule.Rrofile_Up){
				command.setData("faceNextPoseSoundKey", 504);
				command.setData("facePromptKey", "动作提示：请向上抬头");
			}
		}
	}
	
	/**
	 * 清除相应的标志
	 * 
	 * @param iData
	 */
	private void clearFlag(IStateData iData) {
		// Resets liveness progress and clears faceStartLivingKey so frames only draw the box until
		// the timer sets it again. nConfidence restarts so the next attempt picks its own photo.
		// numfarme and iPoseOrder are untouched, so the same pose order is reused unless genOrder
		// runs.
		nFalseCount = 0;
		nConfidence = 0;
		nShowOrder = 0;
		nLiveSuccessFrmCount = 0;
		iData.setData("faceStartLivingKey", false);
		nShowState = false;
		mbRegisterDetect = false;
	}

	/**
	 * 拍照检测区域框
	 * 
	 * @param canvas
	 * @param pos
	 * @param mface_surfaceHolder
	 */
	private void canvasDrawLine(Canvas canvas, int[] pos, SurfaceHolder mface_surfaceHolder) {
		// When mirroring is off, the vertical coordinates in pos are flipped in place, so the
		// caller's array changes too.
		try {
			if (!bSreenMirror) {
				/** 由于预览界面和，识别图片是反向，这里进行补充处理 **/
				if (!bSreenMirror) {
					for (int k = 0; k < 1; k++) {
						pos[k * 12 + 1] = FaceDetectConstants.PIXEL_HEIGHT
								- pos[k * 12 + 1];
						pos[k * 12 + 5] = FaceDetectConstants.PIXEL_HEIGHT
								- pos[k * 12 + 5];
						pos[k * 12 + 7] = FaceDetectConstants.PIXEL_HEIGHT
								- pos[k * 12 + 7];

					}
				} else {
					for (int k = 0; k < 1; k++) {
						pos[k * 12 + 1] = FaceDetectConstants.PIXEL_WIDTH
								- pos[k * 12 + 1];
						pos[k * 12 + 5] = FaceDetectConstants.PIXEL_WIDTH
								- pos[k * 12 + 5];
						pos[k * 12 + 7] = FaceDetectConstants.PIXEL_WIDTH
								- pos[k * 12 + 7];

					}
				}
			}

			FacePos facepos = HWFacePoseLib.GetFacePos(pos, 0);

			/** 画线了 **/
			@SuppressWarnings("deprecation")
			int heightf = mface_surfaceHolder.getSurfaceFrame().height();
			@SuppressWarnings("deprecation")
			int widthf = mface_surfaceHolder.getSurfaceFrame().width();
			// Scales frame coordinates to the surface: a 640x480 frame on a 1280x960 surface gives
			// ratios of 2.0, so a box edge at 100 is drawn at 200. The switch on 0 always keeps
			// these ratios.
			float hratio = (float) heightf
					/ (float) FaceDetectConstants.PIXEL_HEIGHT;
			float wratio = (float) widthf
					/ (float) FaceDetectConstants.PIXEL_WIDTH;
			switch (0) {
			case 0:
			case 180:
				break;
			default:
				hratio = (float) heightf
						/ (float) FaceDetectConstants.PIXEL_WIDTH;
				wratio = (float) widthf
						/ (float) FaceDetectConstants.PIXEL_HEIGHT;
				break;
			}

			// left, right top, bottom
			int left, right, top, bottom;
			// Edges come from the centre and the size with integer division: nCol 320 and nWidth
			// 101 give left 270 and right 370.
			left = facepos.nCol - facepos.nWidth / 2;
			right = facepos.nCol + facepos.nWidth / 2;
			top = facepos.nRow - facepos.nHeight / 2;
			bottom = facepos.nRow + facepos.nHeight / 2;

			Paint mPaint = new Paint();
			mPaint.setColor(Color.GREEN);
			mPaint.setStrokeWidth(2);
			mPaint.setTextSize(50);

			// An edge equal to 0 is taken as no face found, and nothing is drawn.
			if (left != 0 && top != 0 && right != 0 && bottom != 0) {
				// The compound assignments multiply in float and truncate back to int.
				left *= wratio;
				top *= hratio;
				right *= wratio;
				bottom *= hratio;

				// Eight 30-pixel strokes mark only the four corners of the box, not its full
				// outline.
				canvas.drawLine(left + 0, top + 0, left + 30, top + 0, mPaint);
				canvas.drawLine(right - 30, top + 0, right - 0, top + 0, mPaint);
				canvas.drawLine(left + 0, top + 0, left + 0, top + 30, mPaint);
				canvas.drawLine(left + 0, bottom - 30, left + 0, bottom - 0,
						mPaint);
				canvas.drawLine(right - 0, bottom - 0, right - 0,
						bottom - 30, mPaint);
				canvas.drawLine(right - 0, top + 30, right - 0, top + 0,
						mPaint);
				canvas.drawLine(right - 0, bottom - 0, right - 30,
						bottom - 0, mPaint);
				canvas.drawLine(left + 30, bottom - 0, left + 0, bottom - 0,
						mPaint);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * 随机生成动作指令
	 */
	public void genOrder() {
		// Each slot gets a value from 1 to 4; the first is then forced to 1, discarding its random
		// pick.
		for (int i = 0; i < iPoseOrder.length; i++) {
			iPoseOrder[i] = (int) (Math.random() * 4) + 1;

			if (i == 0)
				iPoseOrder[i] = 1; // 第一张设置为正面

			if (i > 0) {
				// Rerolls until a slot differs from its neighbour, so the second pose is never 1,
				// but the first and third can match, e.g. 1, 3, 1.
				while (iPoseOrder[i] == iPoseOrder[i - 1]) {
					iPoseOrder[i] = (int) (Math.random() * 4) + 1;
				}
			}
		}
	}

	/**
	 * 动作检测定时器
	 */
	class OrderStartTimer extends CountDownTimer {
		private Command command;
		/**
		 * Keeps the 500 sound to a single send, even if several ticks fall in the same displayed
		 * second.
		 */
		private boolean flag;
		private IStateData iData;
		private ISurfaceViewResult mResultCallback;
		
		public ISurfaceViewResult getmResultCallback() {
			return mResultCallback;
		}

		public void setmResultCallback(ISurfaceViewResult mResultCallback) {
			this.mResultCallback = mResultCallback;
		}

		public IStateData getiData() {
			return iData;
		}

		public void setiData(IStateData iData) {
			this.iData = iData;
		}
		
		public OrderStartTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 定时完成
		 */
		@Override
		public void onFinish() {
			// Sends the start prompt and then a bare CommandID 0, and only then sets
			// faceStartLivingKey, so the next livingDetect call begins pose checking.
			command = CommandFactory.newInstance();
			command.setData("CommandID", 0);
			command.setData("facePromptKey", "提示：正在检测人脸");
			mResultCallback.onSurfaceViewResult(command);
			
			command = CommandFactory.newInstance();
			command.setData("CommandID", 0);
			mResultCallback.onSurfaceViewResult(command);
			iData.setData("faceStartLivingKey", true);
		}

		/**
		 * 定时周期
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// The displayed second is millisUntilFinished / 1000 + 1; e.g. 1500 ms shows 2, when
			// the sound command goes out once.
			if (millisUntilFinished / 1000 + 1 == 2) {
				if (!flag) {
					flag = true;
					command = CommandFactory.newInstance();
					command.setData("CommandID", 0);
					command.setData("faceNextPoseSoundKey", 500);
					command.setData("facePromptKey", "");
					mResultCallback.onSurfaceViewResult(command);
				}
			}
			command = CommandFactory.newInstance();
			command.setData("CommandID", 0);
			// A tick at 2999 ms shows "3", so the count never displays 0 before onFinish.
			command.setData("facePromptKey", "请在(" + (millisUntilFinished / 1000 + 1)
					+ ")秒后开始检测");
			mResultCallback.onSurfaceViewResult(command);
		}
	}
}
