package com.fenvator.cardnfc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.dalsavel.tsm.citycard.R;
import com.fenvator.cardble.utils.ByteUtils;
import com.fenvator.cardble.xml.XmlNode;
import com.fenvator.cardble.xml.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * NFC twin of BleCardManager: the city classes named in card_configuration are loaded at
 * registration, keyed by city code; a tag handed to initNFCCard selects one and its commands go to
 * the card over IsoDep.
 */
public class NFCCardManager {

	public static final IntentFilter[] FILTERS = { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };
	public static final String[][] TECHLISTS = { { IsoDep.class.getName() } };

	private static final HashMap<String, CityStruct> mCities = new HashMap<String, CityStruct>();
	private static XmlNode mConfigRoot = null;
	private static volatile IsoDep mIsoDep = null;
	private static volatile boolean mIcFlag = false;
	private static volatile CityStruct mCityStruct = null;
	private static volatile BaseCityCard mCardHandler = null;

	/** Reads card_configuration and loads each city's response_handle class under its codes. */
	public static void registNFCCard(Context context) {
		Resources res = context.getResources();
		int id = R.xml.card_configuration;
		try {
			if (!"card_configuration".equals(res.getResourceEntryName(id))) {
				id = 0;
			}
		} catch (Resources.NotFoundException e) {
			id = 0;
		}
		if (id == 0) {
			id = res.getIdentifier("card_configuration", "xml", context.getPackageName());
		}
		mCities.clear();
		mConfigRoot = id != 0 ? XmlParser.parse(res.getXml(id)) : null;
		if (mConfigRoot == null || mConfigRoot.getChild("city_list") == null) {
			NfcLog.info("registNFCCard: no card_configuration");
			return;
		}
		XmlNode cityList = mConfigRoot.getChild("city_list");
		for (int i = 0; i < cityList.getChildCount(); i++) {
			XmlNode city = cityList.getChildAt(i);
			Class<?> handler;
			try {
				handler = context.getClassLoader().loadClass(city.getAttr("response_handle"));
			} catch (Exception e) {
				NfcLog.info("registNFCCard: cannot load " + city.getAttr("response_handle"));
				continue;
			}
			HashMap<String, ArrayList<String>> groups = new HashMap<String, ArrayList<String>>();
			for (int j = 0; j < city.getChildCount(); j++) {
				XmlNode group = city.getChildAt(j);
				ArrayList<String> cmds = new ArrayList<String>();
				for (int k = 0; k < group.getChildCount(); k++) {
					cmds.add(group.getChildAt(k).getText());
				}
				groups.put(group.getAttr("name"), cmds);
			}
			for (String code : city.getAttr("code").split(",")) {
				// The first city listing a code keeps it, as selectCity of the BLE twin does.
				if (!mCities.containsKey(code.trim())) {
					CityStruct struct = new CityStruct();
					struct.mXmlCityCode = code.trim();
					struct.mXmlCityName = city.getAttr("name");
					struct.mHandlerClass = handler;
					struct.mExecCmd = groups;
					mCities.put(struct.mXmlCityCode, struct);
				}
			}
			NfcLog.debug("registNFCCard " + handler.getName() + " for " + city.getAttr("code"));
		}
	}

	/**
	 * Takes the tag of an NFC intent (intents without one change nothing). cityCode null reads the
	 * code from the card; cityCard, when given, replaces the configured handler.
	 */
	public static synchronized void initNFCCard(Intent intent, String cityCode, BaseCityCard cityCard) {
		Tag tag = intent != null ? (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) : null;
		if (tag == null) {
			return;
		}
		if (mIsoDep != null) {
			try {
				mIsoDep.close();
			} catch (IOException e) {
				NfcLog.info("close " + e.getMessage());
			}
		}
		mIcFlag = false;
		mIsoDep = IsoDep.get(tag);
		if (mIsoDep == null) {
			return;
		}
		try {
			mIsoDep.connect();
		} catch (IOException e) {
			NfcLog.info("initNFCCard connect " + e.getMessage());
			mIsoDep = null;
			return;
		}
		String code = cityCode != null ? cityCode : readCityCode();
		mCityStruct = code != null ? mCities.get(code) : null;
		mCardHandler = null;
		if (mCityStruct != null) {
			try {
				mCardHandler = (BaseCityCard) mCityStruct.mHandlerClass.newInstance();
			} catch (Exception e) {
				NfcLog.info("initNFCCard handler " + e);
			}
		}
		if (cityCard != null) {
			mCardHandler = cityCard;
		}
		mIcFlag = mCardHandler != null;
		NfcLog.debug("initNFCCard code = " + code + " handler = " + mCardHandler);
	}

	/** A city card is identified and still in the field. */
	public static boolean isNFCardIcTag() {
		IsoDep isoDep = mIsoDep;
		return mIcFlag && isoDep != null && isoDep.isConnected();
	}

	/** The last tag was identified as a city card, whether or not it is still present. */
	public static boolean isIcFlag() {
		return mIcFlag;
	}

	public static BaseCityCard getCityCard() {
		return mCardHandler;
	}

	public static CityStruct getCityStruct() {
		return mCityStruct;
	}

	/** Sends one APDU (hex); the card's reply with its status word, or null when it cannot. */
	public static synchronized byte[] execuCmd(String apdu) {
		if (mIsoDep == null) {
			NfcLog.info("execuCmd no card");
			return null;
		}
		try {
			return mIsoDep.transceive(ByteUtils.hex2byte(apdu));
		} catch (Exception e) {
			NfcLog.info("execuCmd " + apdu + " " + e.getMessage());
			return null;
		}
	}

	/** Runs the groups the handler names, handing each reply to it. */
	public static synchronized void excuXmlCmd() {
		BaseCityCard handler = mCardHandler;
		if (mIsoDep == null || handler == null || mCityStruct == null) {
			NfcLog.info("excuXmlCmd no card or handler");
			return;
		}
		handler.responseForegroud();
		List<String> keys = handler.excutXMLSelectedCmd();
		if (keys != null) {
			for (String key : keys) {
				ArrayList<String> cmds = mCityStruct.mExecCmd.get(key);
				if (cmds == null) {
					NfcLog.info("excuXmlCmd no group " + key);
					continue;
				}
				for (String cmd : cmds) {
					byte[] resp = execuCmd(cmd);
					// An empty reply stands for a failed command, so handlers never get null.
					if (!handler.excutCmdResponse(key, cmd, resp != null ? resp : new byte[0])) {
						break;
					}
				}
			}
		}
		handler.responseBackgroud();
	}

	// file groups, then code groups, of city_code: the first code read ending 9000 names the city
	private static String readCityCode() {
		XmlNode files = mConfigRoot != null ? mConfigRoot.getChild("city_code") : null;
		if (files == null || files.getChild("excu_file") == null || files.getChild("excu_code") == null) {
			return null;
		}
		XmlNode codes = files.getChild("excu_code");
		files = files.getChild("excu_file");
		for (int i = 0; i < files.getChildCount(); i++) {
			if (allSucceed(files.getChildAt(i))) {
				for (int j = 0; j < codes.getChildCount(); j++) {
					XmlNode group = codes.getChildAt(j);
					for (int k = 0; k < group.getChildCount(); k++) {
						String resp = ByteUtils.getHex(execuCmd(group.getChildAt(k).getText()));
						if (resp != null && resp.endsWith("9000")) {
							return resp.substring(0, resp.length() - 4);
						}
					}
				}
				return null;
			}
		}
		return null;
	}

	private static boolean allSucceed(XmlNode group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			String resp = ByteUtils.getHex(execuCmd(group.getChildAt(i).getText()));
			if (resp == null || !resp.endsWith("9000")) {
				return false;
			}
		}
		return true;
	}
}
