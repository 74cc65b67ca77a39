/*
 * Drives a fingerprint scanner over Bluetooth LE: each Command names an operation that fsOperation
 * maps, through the XML loaded in setContext, to a private method of this class called by
 * reflection. A session runs setContext, then FindDevice to scan, OpenDevice to connect, and
 * GetStatus to await service discovery and bind the write and notify characteristics; after that
 * come protocol commands, and finally CloseDevice. A protocol command builds a packet with
 * FillPackage and frames it with EnCode. It then sends the frame in 20-byte writes and blocks in
 * ReadCharacteristic while the GATT callback reassembles and checksums the reply frames. The
 * caller thread and the callbacks share buffers, flags and mRWStatus under this object's monitor,
 * handing off with wait and notify.
 */
package com.galnevel.android.FingerprintScanner;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.utils.XmlDomParser;
import com.galnevel.android.utils.XmlDomParserFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class FingerprintScannerBLEFS  implements IFSOperation{

	private static final String TAG = "FPSOps";
	private static final String PROMOTE1PROCESS = "/system/xbin/su";
	private static final String PROMOTE2PROCESS = "/system/bin/su";
	private static final String PROMOTECMD = "chmod -R 777 /dev/bus/usb/*\nexit\n";
	private static final byte INVALID = 0;
	private static final int INVALIDHANDLE = -1;
	private static final int IMAGE_X = 256;
	private static final int IMAGE_Y = 288;
	private static final int MAX_USB_BULK_TRANSFER_SIZE = 16384;
	private static final int TIME_OUT = 10000;
	
	private static final int HEAD_LENGTH = 3;   //协议头+长度字段长度
	private static final int PACKAGEHEADER_LENGTH = 6;  // 包头部包头长度
	private static final int CHECKSUM_LENGTH = 2;	// 校验和长度
	/**
	 * Works out to 3 + 2 + 6 = 11 framing bytes, so FillPackage accepts at most 350 - 11 = 339
	 * content bytes, and a full frame then fits exactly in MAX_PACKAGE_SIZE.
	 */
	private static final int PACKAGEATTACHED_LENGTH = HEAD_LENGTH + CHECKSUM_LENGTH + PACKAGEHEADER_LENGTH;	// 除命令内容或数据内容外的包标记部分长度
	private static final int CMD_LENGTH = 1;
	/**
	 * SendPackage rejects an unframed packet longer than 350 - 6 = 344 bytes, since EnCode adds
	 * the 6-byte header into a buffer of this size.
	 */
	private static final int MAX_PACKAGE_SIZE = 350;	// 数据包长度,包含包标记长度
	private static final byte CMD = 0x01;	// CMD包标识
	private static final byte DATA = 0x02;      // DATA包标识
	private static final byte RESPONSE = 0x07;      // RESPONSE包标识
	private static final byte ENDDATA = 0x08;   // ENDDATA包标识
	private static final byte PACKAGEHEADERBYTE1 = (byte)0xEF;  //包标识1
	private static final byte PACKAGEHEADERBYTE2 = (byte)0x01;	//包标识2
	
	/**
	 * Each command length counts the opcode byte plus its arguments: 2 for an opcode with a buffer
	 * ID or page, 5 for an opcode with 4 password bytes, 129 for an opcode with 128 key or random
	 * bytes, and 34 for opcode, page and 32 notepad bytes.
	 */
	private static final short UPCCHAR_CMD_LENGTH = 2;
	private static final short UPCIMAGE_CMD_LENGTH = 1;
	private static final short GETIMAGE_CMD_LENGTH = 1;
	private static final short UPIMAGE_CMD_LENGTH = 1;
	private static final short GEN2CHAR_CMD_LENGTH = 2;
	private static final short UPKEY_CMD_LENGTH = 1;
	private static final short DOWNKEY_CMD_LENGTH = 129;
	private static final short UPRANDOM_CMD_LENGTH = 1;
	private static final short DOWNRANDOM_CMD_LENGTH = 129;
	private static final short VFYPWD_CMD_LENGTH = 5;
	private static final short SETPWD_CMD_LENGTH = 5;
	private static final short WRITENOTEPAD_CMD_LENGTH = 34;
	private static final short READNOTEPAD_CMD_LENGTH = 2;
	private static final short HASKEY_CMD_LENGTH = 1;
	/**
	 * Opcode bytes, written into content[0] of the command packet.
	 */
	private static final byte UP_CCHAR       = 0x36;
    private static final byte GET_IMAGE      = 0x01;
    private static final byte UP_IMAGE       = 0x0A;
    private static final byte UP_CIMAGE      = 0x35;
    private static final byte GEN_2CHAR      = 0x37;
    private static final byte UP_KEY         = 0x31;
    private static final byte DOWN_KEY       = 0x32;
    private static final byte UP_RANDOM      = 0x33;
    private static final byte DOWN_RANDOM    = 0x34; 
    private static final byte VFY_PWD        = 0x13;
    private static final byte SET_PWD        = 0x12;
    private static final byte WRITE_NOTEPAD  = 0x18;
    private static final byte READ_NOTEPAD   = 0x19;
    private static final byte HAS_KEY        = 0x38;
    
    private static final int ALREADYINITTED = 0x00000011;
    
    private static native int open(String devicePath);
    private static native int close(int hDevice);
    
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Created by connectGatt in OpenDevice and closed and set to null in CloseDevice; GetStatus
     * and WriteCharacteristic use it in between.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Both characteristics are looked up and checked only in GetStatus, so WriteCharacteristic
     * returns ERROR until GetStatus has succeeded; CloseDevice clears them again.
     */
    private BluetoothGattCharacteristic mReadCharacteristic;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothManager mBluetoothManager;
    
    private BluetoothDevice mDevice;
    
    /**
     * One callback instance, made in setContext, serves every connection and signals waiting
     * callers through this object's monitor.
     */
    private MyBluetoothGattCallback myBluetoothGattCallback;
    
    /**
     * Command-to-method map parsed in setContext; while it is null, fsOperation refuses every
     * command with 11001.
     */
    private Document xml = null;
    /**
     * Scan results as name_address strings; cleared at the start of each FindDevice and filled by
     * BLEScanListener.
     */
    private List<String> deviceList = new ArrayList<String>();
    
    private int mFD = INVALIDHANDLE;
	/**
	 * resultBuffer collects raw notification bytes, and resultBufferIndex counts the bytes it
	 * holds. Each complete, checksummed frame is moved from its front into result, and resultIndex
	 * counts the bytes moved. WriteCharacteristic allocates result and resets both counts;
	 * ReadCharacteristic hands result over and sets it back to null.
	 */
	private int resultIndex = 0;
	private int resultBufferIndex = 0;
	private byte[] resultBuffer = new byte[1024];
	private byte[] result;
	
	/**
	 * Set to 4 by onServicesDiscovered when discovery fails; GetStatus reports it when no services
	 * are present.
	 */
	private int mFSDiscoverStatus;
	
	/**
	 * Hand-off code between sender and callbacks: 13008 means a write is pending, 11000 a write is
	 * done or a reply is still incomplete, 13011 a write failed, 13009 the sender is waiting for
	 * reply data, 13010 the reply is bad, and 8888 the reply is complete.
	 */
	private int mRWStatus;
	
	/**
	 * Each flag is raised by a waiting method and read by a callback under the monitor, so a
	 * callback notifies only when a caller is waiting for that event. isNeedReadWaitLongTime stays
	 * true until the first notification after a write, and isFSFinish marks finished service
	 * discovery.
	 */
	private boolean isNeedReadNotify = false;
	private boolean isNeedWriteNotify = false;
	private boolean isHasDataPackage = false;
	private boolean isNeedReadWaitLongTime = true;
	private boolean isNeedDiscoverNotify = false;
	private boolean isNeedOpenDeviceNotify = false;
	private boolean isFSFinish = false;
	
	/**
	 * ERROR doubles as the code for a missing write service or characteristic in GetStatus and
	 * WriteCharacteristic; OK is the success code returned by the packet helpers.
	 */
	private static final int ERROR = 13006;
	private static final int OK = 11000;
    
    /**
     * Device address written big-endian into bytes 2 to 5 of every frame by EnCode; the default -1
     * gives four 0xFF bytes.
     */
    private int mAddress = -1;
   
    /**
     * Runs VfyPwd and, only when it succeeds, DownRandom on the same Command.
     */
    private boolean Test(Command command) {
    	Log.i("tag", "test");
    	return VfyPwd(command) && DownRandom(command);
    }

    /**
     * Looks up the element named by CommandID, takes its first child's text as a method name and
     * invokes that method with the Command; 11002 is set unless exactly one element matches.
     * getDeclaredMethod also finds private methods, and the call is made from this same class, so
     * no accessibility change is needed. Reflection failures map to 11003 through 11006, and any
     * exception thrown inside the target method arrives as InvocationTargetException, giving
     * 11006.
     */
    @Override
	public boolean fsOperation(Command objCommand) {
		if (xml == null) {
			setResultCode(objCommand, 11001);
			return false;
		}
		
		String CommandID;
		CommandID = (String)objCommand.getData("CommandID");
		
		Method m;
		Object r;
		Element e;
		NodeList nl;
		org.w3c.dom.Node n;
		Class<?>[] mArg = new Class[1];
		mArg[0] = Command.class;
		
		e = xml.getDocumentElement();
		
		// getElementsByTagName searches all descendants of the root, so the CommandID must name
		// exactly one element anywhere in the map.
		nl = e.getElementsByTagName(CommandID);
		
		if (nl.getLength() != 1) {
			setResultCode(objCommand, 11002);
			return false;
		}
			
		n = nl.item(0);
			
		String MethodName = n.getFirstChild().getNodeValue();
		try {
			m = getClass().getDeclaredMethod(MethodName, mArg);
			r = m.invoke(this, objCommand);
			
			// Every dispatch target returns boolean, which invoke boxes, so this cast yields that
			// method's own success flag.
			return (Boolean) r;
			
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
			setResultCode(objCommand, 11003);
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
			setResultCode(objCommand, 11004);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			setResultCode(objCommand, 11005);
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
			setResultCode(objCommand, 11006);
		}
		
		return false;
	}

	/**
	 * Must run before any other command. It loads the XML map FPSOps.xml through XmlDomParser,
	 * which puts the parsed Document in the Command under XMLDocument, then requires BLE support
	 * and a Bluetooth adapter. A failing step returns false and keeps whatever fields were already
	 * set.
	 */
	@Override
	public boolean setContext(Command objCommand) {
		objCommand.setData("XMLFileName", "FPSOps.xml");
		XmlDomParser xmlParser = XmlDomParserFactory.newInstance();
		if (!xmlParser.readXML(objCommand)) {
			return false;
		}
		
		xml = (Document) objCommand.getData("XMLDocument");
		
		Context mContext = (Context) objCommand.getData("Context");
		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        
        if (mBluetoothAdapter == null) {
            return false;
        }
        
        myBluetoothGattCallback = new MyBluetoothGattCallback();
        
        return true;
	}
	
	private void setResultCode(Command objCommand, int resultCodeValue) {
		objCommand.setData("ResultCode", resultCodeValue);
	}
	
	private boolean RequestPermission(Command objCommand) {		
		objCommand.setData("ResultCode", OK);
		return true;
	}

	/**
     * check permission of device node
     * 
     * @return always true
     */
    private boolean HasPermission(Command objCommand) {
    	return true;
    }
    
    /**
     * Starts a GATT connection to the device named by the Device key and waits up to
     * opendevice_timeout ms (default 5000) for onConnectionStateChange to signal. It returns true
     * whether or not the link came up, so callers learn the outcome from GetStatus.
     */
    private boolean OpenDevice(Command command) {
    	if (!isBluetoothOn(command)) {
    		return false;
    	}
    	
    	String deviceID = (String) command.getData("Device");

    	// Device IDs come from BLEScanListener as name_address, and the MAC is whatever follows
    	// the last underscore, so names containing underscores still work. For example,
    	// Scanner_00:11:22:33:44:55 gives 00:11:22:33:44:55.
    	int index = deviceID.lastIndexOf("_");
    	String mac = deviceID.substring(index+1);
    	
    	mDevice = mBluetoothAdapter.getRemoteDevice(mac);
    	
    	Context mContext = (Context) command.getData("Context");
        	// autoConnect is false, so this is a direct connection attempt; the shared callback
        	// starts service discovery once the state becomes connected.
        	mBluetoothGatt = mDevice.connectGatt(mContext, false, myBluetoothGattCallback);
    
    	synchronized (this) {
    		try {
        		Object timeout_obj = command.getData("opendevice_timeout");
        		int wait_timeout = timeout_obj != null ? (Integer)timeout_obj : 5000;
    			// The flag is raised inside the monitor, and wait releases that monitor, so the
    			// callback, which locks it too, sees the flag only while this thread is waiting.
    			isNeedOpenDeviceNotify = true;
    			this.wait(wait_timeout); 
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}finally{
    			isNeedOpenDeviceNotify = false;
    		}
    	}
    	return true;
    }
    
    /**
     * Tears down the link in any state. Notifications are switched off and disconnect is requested
     * only while connected or connecting, but the GATT object is closed and dropped every time.
     * With no open connection it returns true at once.
     */
    private boolean CloseDevice(Command command) {
    	if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return true;
        }
    	// Cleared so the next GetStatus after reconnecting waits for fresh service discovery.
    	isFSFinish = false;
    	int status = mBluetoothManager.getConnectionState(mDevice, BluetoothProfile.GATT);
        if (status == BluetoothProfile.STATE_CONNECTED || status == BluetoothProfile.STATE_CONNECTING) {
        	if (mReadCharacteristic != null) {
        		mBluetoothGatt.setCharacteristicNotification(mReadCharacteristic, false);
        	}
        	mBluetoothGatt.disconnect();
        	mWriteCharacteristic = null;
            mReadCharacteristic = null;
        }
        
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        
    	return true;
    }

    /**
     * Reports the link as a number in FPSGetStatus_Result and always returns true. The codes are 0
     * ready, 2 connecting, -1 disconnected or no GATT, 3 no services yet, 4 discovery failed,
     * 13006 or 13005 write or read side missing, 13013 or 13012 write or notify property missing,
     * and 13007 interrupted. A connected link whose discovery is unfinished first waits up to
     * getstatus_timeout ms (default 5000) for onServicesDiscovered.
     */
    private boolean GetStatus(Command command) {
   
    	int status = mBluetoothManager.getConnectionState(mDevice, BluetoothProfile.GATT);
    	// A break inside the synchronized block leaves the whole switch and releases the monitor,
    	// so each error case below goes straight to storing its status.
    	switch (status) {
    	case BluetoothProfile.STATE_CONNECTED:
    		synchronized (this) {
    			
    			if (mBluetoothGatt == null) {
    				status = -1;
    				break;
    			}

    			// isFSFinish true means onServicesDiscovered already ran, so no wait is needed.
    			if (!isFSFinish) {
    				try {
    					Object timeout_obj = command.getData("getstatus_timeout");
    					int wait_timeout = timeout_obj != null ? (Integer)timeout_obj : 5000;
    					isNeedDiscoverNotify = true;
    					this.wait(wait_timeout);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    					status = 13007;
    					break;
    				}
    			}

    			// Only this path sets mWriteCharacteristic and mReadCharacteristic, so a protocol
    			// command run before a successful GetStatus fails with ERROR in
    			// WriteCharacteristic.
    			if (mBluetoothGatt.getServices().size() > 0) {
    				BluetoothGattService writeService = mBluetoothGatt.getService(FPSConstants.WRITE_SERVICE_UUID);
    				if (writeService == null) {
    					status = ERROR;
    					break;
    				}
    				mWriteCharacteristic = writeService.getCharacteristic(FPSConstants.WRITE_CHARACTERISTIC_UUID);
    				if (mWriteCharacteristic == null) {
    					status = ERROR;
    					break;
    				}
    				
					if ((mWriteCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0 ) {
						status = 13013;
						break;
					}
    				
    				BluetoothGattService readService = mBluetoothGatt.getService(FPSConstants.READ_SERVICE_UUID);
    				if (readService == null) {
    					status = 13005;
    					break;
    				}
    				mReadCharacteristic = readService.getCharacteristic(FPSConstants.READ_CHARACTERISTIC_UUID);
    				if (mReadCharacteristic == null) {
    					status = 13005;
    					break;
    				}
    				if (  (mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0 ) {
						status = 13012;
						break;
					}
    				// Enables delivery of read-characteristic notifications to
    				// onCharacteristicChanged, which is where every reply arrives.
    				mBluetoothGatt.setCharacteristicNotification(mReadCharacteristic, true);
    				status = 0;
    			} else {
    				// 服务发现失败时为4
    				if (mFSDiscoverStatus == 4) {
    					status = 4;
    				}else {
    					// Services are absent and no failure was recorded: discovery has not
    					// completed within the wait.
    					status = 3;
    				}
    			}

    		}
    		break;
    	case BluetoothProfile.STATE_CONNECTING:
    		status = 2;
    		break;
    	case BluetoothProfile.STATE_DISCONNECTED:
    	case BluetoothProfile.STATE_DISCONNECTING:
    		status = -1;
    		break;
    	}
    	
    	// Cleared here because a timed-out wait leaves it set, and a late onServicesDiscovered
    	// would otherwise notify whichever thread next waits on this monitor.
    	isNeedDiscoverNotify = false;
        command.setData("FPSGetStatus_Result", status);
        
        return true;
    }

    /**
     * Scans for up to scan_timeout ms (default 10000) and reports each new matching device to the
     * FindDeviceCallBack. The scan ends early when that callback returns false; an interrupt also
     * ends it but still counts as success. Errors are 13004 when Bluetooth is off, 13001 when
     * there is no callback and 13002 when the scan cannot start.
     */
    private boolean FindDevice(Command command) {
    	
    	deviceList.clear();
    	
    	if (!isBluetoothOn(command)) {
    		return false;
    	}
    	
    	Object cb = command.getData("FindDeviceCallBack");
    	if (cb == null){
    		command.setData("ResultCode", 13001);
    		return false;
    	}
    	IFSDeviceCallBack_WithBoolean callBack = (IFSDeviceCallBack_WithBoolean) cb;
    	BLEScanListener bleScanListener = new BLEScanListener(callBack);
    	
    	int mTimeOut = TIME_OUT;
    	Object scantimeout_obj = command.getData("scan_timeout");
		mTimeOut = scantimeout_obj != null ? (Integer)scantimeout_obj : TIME_OUT;

		synchronized (this) {
			// Thread.interrupted clears the flag as it tests it; an interrupt pending before the
			// scan returns false without setting a ResultCode.
			if (Thread.interrupted()) {
				return false;
			}
			else {
				// The monitor is held from before the scan starts until wait releases it, so the
				// listener's notify, which also locks this object, cannot fire before this thread
				// is waiting.
				if (mBluetoothAdapter.startLeScan(bleScanListener)) {
					try {
						if (Thread.interrupted()) {
							return false;
						}
						this.wait(mTimeOut);
					} catch (InterruptedException e) {
						// 被中断时停止扫描，仍算成功
					} 
					finally {
						// Runs on every exit once startLeScan has succeeded, including the
						// interrupted return above, so stopLeScan is always called for a started
						// scan.
						mBluetoothAdapter.stopLeScan(bleScanListener);
					}
				} else {
					command.setData("ResultCode", 13002);
					return false;
				}
			}
		}
		return true;
    }
    
    
    /**
     * Shared precondition of OpenDevice and FindDevice; mBluetoothAdapter must already be set by
     * setContext.
     */
    private boolean isBluetoothOn(Command command) {
    	if (!mBluetoothAdapter.isEnabled()) {
    		command.setData("ResultCode", 13004);
        	return false;
    	}
    	return true;
    }
    
    /**
     * Stored for the address bytes of every later frame; a missing value throws on unboxing, which
     * fsOperation reports as 11006.
     */
    private boolean SetAddress(Command command) {
		mAddress = (Integer) command.getData("FPSSetAddress_Address");
		return true;
    }
    
    
    /**
     * Sends the one-byte command and checks the reply's confirmation code. FillPackage gives 01 00
     * 03 01: the type, a length of 3 (1 content byte plus 2 checksum bytes) and the opcode. EnCode
     * adds EF 01 and four address bytes in front and appends the sum 0x0005 as 00 05, giving a
     * 12-byte frame sent in one write. A nonzero confirmation code becomes ResultCode 11029, with
     * the code itself in FPSOperationResult.
     */
    private boolean GetImage(Command command) {
		byte[] cCmd = new byte[GETIMAGE_CMD_LENGTH];
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		byte[] iGetData = new byte[MAX_PACKAGE_SIZE];//接收到的回应包
		
		// INVALID is 0, so this leaves both buffers all zero.
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = INVALID;
			iGetData[i] = INVALID;
		}

		cCmd[0] = GET_IMAGE;
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cCmd.length, cCmd);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		// SendPackage frames the packet with mAddress and blocks until every piece is
		// acknowledged; reply collection is already armed when it returns.
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		// DeCodeUSB bounds its copy by iGetData.length and by the reply's own length field.
		nLength = GetPackage(iGetData, 64);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}

		int[] result = new int[1];
		
		// After decoding, iGetData starts at the packet type, so index 3 is the first content
		// byte, the confirmation code.
		nLength = VerifyResponsePackage(RESPONSE, iGetData, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}

		return true;
	}

	private boolean Gen2Char(Command command) {
		byte[] cCmd = new byte[GEN2CHAR_CMD_LENGTH];
		int iBufferID = (Integer) command.getData("FPSGen2Char_BufferID");
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];
		byte[] iGetData = new byte[MAX_PACKAGE_SIZE];
		
		
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = INVALID;
			iGetData[i] = INVALID;
		}

		cCmd[0] = GEN_2CHAR;
		// Only the low byte of the buffer ID is sent.
		cCmd[1] = (byte)(iBufferID & 0xff);
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cCmd.length, cCmd);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		nLength = GetPackage(iGetData, 64);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
	
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, iGetData, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}
	
		return true;
	}


	private boolean UpKey(Command command) {
		byte[] cContent = new byte[UPKEY_CMD_LENGTH];
	
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = INVALID;
		}

		cContent[0] = UP_KEY;
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		// The reply carries a confirmation byte and 128 key bytes, so its length field is 1 + 128
		// + 2 = 131. DeCodeUSB then copies 131 + 1 = 132 bytes (type, length and content) into
		// this buffer.
		byte[] recvBuf = new byte[512];//接收到的回应包
		nLength = GetPackage(recvBuf, recvBuf.length);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
	
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, recvBuf, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}
		byte[] key = new byte[128];
		// The key bytes follow the confirmation code at index 3, so they start at 4.
		System.arraycopy(recvBuf, 4, key, 0, 128);

		command.setData("FPSUpKey_Result", key);
		return true;
	}
	/*0x33*/
	private boolean UpRandom(Command command) {
		// Same exchange as UpKey with the UP_RANDOM opcode; the 128 bytes after the confirmation
		// code are returned in FPSUpRandom_Result.
		byte[] cContent = new byte[UPRANDOM_CMD_LENGTH];
		
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = INVALID;
		}

		cContent[0] = UP_RANDOM;
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		byte[] recvBuf = new byte[512];//接收到的回应包
		nLength = GetPackage(recvBuf, recvBuf.length);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
	
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, recvBuf, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}

		byte[] random = new byte[128];
		System.arraycopy(recvBuf, 4, random, 0, 128);

		command.setData("FPSUpRandom_Result", random);
		return true;
	}

	private boolean VfyPwd(Command command) {
		byte[] pPassword = (byte[]) command.getData("FPSVfyPwd_Pass");
		
		byte[] cContent = new byte[VFYPWD_CMD_LENGTH];
	
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		byte[] iGetData = new byte[MAX_PACKAGE_SIZE];//接收到的回应包
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = INVALID;
			iGetData[i] = INVALID;
		}

		cContent[0] = VFY_PWD;
		// The password must hold at least four bytes; a shorter or missing array throws, which
		// fsOperation reports as 11006.
		cContent[1] = pPassword[0];
		cContent[2] = pPassword[1];
		cContent[3] = pPassword[2];
		cContent[4] = pPassword[3];
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		nLength = GetPackage(iGetData, 64);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
	
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, iGetData, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}
		
		return true;	
	}

	/**
	 * Like VfyPwd, but with SET_PWD and the four bytes from FPSSetPwd_Pass; success requires a
	 * zero confirmation code.
	 */
	private boolean SetPwd(Command command) {
		byte[] pPassword = (byte[]) command.getData("FPSSetPwd_Pass");
		
		byte[] cContent = new byte[SETPWD_CMD_LENGTH];
		
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		byte[] iGetData = new byte[MAX_PACKAGE_SIZE];//接收到的回应包
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = INVALID;
			iGetData[i] = INVALID;
		}

		cContent[0] = SET_PWD;
		cContent[1] = pPassword[0];
		cContent[2] = pPassword[1];
		cContent[3] = pPassword[2];
		cContent[4] = pPassword[3];
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		nLength = GetPackage(iGetData, 64);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
	
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, iGetData, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}
		
		return true;
	}

	private boolean ReadNotepad(Command command) {
		byte[] cContent = new byte[READNOTEPAD_CMD_LENGTH];
		
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = INVALID;
			
		}
		
		int nPage = (Integer) command.getData("FPSReadNotepad_Page");
		
		// Pages 0 to 15 are accepted; anything else returns 11031 before sending.
		if ((nPage < 0) || (nPage > 15))
		{
			command.setData("ResultCode", 11031);
			return false;
		}
		
		cContent[0] = READ_NOTEPAD;
		cContent[1] = (byte)nPage;
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		byte[] recvbuf = new byte[512];
		nLength = GetPackage(recvbuf, recvbuf.length);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, recvbuf, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}
		byte[] note  = new byte[32];
		// The 32 notepad bytes follow the confirmation code at index 3.
		System.arraycopy(recvbuf, 4, note, 0, 32);
		command.setData("FPSReadNotepad_Result", note);
		
		return true;
	}

	private boolean WriteNotepad(Command command) {
		byte[] cContent = new byte[WRITENOTEPAD_CMD_LENGTH];
		
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		byte[] iGetData = new byte[MAX_PACKAGE_SIZE];//接收到的回应包
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = INVALID;
			iGetData[i] = INVALID;
		}
		
		int nPage = (Integer) command.getData("FPSWriteNotepad_Page");
		byte[] note = (byte[]) command.getData("FPSWriteNotepad_Note");
		
		cContent[0] = WRITE_NOTEPAD;
		// The page is narrowed to a byte. The note array must hold at least 32 bytes, and only the
		// first 32 are sent.
		cContent[1] = (byte)nPage;
		System.arraycopy(note, 0, cContent, 2, 32);
		
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		nLength = GetPackage(iGetData, 64);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
	
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, iGetData, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}
		
		return true;
	}

	/**
	 * Fetches a 512-byte template as one RESPONSE frame followed by DATA frames and a final
	 * ENDDATA frame. Unlike the other commands, it reads the raw, still-framed bytes with
	 * ReadCharacteristic and walks them itself, so every offset below includes the 6-byte header.
	 * For instance, payloads of 128 bytes (length field 130) would arrive after the 12-byte
	 * response as three DATA frames and one ENDDATA frame of 139 bytes each.
	 */
	private boolean UpCChar(Command command) {
		
		int iBufferID = (Integer) command.getData("FPSUpCChar_BufferID");
		
		byte[] cContent = new byte[UPCCHAR_CMD_LENGTH];

		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		byte[] iGetData = new byte[MAX_PACKAGE_SIZE];
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = INVALID;
			iGetData[i] = INVALID;
		}

		cContent[0] = UP_CCHAR;
		cContent[1] = (byte)(iBufferID & 0xff);
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		// Tells judgePackageFormat that a RESPONSE with confirmation code 0 is followed by data
		// frames, so it keeps collecting instead of ending the reply there. It is set before
		// sending because reply frames can arrive as soon as the writes complete.
		isHasDataPackage = true;
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			isHasDataPackage = false;
			command.setData("ResultCode", nLength);
			return false;
		}
		
		byte[] pTemplate = new byte[512];
		byte[] recvBuf = new byte[1024];
		
		nLength = ReadCharacteristic(recvBuf);
		// Reset after the read so that later commands end their reply at the RESPONSE frame.
		isHasDataPackage = false;
	    if ( nLength == OK )
	    {
			Log.i("tag", "received " + recvBuf.length);
		
	    	int iLength = 0, nCount = 0;
			int index = 0;
	    	
	    
			nLength = VerifyUpCCharPackage(recvBuf, true, index);
			if (nLength != OK) {	
				command.setData("ResultCode", nLength);
				return false;
			}
			
			Log.i("tag", "Response OK");
			
			// Offset 9 is 6 header bytes, plus the type byte, plus 2 length bytes: the first
			// content byte of the response.
			byte ConfirmCode = recvBuf[PACKAGEHEADER_LENGTH + HEAD_LENGTH];		// 获得确认码
			
			if (ConfirmCode != 0) {
				command.setData("ResultCode", 11029);
				return false;
			}
			// Skips the response frame, taken to carry only its confirmation byte: 11 framing
			// bytes + 1 = 12.
			index += (PACKAGEATTACHED_LENGTH + CMD_LENGTH);
			int dataPackageNumber = 1;
			for (;;) {
				nLength = VerifyUpCCharPackage(recvBuf, false, index);
				if (nLength != OK) {	
					command.setData("ResultCode", nLength);
					return false;
				}
				
				Log.i("tag", "Data " + dataPackageNumber + " OK");
				byte nPackageType;
				nPackageType = recvBuf[index + PACKAGEHEADER_LENGTH];
				// The length field counts the payload plus the 2 checksum bytes, so iLength - 2
				// bytes are copied.
				iLength = (recvBuf[index + PACKAGEHEADER_LENGTH + 1] & 0xff)
						* 256
						+ (recvBuf[index + PACKAGEHEADER_LENGTH + 2] & 0xff);
				// Rejects a length too small to hold the checksum, a payload that would overrun
				// the 512-byte template, or a frame running past recvBuf. Each pass that gets past
				// this check advances index by at least 11, so these checks also bound the loop.
				if (iLength < 2
						|| nCount + iLength - 2 > pTemplate.length
						|| index + HEAD_LENGTH + PACKAGEHEADER_LENGTH + iLength - 2 > recvBuf.length) {
					command.setData("ResultCode", 11026);
					return false;
				}
				if (nPackageType == ENDDATA) {
					System.arraycopy(recvBuf,
	    	                index + HEAD_LENGTH + PACKAGEHEADER_LENGTH,
	    	                pTemplate, nCount, iLength - 2);
					nCount = nCount + iLength - 2;
					// The template must total exactly 512 bytes; any other total returns 11029.
					if (nCount != 512) {
						command.setData("ResultCode", 11029);
						return false;
					}
					
					Log.i("tag","All OK");
					command.setData("FPSUpCChar_Result", pTemplate);
	
					return true;
				}
				System.arraycopy(recvBuf,
	                    index + HEAD_LENGTH + PACKAGEHEADER_LENGTH,
	                    pTemplate, nCount, iLength - 2);
				nCount = nCount + iLength - 2;
				// The next frame starts after this frame's 9 leading bytes and its iLength bytes
				// of payload and checksum.
				index = index + iLength + HEAD_LENGTH + PACKAGEHEADER_LENGTH;
			}
        }
		
		// Reached when ReadCharacteristic failed; its status, such as 13009 or 13010, becomes the
		// result.
		command.setData("ResultCode", nLength);
		return false;
	}

	private boolean HasKey(Command command) {
		byte[] cContent = new byte[HASKEY_CMD_LENGTH];
		
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		byte[] iGetData = new byte[MAX_PACKAGE_SIZE];//接收到的回应包
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = 0;
			iGetData[i] = 0;
		}

		cContent[0] = HAS_KEY;
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		nLength = GetPackage(iGetData, 64);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
	
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, iGetData, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}
		
		// The byte after the confirmation code is stored as a Byte in FPSHasKey_Result.
		command.setData("FPSHasKey_Result",iGetData[4]);
		
		return true;
	}

	private boolean DownKey(Command command) {
		
		byte[] cContent = new byte[DOWNKEY_CMD_LENGTH];

		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		byte[] iGetData = new byte[MAX_PACKAGE_SIZE];//接收到的回应包
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = 0;
			iGetData[i] = 0;
		}

		byte[] key = (byte[]) command.getData("FPSDownKey_Key");

		cContent[0] = DOWN_KEY;
		
		// The key must hold at least 128 bytes, and only the first 128 are sent. That gives a 129
		// + 2 + 3 = 134-byte packet and a 140-byte frame, written as seven 20-byte pieces.
		System.arraycopy(key, 0, cContent,1, 128);
		//填充命令包
		
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		nLength = GetPackage(iGetData, 64);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
	
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, iGetData, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}
		
		return true;
	}

	/**
	 * Same exchange as DownKey with DOWN_RANDOM and 128 bytes taken from FPSDownRandom_Random.
	 */
	private boolean DownRandom(Command command) {
		byte[] cContent = new byte[DOWNRANDOM_CMD_LENGTH];
		
		byte[] iSendData = new byte[MAX_PACKAGE_SIZE];//需要发送的数据整包
		byte[] iGetData = new byte[MAX_PACKAGE_SIZE];//接收到的回应包
		
		for(int i = 0; i < MAX_PACKAGE_SIZE; i++)
		{
			iSendData[i] = 0;
			iGetData[i] = 0;
		}

		byte[] pRandomData = (byte[]) command.getData("FPSDownRandom_Random");

		cContent[0] = DOWN_RANDOM;
		for(int i = 0; i < 128; i++)
			cContent[i + 1] = pRandomData[i];
		//填充命令包
		int nLength;
		
		nLength = FillPackage(iSendData, CMD, cContent.length, cContent);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
	
		nLength = SendPackage(mAddress, iSendData);	//根据地址，将整包数据发送到设备
		if (nLength != OK) {
			command.setData("ResultCode", nLength);
			return false;
		}
		
		
		nLength = GetPackage(iGetData, 64);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
	
		int[] result = new int[1];
		
		nLength = VerifyResponsePackage(RESPONSE, iGetData, result);
		if (nLength != OK) {
			command.setData("ResultCode", nLength);	
			return false;
		}
		
		if (result[0] != 0) {
			command.setData("ResultCode", 11029);
			command.setData("FPSOperationResult", result[0]);	
			return false;
		}
		return true;
	}
	
	/**
	 * 读特征
	 * @param data 返回的数据
	 * @return  11000：读取到完整数据，数据在data中
	 * 			13007：等待被中断
	 * 			13010：数据包错误或没有数据
	 * 			其他：当前读状态（如13009：等待下一个包超时）
	 */
	private int ReadCharacteristic(byte[] data) {
		// Waits for the reply armed by the preceding WriteCharacteristic. If no notification has
		// come yet, it first waits once for up to 5 s. After that, each 11000 from the callback
		// (frame still incomplete) grants another 5 s.
		synchronized (this) {
			// Skipped when notifications already arrived between the write and this call, so a
			// reply that is already complete is not waited on again.
			if(isNeedReadWaitLongTime) {
				try {
					if (Thread.interrupted()) {
						isNeedReadNotify = false;
						return 13007;
					}
					this.wait(5000);
				} catch (InterruptedException e) {
					isNeedReadNotify = false;
					return 13007;
				}
			}

			while (mRWStatus != 8888) {
				if (mRWStatus == 11000) {
					try {
						if (Thread.interrupted()) {
							isNeedReadNotify = false;
							return 13007;
						}

						// Marked 13009 before waiting so that, if no notification arrives within 5
						// s, the loop sees 13009 and returns it.
						mRWStatus = 13009;
						this.wait(5000);
					} catch (InterruptedException e) {
						isNeedReadNotify = false;
						return 13007;
					}

				} else {
					// 13009 here means no data arrived in the last wait; 13010 means a bad or
					// oversized frame.
					isNeedReadNotify = false;
					return mRWStatus;
				}
			}	

			isNeedReadNotify = false;
		}

		// A null result means no buffer was armed by a write since the last completed read.
		if (result == null) {
			return 13010;
		}else {
			System.arraycopy(result, 0, data, 0, resultIndex);
			// Later notifications are ignored because isNeedReadNotify was cleared above, and the
			// next WriteCharacteristic allocates a new result.
			result = null;
			return 11000;	//ok
		}
	}
	
	/**
	 * 
	 * @param data 要写的数据
	 * @param length 要写的数据的长度
	 * @return 11000:写成功	13006:没有写特征	其他:写失败
	 */
	private int WriteCharacteristic(byte[] data, int length) {
		// Sends the frame as successive characteristic values of at most 20 bytes, each confirmed
		// by onCharacteristicWrite before the next is sent. Any status other than 11000 after a
		// piece's wait ends the write and is returned. A 12-byte frame goes out in one write and a
		// 140-byte frame in seven.
		if (mWriteCharacteristic == null) {
			return ERROR;
		}
		mRWStatus = 13008;
		
		synchronized (this) {
			isNeedWriteNotify = true;
			
			int i = 0;
			// 每次最多写20字节
			while (i < length) {
				byte[] sendData;
				int sendDataLength;
				// The last piece carries the remainder; for example, 45 bytes are split into 20,
				// 20 and 5.
				if (length - i < 20) {
					sendData = new byte[length - i];
					sendDataLength = length - i;
				} else {
					sendData = new byte[20];
					sendDataLength = 20;
				}
				
				System.arraycopy(data, i, sendData, 0, sendDataLength);
				i += sendDataLength;

				Log.i("tag", "write的数据长度 " + sendData.length);

				mWriteCharacteristic.setValue(sendData);
				try {
					// A 100 ms pause precedes every piece; an interrupt here returns 13007.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					isNeedWriteNotify = false;
					return 13007;
				}
				// Reset before each write so that, if onCharacteristicWrite never fires, 13008
				// remains after the wait and is returned as a timeout.
				mRWStatus = 13008;
				mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);

				try {
					if (Thread.interrupted()) {
						isNeedWriteNotify = false;
						return 13007;
					}
					// The monitor is held from before writeCharacteristic until wait releases it,
					// so the write callback, which also locks it, cannot notify before this thread
					// is waiting.
					this.wait(5000);
				} catch (InterruptedException e) {
					isNeedWriteNotify = false;
					return 13007;
				}

				// 13008 表示超时
				if (mRWStatus == 13008 || mRWStatus != 11000) {
					isNeedWriteNotify = false;
					return mRWStatus;
				}
			}
			isNeedWriteNotify = false;
			// Arms the receive side only after the last piece is confirmed. From here the callback
			// collects notifications, ReadCharacteristic does its initial long wait, and the
			// previous reply's buffers are discarded.
			isNeedReadNotify = true;
			isNeedReadWaitLongTime = true;
			//初始化读数据的变量
			mRWStatus = 13009;
			result = new byte[1024];
			resultBufferIndex = 0;
			resultIndex = 0;
		}
		return 11000;
	}
	/**
	 * Every handler locks the outer instance, the same monitor the command methods wait on, and
	 * notifies only when the matching flag shows a caller is waiting.
	 */
	class MyBluetoothGattCallback extends BluetoothGattCallback {
		
		/**
		 * Appends each notification to resultBuffer, lets judgePackageFormat update mRWStatus,
		 * then wakes ReadCharacteristic. Data arriving when no reply is expected is dropped. A
		 * null value, or one that would overflow the 1024-byte buffer, ends the read with 13010.
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			synchronized (FingerprintScannerBLEFS.this) {
				if (isNeedReadNotify) {
					// Any notification tells ReadCharacteristic that its initial long wait is no
					// longer needed.
					isNeedReadWaitLongTime = false;
					
					byte [] receiveData = characteristic.getValue();
					
					if (receiveData == null
							|| receiveData.length > resultBuffer.length - resultBufferIndex) {
						isNeedReadNotify = false;
						mRWStatus = 13010;
						FingerprintScannerBLEFS.this.notify();
						return;
					}
					
					Log.i("tag", "read的数据长度 " + receiveData.length);
					
					System.arraycopy(receiveData, 0, resultBuffer, resultBufferIndex, receiveData.length);
					
					mRWStatus = judgePackageFormat(receiveData.length);
					
					FingerprintScannerBLEFS.this.notify();
				}
			}
		}
		
		// 把缓冲区开头的一个完整包移到result中
		private void moveAPackage() {
			// A frame spans nLen + 9 bytes: 6 header bytes, 1 type byte, 2 length bytes, then nLen
			// bytes of content and checksum. For example, with 20 bytes buffered and a 12-byte
			// response at the front, 12 bytes go to result, resultBufferIndex drops to 8, and
			// those 8 bytes shift to the front.
			int nLen = (resultBuffer[PACKAGEHEADER_LENGTH + 1] & 0xff)
					* 256
					+ (resultBuffer[PACKAGEHEADER_LENGTH + 2] & 0xff);
			System.arraycopy(resultBuffer, 0, result, resultIndex, nLen + PACKAGEHEADER_LENGTH +
					HEAD_LENGTH);
			resultIndex = resultIndex + nLen + PACKAGEHEADER_LENGTH +
					HEAD_LENGTH;
			resultBufferIndex = resultBufferIndex - (nLen + PACKAGEHEADER_LENGTH +
					HEAD_LENGTH);
			if (resultBufferIndex > 0) {
				System.arraycopy(resultBuffer, nLen + PACKAGEHEADER_LENGTH +
					HEAD_LENGTH, resultBuffer, 0, resultBufferIndex);
			}
		}
		
		// 返回 8888:数据接收完毕 11000:继续等待数据 13010:数据包错误
		private int judgePackageFormat(int ReceiveDatalength) {
			// Adds the new bytes to the buffered count, then repeatedly checks complete frames at
			// the front of resultBuffer and moves them out. A RESPONSE must come first, with DATA
			// or ENDDATA only after it. The reply ends at ENDDATA, or at the RESPONSE itself when
			// its confirmation code is nonzero or no data frames are expected. A partial frame
			// leaves 11000 so the caller keeps waiting.
			int judgeResult = 11000;
			resultBufferIndex = resultBufferIndex + ReceiveDatalength;
			// Loops while at least 8 bytes are buffered, reading the frame's length field at
			// offsets 7 and 8.
			while (resultBufferIndex >= PACKAGEHEADER_LENGTH + CHECKSUM_LENGTH) {
				int nLen = (resultBuffer[PACKAGEHEADER_LENGTH + 1] & 0xff)
				* 256
				+ (resultBuffer[PACKAGEHEADER_LENGTH + 2] & 0xff);
				
				// Frames whose length field exceeds 200 are rejected outright.
				if (nLen > 200) {
					Log.i("tag", "数据超过最大长度");
					isNeedReadNotify = false;
					judgeResult = 13010;
					break;
				}
				// The frame must also fit in the 1024-byte result buffer allocated by the last
				// write.
				if (result == null
						|| resultIndex + nLen + PACKAGEHEADER_LENGTH + HEAD_LENGTH > result.length) {
					isNeedReadNotify = false;
					judgeResult = 13010;
					break;
				}
				// With fewer than 9 + nLen bytes buffered the frame is incomplete, so the loop
				// stops and waits for the next notification.
				if (resultBufferIndex - (PACKAGEHEADER_LENGTH + HEAD_LENGTH) < nLen) {
					// 包还没有收完
					break;
				}
				// A checksum mismatch yields 0, which matches no packet type and ends in 13010
				// below.
				byte br = judgeSinglePackageSum(nLen);
				if (br == DATA) {
					if (resultIndex == 0) {
						judgeResult = 13010;
						break;
					}
					moveAPackage();
				} else if (br == RESPONSE) {
					if (resultIndex != 0) {
						judgeResult = 13010;
						break;
					}
					moveAPackage();
					// result holds this first frame at offset 0, so offset 9 is its confirmation
					// code.
					byte ConfirmCode = result[PACKAGEHEADER_LENGTH + HEAD_LENGTH];
					if (ConfirmCode != INVALID || !isHasDataPackage) {
						judgeResult = 8888;
						break;
					}
				} else if (br == ENDDATA) {
					if (resultIndex == 0) {
						judgeResult = 13010;
						break;
					}
					moveAPackage();
					judgeResult = 8888;
					break;
				} else {
					judgeResult = 13010;
					break;
				}
			}
			
		return judgeResult;
		}
		
		
		/**
		 * Sums bytes 6 through iLength - 3 (type, length field and content) and compares the
		 * 16-bit total, high byte first, with the frame's last two bytes, mirroring EnCode. It
		 * returns the type byte on a match and 0 otherwise. For example, type 07, length 00 03 and
		 * confirmation 00 sum to 0x000A, expected as 00 0A.
		 */
		private byte judgeSinglePackageSum(int nLen) {
			int iSum = 0, i = 0;
			int iLength = nLen + PACKAGEHEADER_LENGTH + HEAD_LENGTH;
			byte br = 0x00;
			for (i = 6; i < iLength - 2; i++) {
				iSum += (resultBuffer[i] & 0xff);
			}
			byte ValL = (byte) (iSum & 0xff);
			byte ValH = (byte) (iSum >> 8 & 0xff);
				if (ValH == resultBuffer[iLength - 2]
				              && ValL == resultBuffer[iLength - 1]) {
					Log.i("tag", "check sum success 包标识 " +resultBuffer[6]);
					br = resultBuffer[6];
				} else {
					Log.i("tag", "check sum error");
				}
			return br;
		}
		
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			
		}
		
		/**
		 * Turns the write result into 11000 or 13011 and wakes WriteCharacteristic; writes outside
		 * a WriteCharacteristic call are ignored.
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			synchronized (FingerprintScannerBLEFS.this) {
				if (isNeedWriteNotify) {
					Log.i("tag", "write的结果------" + status);
					if (status == BluetoothGatt.GATT_SUCCESS) {
						mRWStatus = 11000;
					} else {
						mRWStatus = 13011;//往透传方块里面写数据失败
					}
					FingerprintScannerBLEFS.this.notify();
				}
			}
		}

		/**
		 * Wakes OpenDevice on the first state change of any kind, connected or not, and starts
		 * service discovery once connected.
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			synchronized (FingerprintScannerBLEFS.this) {
				if (isNeedOpenDeviceNotify) {
					isNeedOpenDeviceNotify = false;
					FingerprintScannerBLEFS.this.notify();
				}
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					Log.i("tag", "STATE_CONNECTED");
		            if (mBluetoothGatt != null) {
		            	// Discovery is requested only when this GATT object has no services yet.
		            	if (mBluetoothGatt.getServices().size() == 0) {
		            		mBluetoothGatt.discoverServices();
		            	}
		            }
		        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
		        	Log.i("tag", "STATE_DISCONNECTED");
		        	// Makes the next GetStatus wait for a new discovery.
		        	isFSFinish = false;
		        	
		        }
			}
			
		}

		/**
		 * Marks discovery as finished whether or not it succeeded, records a failure as 4 for
		 * GetStatus, and wakes a GetStatus that is waiting.
		 */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			synchronized (FingerprintScannerBLEFS.this) {
				
				isFSFinish = true;
				
				if (status != BluetoothGatt.GATT_SUCCESS) {
					mFSDiscoverStatus = 4;
				}
					
				if (isNeedDiscoverNotify) {
					isNeedDiscoverNotify = false;
					FingerprintScannerBLEFS.this.notify();
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Keeps only devices whose advertised complete local name equals FPSConstants.NAME_UUID and
	 * hands new ones to the caller's callback.
	 */
	class BLEScanListener implements BluetoothAdapter.LeScanCallback {
		
		private IFSDeviceCallBack_WithBoolean callback;
		
		BLEScanListener(IFSDeviceCallBack_WithBoolean callback) {
			this.callback = callback;
		}

		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			if (isScanRecord(scanRecord, FPSConstants.NAME_UUID)) {
				// If getName returns null, the ID begins with "null_" by Java string
				// concatenation.
				String name = device.getName() + "_" + device.getAddress();
				Log.i("tag", name);

				if (!deviceList.contains(name)) {
					
					// A device already listed under another name has its entry replaced, and the
					// callback is not called again. Returning straight after remove keeps the
					// for-each from continuing over the changed list.
					for (String deviceID : deviceList) {
						int index = deviceID.lastIndexOf("_");
				    	String mac = deviceID.substring(index+1);
				    	if (mac.equals(device.getAddress())) {
							deviceList.remove(deviceID);
							deviceList.add(name);
							return;
						}
					}
					deviceList.add(name);
					// A false return asks to stop scanning: FindDevice's wait is woken, and its
					// finally block stops the scan.
					if (!callback.onDeviceFoundWithBoolean(name)) {
						synchronized (FingerprintScannerBLEFS.this) {
							FingerprintScannerBLEFS.this.notify();
						}
						
					}
					
				}
			}
		}
		/**
		 * Walks the advertising record as length, type and data structures. Type 0x09 is the
		 * complete local name in the BLE advertising format, and its data is compared with uuid.
		 * For example, 05 09 41 42 43 44 is a 5-byte structure whose 4-byte name is 41 42 43 44. A
		 * zero length or a structure running past the array stops the walk with false.
		 */
		private boolean isScanRecord(byte[] scanRecord, byte[] uuid) {
			boolean result = false;
			int packageLength = scanRecord[0] & 0xff;
			int tempIndex = 1;
			int dataType = 0;
			dataType = scanRecord[tempIndex];
			
			while (packageLength != 0 && tempIndex + packageLength <= scanRecord.length) {
				switch (dataType) {
				case 9:	// 广播数据类型0x09
					byte[] b = new byte[packageLength - 1];
					System.arraycopy(scanRecord, tempIndex + 1, b, 0, packageLength - 1);
					if (Arrays.equals(uuid, b)) {
						return true;
					}
					break;
				default:
					break;
				}
				tempIndex = tempIndex + packageLength;
				// Stops when no length and type byte pair remains for another structure.
				if (tempIndex + 1 >= scanRecord.length) {
					break;
				}
				packageLength = scanRecord[tempIndex] & 0xff;
				tempIndex++;
				dataType = scanRecord[tempIndex];
			}
			return result;
		}
	}
	
	

	/* 填充包标识、长度和内容。返回 11000:成功 11012:参数错误 */
	private int FillPackage(byte[] pData, int nPackageType, int nLength, byte[] pContent) {
		// For example, opcode 0x13 with four password bytes gives nLength 5 and nTotalLength 7, so
		// pData becomes 01 00 07 13 p0 p1 p2 p3. The checksum bytes are filled in later by EnCode.
		if (pData == null || nLength < 0 || nLength > MAX_PACKAGE_SIZE - PACKAGEATTACHED_LENGTH)
			return 11012;
		if (nPackageType != CMD && nPackageType != DATA && nPackageType != ENDDATA)
			return 11012;

		int nTotalLength = nLength + CHECKSUM_LENGTH;	// 长度字段包含校验和
		pData[0] = (byte) nPackageType;
		pData[1] = (byte) (nTotalLength >> 8 & 0xff);
		pData[2] = (byte) (nTotalLength & 0xff);
		if (nTotalLength != 0) {
			if (pContent == null)
				return 11012;
			System.arraycopy(pContent, 0, pData, HEAD_LENGTH, nTotalLength - CHECKSUM_LENGTH);
		}
		return OK;
	}

	/**
	 * Wraps the packet built by FillPackage and writes it; it needs the write characteristic bound
	 * by GetStatus, and it uses mAddress as set.
	 */
	private int SendPackage(int nAddr, byte[] pData) {
		byte[] encodedBuf = new byte[MAX_PACKAGE_SIZE];
		int iEncodedLength;
		int iLength = 0;

		if (pData == null)
			return 11023;
		// The packet length is the length field plus the 3 type and length bytes, e.g. 7 + 3 = 10
		// for VfyPwd.
		iLength = GetPackageLength(pData);
		if (iLength > MAX_PACKAGE_SIZE - PACKAGEHEADER_LENGTH)	// 数据包太长
			return 11024;

		iEncodedLength = EnCode(nAddr, pData, iLength, encodedBuf);
		
		return WriteCharacteristic(encodedBuf, iEncodedLength);
	}

	private int GetPackageLength(byte[] pData) {
		return (pData[1] & 0xff) * 256 + (pData[2] & 0xff) + HEAD_LENGTH;
	}

	/*
	 * 添加包头和地址，复制包内容并在最后两个字节写入校验和，返回编码后的长度
	 */
	private int EnCode(int nAddr, byte[] pSource, int iSourceLength,
			byte[] pDestination) {

		// 填充头部信息
		pDestination[0] = PACKAGEHEADERBYTE1;
		// The checksum covers type, length and content (iSourceLength - 2 bytes). For the 10-byte
		// VfyPwd packet, 8 bytes are copied to offsets 6 through 13, the sum goes to offsets 14
		// and 15, and 16 is returned.
		pDestination[1] = PACKAGEHEADERBYTE2;
		pDestination[2] = (byte)(nAddr >> 24 & 0xff);
		pDestination[3] = (byte)(nAddr >> 16 & 0xff);
		pDestination[4] = (byte)(nAddr >>8 & 0xff);
		pDestination[5] = (byte)(nAddr & 0xff);
		int ChkSum = 0;
		for (int i = 0; i < iSourceLength - CHECKSUM_LENGTH; i++) {
			ChkSum = ChkSum + (pSource[i] & 0xff);
			pDestination[i + PACKAGEHEADER_LENGTH] = pSource[i];
		}

		byte ValL = (byte) (ChkSum & 0xff);
		byte ValH = (byte) (ChkSum >> 8 & 0xff);
		// 在最后两个字节写入校验和
		pDestination[iSourceLength + PACKAGEHEADER_LENGTH - CHECKSUM_LENGTH] = ValH;
		pDestination[iSourceLength + PACKAGEHEADER_LENGTH - CHECKSUM_LENGTH
				+ 1] = ValL;

		return iSourceLength + PACKAGEHEADER_LENGTH;
	}

	/*
	 * GetPackage是同步模式，等到读到数据后才返回
	 */
	private int GetPackage(byte[] pData, int nLen) {
		// Reads a complete reply through ReadCharacteristic, then strips the 6-byte header and
		// trailing checksum via DeCodeUSB, so pData starts at the type byte. Read status codes
		// pass through unchanged.
		byte[] recvBuf = new byte[1024];
		int iLength;
		
		if (pData == null) {
			return 11025;
		}

		iLength = ReadCharacteristic(recvBuf);

		if (iLength == OK) {
			iLength = DeCodeUSB(recvBuf, nLen, pData);
		}

		return iLength;
	}

	/* 返回值： 11026 输入的包数据有问题 */
	private int DeCodeUSB(byte[] pSource, int iSourceLength, byte[] pDestination) {
		// 头部字符进行检查
		if (!(pSource[0] == PACKAGEHEADERBYTE1 && pSource[1] == PACKAGEHEADERBYTE2))
			return 11026; // 缺少头部信息

		int nLen = 0;
		// The length field counts content plus 2 checksum bytes, so field + 1 covers the type
		// byte, the 2 length bytes and the content. For example, a field of 3 copies 4 bytes: 07
		// 00 03 and the confirmation code.
		nLen = (pSource[PACKAGEHEADER_LENGTH + 1] & 0xff) * 256 + (pSource[PACKAGEHEADER_LENGTH + 2] & 0xff) + 1;
		if (nLen > pDestination.length || PACKAGEHEADER_LENGTH + nLen > pSource.length)
			return 11026;
		
		System.arraycopy(pSource, PACKAGEHEADER_LENGTH, pDestination, 0, nLen);
		
		return OK;
	}

	// 检查offset处包的包头和包标识：回应包需为RESPONSE，数据包需为DATA或ENDDATA
	private int VerifyUpCCharPackage(byte[] pSource, boolean needResponse,
			int offset) {
		// Checks that a 9-byte frame start fits at offset, then the EF 01 header, then the type
		// byte at offset + 6.
		if (offset < 0 || offset + PACKAGEHEADER_LENGTH + HEAD_LENGTH > pSource.length)
			return 11026;
		if (!(pSource[offset] == PACKAGEHEADERBYTE1 && pSource[offset + 1] == PACKAGEHEADERBYTE2))
			return 11026; // 数据包错误
	
		byte nPackageType;
		nPackageType = pSource[offset + PACKAGEHEADER_LENGTH];
		if (needResponse) {
			if (nPackageType != RESPONSE) {
				return 11028;
			}
		} else {
			if ((nPackageType != DATA) && (nPackageType != ENDDATA)) {
				return 11028;
			}
		}

		return OK;
	}

	/*
	 * pData[0]为包标识，与nPackageType不符则认为数据包错误；RESPONSE包的pData[3]为确认码，
	 * 写入result[0]
	 */
	private int VerifyResponsePackage(byte nPackageType, byte[] pData,
			int[] result) {
		if (pData == null) {
			return 11027;
		}

		if (pData[0] != nPackageType) {
			return 11028;
		}
		if (nPackageType == RESPONSE) {
			// Only RESPONSE packets carry a confirmation code; the mask keeps it in 0 to 255.
			result[0] = pData[3] & 0xff;
		}
		return OK;
	}

}
