/*
 * Loads the XML config resource and builds BleDevice objects by class name. It selects a city
 * block by code, loads that city's handler class, and sends each command to the first connected
 * device. Each reply goes to the handler. registServer must run first, and initBlueHelper must
 * then add each device to mDeviceKeys before commands can reach it. mDevices, mDeviceKeys,
 * mCityStruct and mCardHandler are shared by these methods, and the command methods lock on the
 * class object.
 */
package com.fenvator.cardble.core;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.fenvator.cardble.device.BleDevice;
import com.fenvator.cardble.xml.XmlNode;
import com.fenvator.cardble.xml.XmlParser;
import com.fenvator.cardble.utils.ZLogble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

final class BleCardServiceImpl implements BleCardService{

	/**
	 * Double-checked locking; volatile ensures a fully built instance is seen.
	 */
	private static volatile BleCardServiceImpl mInstance = null;
	private BleBaseCityCard mCardHandler = null;
	/**
	 * mDevices holds every configured device. mDeviceKeys holds only the devices passed to
	 * initBlueHelper, in the order they were added.
	 */
	private HashMap<String, BleDevice> mDevices = null;
	private LinkedHashSet<String> mDeviceKeys = null;
	private String mCurrentCode = null;
	private XmlNode mConfigRoot = null;
	private Context mContext = null;
	private BleConnectListener mConnectListener = null;
	private BleCityStruct mCityStruct = null;
	private ClassLoader mClassLoader = null;
	
	private BleCardServiceImpl() {
		super();
		mDevices = new HashMap<String, BleDevice>();
		mDeviceKeys = new LinkedHashSet<String>();
	}
	
	/**
	 * 创建单例
	 */
	static BleCardService getInstance() {
		if (mInstance == null) {
			synchronized (BleCardServiceImpl.class) {
				if (mInstance == null) {
					mInstance = new BleCardServiceImpl();
				}
			}
		}
		return mInstance;
	}
	
	@Override
	public void registServer(Context context, String citycode) {
		// The class loader is set before loadConfig because createDevice and loadCardHandler
		// return without creating anything while it is null.
		mClassLoader = context.getClassLoader();
		loadConfig(context);
		selectCity(citycode);
		mContext = context.getApplicationContext();
		ZLogble.d("registBleCardServer");
	}
	
	@Override
	public void registServer(Context context, String citycode,BleConnectListener connectListener) {
		mClassLoader = context.getClassLoader();
		loadConfig(context);
		selectCity(citycode);
		mContext = context.getApplicationContext();
		mConnectListener = connectListener;
		ZLogble.d("registBleCardServer");
	}
	
	@Override
	public void unRegist() {
		ZLogble.e("unRegistBleCardServer()");		
		// Drops only the static reference; the next getInstance builds a new object with empty
		// device maps.
		mInstance = null;
	}

	@Override
	public void closeChannel() {

	}
	
	@Override
	public boolean jugementOpenChannel(String citycode) {
		return false;
	}
	
	@Override
	public String execuBleCmd(String extensionKey,String cmd) {
		// Uses the same lock as execuXmlCmd and getInstance, so commands from different threads do
		// not interleave on the device.
		synchronized (BleCardServiceImpl.class) {
			String apdu = null;
			BleDevice mBleDevice = this.findConnectedDevice();
			if (mBleDevice != null) {
				apdu = mBleDevice.executeCmd(extensionKey,cmd);
				if (mCardHandler != null) {
					mCardHandler.excutCmdResponse(null,cmd, apdu);
				}
			} else {
				ZLogble.d("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
			}
	
			return apdu;
		}
	}
	
	private void execXmlCmds(String extensionKey,String groupKey,List<String> cmds) {
		BleDevice mBleDevice = this.findConnectedDevice();
		if (mBleDevice != null) {
			for (String cmd : cmds) {
				String apdu = mBleDevice.executeCmd(extensionKey,cmd);
				// A missing reply becomes the string "null", so the handler always gets a non-null
				// apdu.
				if (apdu != null) {

				} else {
					apdu = "null";
				}
				if (mCardHandler != null ) {
					// A false return stops the rest of this group only; execuXmlCmd still runs the
					// next group key.
					if (!mCardHandler.excutCmdResponse(groupKey,cmd, apdu)) {
						return;
					}
				}
			}
		} else {
			ZLogble.d("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
		}
	}

	@Override
	public String execuAidCmd(String cmd) {
		String apdu = null;
		BleDevice mBleDevice = this.findConnectedDevice();
		if (mBleDevice != null) {
			apdu = mBleDevice.executeCmd(cmd);
			if (mCardHandler != null ) {
				if (!mCardHandler.excutCmdResponse(null,cmd, apdu)) {
					return apdu;
				}
			}		
		} else {
			ZLogble.d("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
		}
		return apdu;
	}
	
	@Override
	public void execuXmlCmd(final String mCurrentCode) {
		synchronized (BleCardServiceImpl.class) {
			BleDevice mBleDevice = this.findConnectedDevice();
			if (mBleDevice != null) {
				if (mCardHandler != null) {
					// Foreground and background calls bracket the group runs, and both happen only
					// when a device is connected.
					mCardHandler.responseForegroud();
				}

				// A null or unchanged code keeps the stored code, which is passed to devices as
				// extensionKey.
				if (mCurrentCode != null
						&& !mCurrentCode.equals(this.mCurrentCode)) {
					this.mCurrentCode = mCurrentCode;
				}

				if (mCityStruct != null && mCardHandler != null) {
					List<String> keys = mCardHandler.excutXMLSelectedCmd();
					if (keys != null) {
						Iterator<String> iterator = keys.iterator();
						while (iterator.hasNext()) {
							String groupKey = iterator.next();
							ZLogble.d("exeuSmartXmlCmd key = " + groupKey);
							ArrayList<String> cmds = mCityStruct.mExecCmd.get(groupKey);
							execXmlCmds(this.mCurrentCode, groupKey, cmds);
						}
					} else {
						ZLogble.d("exeuSmartXmlCmd keys is  null");
					}
				}

				if (mCardHandler != null) {
					mCardHandler.responseBackgroud();
				}
			} else {
				ZLogble.d("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
			}
		}
	}
	
	@Override
	public void setCityCard(BleBaseCityCard baseCityCard) {
		mCardHandler = baseCityCard;
	}
	
	@Override
	public BleCityStruct getCityStruct() {
		return mCityStruct;
	}
	
	@Override
	public BleBaseCityCard getBaseCityCard() {
		return mCardHandler;
	}
	
	private void loadConfig(Context context) {
		// Looks up the field blecard_configuration in a fixed R$xml class first, then by name in
		// the app's resources.
		String R_id = "blecard_configuration";
		int mResXml = 0;
		String res = "xml";
		XmlResourceParser xmlParse = null;
		
		try {
			// Tries the R$xml class by reflection first, then falls back to getIdentifier when the
			// class or its field cannot be loaded.
			mResXml = getResourceId(
					context.getClassLoader().loadClass(
							"com.dalsavel.tsm.blecitycard.R$xml"), R_id);
		} catch (ClassNotFoundException e) {
			ZLogble.e("configXmlParse" + e.getMessage());
		}
		// getResourceId returns -1 on failure, and getIdentifier returns 0 when nothing matches.
		// With 0 no config is parsed and no devices are created.
		if (mResXml <= 0) {
			mResXml = context.getResources().getIdentifier(R_id, res,
					context.getPackageName());
		}
		if (mResXml != 0) {
			xmlParse = context.getResources().getXml(mResXml);
			if (xmlParse != null) {
				mConfigRoot = XmlParser.parse(xmlParse);
				loadDevices();
			}
		}
		ZLogble.d("bluetooth configXmlParse R.id = " + mResXml);
	}
	
	private void loadDevices() {
		if (mConfigRoot != null) {
			// Each child of deviceslist maps its name attribute to an instance of the class in
			// devicehandle. A duplicate name replaces the earlier entry, and a class that fails to
			// load stores null.
			XmlNode devices = mConfigRoot.getChild("deviceslist");
			int attrNum = devices.getChildCount();
			for (int i = 0; i < attrNum; i++) {
				XmlNode xmlNode = devices.getChildAt(i);
				mDevices.put(xmlNode.getAttr("name"),
						this.createDevice(xmlNode.getAttr("devicehandle")));
			}
		}
	}
	
	// first device, in registration order, that reports a connection
	private BleDevice findConnectedDevice() {
		BleDevice ret = null;
		if (mDevices != null && mDevices.size() > 0) {
			// Only keys added by initBlueHelper are checked, so a configured device is skipped
			// until it is initialised.
			Iterator<String> iterator = mDeviceKeys.iterator();
			while (iterator.hasNext()) {
				ret = mDevices.get(iterator.next());
				if (ret != null) {
					if (ret.isConnected()) {
						return ret;
					}
				}
			}
		}
		return null;
	}

	private String stripStatusWord(final String hexString) {
		// Removes the last four hex characters, the status word: "1234569000" gives "123456".
		// Callers only pass replies ending in "9000", so the length is at least 4.
		return hexString.substring(0, hexString.length() - 4);
	}
	
	private void selectCity(String cityCode){
		// Nothing changes if no config is loaded or cityCode is null.
		if (mConfigRoot != null && cityCode != null) {
			
			XmlNode cityList = mConfigRoot.getChild("city_list");
			int cityNum = cityList.getChildCount();
			for (int i=0; i<cityNum; i++) {
				XmlNode tempNode = cityList.getChildAt(i);
				// The code attribute is a comma-separated list, so code="1001,1002" matches
				// cityCode "1002".
				String[] city = tempNode.getAttr("code").split(",");
				boolean bFit = false;
				if (city != null && city.length > 0) {
					for (int j = 0; j < city.length; j++) {
						if (cityCode.equals(city[j])) {
							bFit = true;
							break;
						}
					}
				}
				// The first matching node ends the loop. Its children become groups: each child's
				// name maps to its own children's text, in order.
				if (bFit) {
					mCityStruct = new BleCityStruct();
					mCityStruct.mXmlCityCode = cityCode;
					mCityStruct.mXmlCityName = tempNode.getAttr("name");
					// If the handler class fails to load, mCardHandler keeps its previous value,
					// which is null when an earlier node did not match.
					loadCardHandler(tempNode.getAttr("response_handle"));
					mCityStruct.mExecCmd = new HashMap<String, ArrayList<String>>();
					int cmdNodes = tempNode.getChildCount();
					XmlNode cmdNode;
					if (cmdNodes > 0) {
						for (int j = 0; j < cmdNodes; j++) {
							cmdNode = tempNode.getChildAt(j);
							String key = cmdNode.getAttr("name");
							int strNum = cmdNode.getChildCount();
							XmlNode strNode;
							ArrayList<String> value = new ArrayList<String>();
							for (int k = 0; k < strNum; k++) {
								strNode = cmdNode.getChildAt(k);
								value.add(strNode.getText());
							}
							mCityStruct.mExecCmd.put(key, value);
						}
					}
					break;
				} else {
					// Each non-matching node clears the city and handler, so when no node matches,
					// both stay null.
					mCityStruct = null;
					mCardHandler = null;
				}
			}
		}
	}
	
	@Override
	public void initBlueHelper(String deviceKey,Object obj,String citycode) {
		// An unknown deviceKey, or an empty device map, is ignored.
		if (mDevices != null && mDevices.size() > 0) {
			BleDevice mBleDevice = mDevices.get(deviceKey);
			if (mBleDevice != null) {
				mBleDevice.initBlueHelper(mContext, obj);
				// Adding the key here makes the device eligible in findConnectedDevice. The set
				// keeps first-insertion order and ignores duplicates.
				mDeviceKeys.add(deviceKey);
				String mCityCode = citycode;
				// With no city code given, the code is read from the card through the device just
				// added. "000000" is used if that fails. If no config is loaded, selectCity
				// receives null and changes nothing.
				if (citycode == null && mConfigRoot != null) {
					mCityCode = readCityCode();					
					ZLogble.d("initBlueHelper citycode = " + mCityCode);
				
					if (mCityCode == null) {
						mCityCode = "000000";
					}				
				}
				selectCity(mCityCode);
			}
		}
	}
	
	private void loadCardHandler(String endString) {
		if (mClassLoader != null) {
			BleBaseCityCard handler = null;
			if (endString != null) {
				String mCardName = endString;
				try {
					ZLogble.d("initClzzLoaderHandler" + mCardName);
					// newInstance requires a public no-argument constructor; any failure is caught
					// and logged.
					handler = (BleBaseCityCard) mClassLoader
							.loadClass(mCardName).newInstance();
					mCardHandler = handler;
				} catch (Exception e) {
					e.printStackTrace();
					ZLogble.e("initClzzLoaderHandler Exception");
				}
			}

		}
	}
	
	private BleDevice createDevice(String endString) {
		if (mClassLoader != null) {
			BleDevice ret = null;
			if (endString != null) {
				String mCardName = endString;
				try {
					ZLogble.d("initClzzLoaderHandler" + mCardName);
					ret = (BleDevice) mClassLoader
							.loadClass(mCardName).newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					ZLogble.e("initClzzLoaderHandler Exception");
				}
			}
			return ret;
		}
		return null;
	}
	
	private int getResourceId(Class<?> resClass, String field) {
		// -1 marks failure for loadConfig's fallback check.
		int i = -1;
		// This exception is not a ClassNotFoundException, so loadConfig does not catch it.
		if (resClass == null) {
			ZLogble.e("getRes(null," + field + ")");
			throw new IllegalArgumentException(
					"ResClass is not initialized. Please make sure you have added necessary resources."
							+ " Also make sure you have .R$*"
							+ " configured in obfuscation. field=" + field);
		}

		try {
			// The field is static, so the object argument to getInt is ignored.
			i = resClass.getField(field).getInt(field);
		} catch (Exception e) {
			ZLogble.e("getRes(" + resClass.getName() + ", " + field + ")");
			ZLogble.e("Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ");
			ZLogble.e(e.getMessage());
			i = -1;
		} 
		return i;
	}
	
	// runs the configured file-select commands, then the code commands, to read the city code from the card
	private String readCityCode() {
		String citycode = null;
			if (mConfigRoot != null) {
				// Each excu_file child is an alternative list of select commands that must all end
				// in "9000". The first alternative that fully succeeds enables the code step;
				// otherwise null is returned.
				boolean locate_done = false;
				XmlNode fileNode = mConfigRoot.getNode("ble_root.city_code.excu_file");
				if (fileNode != null) {
					int fileNum = fileNode.getChildCount();
					for (int i = 0; i < fileNum; i++) {
						XmlNode file = fileNode.getChildAt(i);
						if (file != null) {
							locate_done = true;
							int cmdNodes = file.getChildCount();
							for (int j = 0; j < cmdNodes; j++) {
								XmlNode cmdNode = file.getChildAt(j);
								String fileCmd = cmdNode.getText();
								String response = execuBleCmd(mCurrentCode,fileCmd);
								ZLogble.d("excu---apduFile---" + fileCmd + " - response---"
										+ response);
								
								if (response != null && response.endsWith("9000")) {
								} else {
									locate_done = false;
									break;
								}
							}
							if (locate_done) {
								break;
							}						
						}					
						
					}
					
				}
				if (locate_done) {
					XmlNode codeNode = mConfigRoot.getNode("ble_root.city_code.excu_code");
					if (codeNode != null) {
						int fileNum = codeNode.getChildCount();
						for (int i = 0; i < fileNum; i++) {
							// In excu_code, each alternative tries its commands in order. The
							// first reply ending in "9000", minus its status word, becomes the
							// city code.
							locate_done = false;
							XmlNode code = codeNode.getChildAt(i);
							if (code != null) {
								int cmdNodes = code.getChildCount();
								for (int j = 0; j < cmdNodes; j++) {
									XmlNode cmdNode = code.getChildAt(j);
									String codeCmd = cmdNode.getText();
									String response = execuBleCmd(mCurrentCode,codeCmd);
									ZLogble.d("excu---apduCode---" + codeCmd + " - response---"
											+ response);
									
									if (response != null && response.endsWith("9000")) {
										citycode = stripStatusWord(response);
										locate_done = true;
										break;
									}
								}
								if (locate_done) {
									break;
								}						
							}						
							
						}						
					}
				}
		}
		return citycode;

	}
}
