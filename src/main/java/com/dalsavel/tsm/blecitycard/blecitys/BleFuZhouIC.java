/*
 * Reads a city transit card over Bluetooth through BleCardManager. getCardInfo puts one
 * command-group name in mXmlCmdKey and calls execuBleXmlCmd for the card AID. Each APDU reply
 * arrives in excutCmdResponse, which parses it into the fields. getCardInfo reads those fields
 * right after the call returns, so it relies on the callbacks having run by then.
 * transceiveApduList sends raw APDUs directly and stops at the first reply whose status is not
 * 9000.
 */
package com.dalsavel.tsm.blecitycard.blecitys;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenvator.cardble.bean.BleCardPOR;
import com.fenvator.cardble.bean.BleTradeRecord;
import com.fenvator.cardble.core.BleCardManager;
import com.fenvator.cardble.utils.ByteUtils;
import com.fenvator.cardble.utils.FormatUtils;
import com.fenvator.cardble.utils.ZLogble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 福州市城市一卡通读取接口类
 */
public class BleFuZhouIC extends BleCityCompatible
{

	/**
	 * Group names the manager reads via excutXMLSelectedCmd; cleared and refilled before every XML
	 * run.
	 */
	private List<String> mXmlCmdKey = null ; // 读卡指令组

	/**
	 * Starts true, so initial succeeds unless a select-file reply is reported without 9000.
	 */
	private boolean mSelectFile = true ; // 选择文件

	private String mAppSerial = null ; // 应用序列号
	private String mCardNum = null ; // 卡号
	private String mAppCityCode = null ; // 应用城市代码
	private String mCardCityCode = null ; // 卡城市代码

	private String mTerminalNo = null ; // 终端机编号
	private String mBlance = null ; // 卡余额

	// 交易队列
	private ArrayList<BleTradeRecord> mLocalRecode = null ; // 本地交易记录
	private ArrayList<BleTradeRecord> mOtherRecode = null ; // 异地交易记录
	private ArrayList<BleTradeRecord> mChargeRecode = null ; // 充值记录

	public BleFuZhouIC()
	{
		mXmlCmdKey = Collections
				.synchronizedList( new ArrayList<String > () ) ;
	}

	/**
	 * Runs the city_file_cmd group and returns whether the last reported select succeeded.
	 */
	private boolean initial()
	{
		mXmlCmdKey.add( 0 , "city_file_cmd" ) ;
		BleCardManager.execuBleXmlCmd(BleCityCard.AID);
		return mSelectFile ;
	}

	@Override
	public boolean excutCmdResponse( String execCmd , String apdu ,
			String result )
	{
		// Returns false only for a select-file APDU whose reply ends in 9000; every other case
		// returns true.
		ZLogble.d( "excutCmdResponse exect_cmd =" + execCmd + " - " + apdu
				+ " - " + result ) ;
		if ( "city_file_cmd".equals( execCmd ) )
		{
			if ( "00A40000021001".equals( apdu ) )
			{
				if ( result != null
						&& result.endsWith( "9000" ) )
				{
					mSelectFile = true ;
					return false ;
				}
				mSelectFile = false ;
			}else if ( "00A40000023F01".equals( apdu ) )
			{
				if ( result != null
						&& result.endsWith( "9000" ) )
				{
					mSelectFile = true ;
					return false ;
				}
				mSelectFile = false ;
			}
		}else if ( "local_recoder".equals( execCmd ) )
		{
			// Each record group keeps only one trade type: 06 local, 09 remote, 02 charge.
			mLocalRecode = readRecord( result , "06" ) ;
		}else if ( "remove_recoder".equals( execCmd ) )
		{
			mOtherRecode = readRecord( result , "09" ) ;
		}else if ( "charge_recode".equals( execCmd ) )
		{
			mChargeRecode = readRecord( result , "02" ) ;
		}else if ( "terminalno".equals( execCmd ) )
		{
			mTerminalNo = getTerminalNo( result ) ;
		}else if ( "appserial".equals( execCmd ) )
		{
			// Two-step read: the serial reply is stored first, then the city-code reply combines
			// with it. The order matters because getFormatAppSerial reads the earlier mAppSerial.
			if ( "00B0950C08".equals( apdu ) )
			{
				mAppSerial = result ;
			}else if ( "00B0950202".equals( apdu ) )
			{
				mAppCityCode = result ;
				// The return value is unused; the method rewrites mAppSerial itself, to null if
				// either reply lacks 9000.
				getFormatAppSerial( mAppSerial , mAppCityCode ) ;
			}
		}else if ( "cardnum".equals( execCmd ) )
		{
			if ( "00B0950C08".equals( apdu ) )
			{
				mCardNum = result ;
			}else if ( "00B0950202".equals( apdu ) )
			{
				mCardCityCode = result ;
				// Same as the serial path; the result lands in mCardNum.
				getFormatCardNum( mCardNum , mCardCityCode ) ;
			}
		}else if ( "blance".equals( execCmd ) )
		{
			mBlance = getBalance( result ) ;
		}
		return true ;
	}

	@Override
	public List<String > excutXMLSelectedCmd()
	{
		return mXmlCmdKey ;
	}

	/**
	 * 读取的属性的组合
	 */
	@Override
	public Message getCardInfo( String[] selectedobject )
	{
		// The class-level lock serializes calls across all instances.
		synchronized ( BleFuZhouIC.class )
		{
			Message msg = Message.obtain() ;
			Bundle budle = new Bundle() ;
			// A null or empty selection yields a Message with an empty Bundle.
			if ( selectedobject != null && selectedobject.length > 0 )
			{
				if ( !initial() )
				{
					msg.setData( budle ) ;
					return msg ;
				}
				for ( int i = 0 ; i < selectedobject.length ; i++ )
				{
					// Cleared per item, so only one group runs per execuBleXmlCmd call.
					mXmlCmdKey.clear() ;
					// Unknown keys add nothing; a null element throws NullPointerException from
					// the string switch.
					switch ( selectedobject[i] )
					{
						case "card_serial":
							mXmlCmdKey.add( "appserial" ) ;
							BleCardManager.execuBleXmlCmd(BleCityCard.AID) ;
							budle.putString( "card_serial" ,
									mAppSerial ) ;
							break ;
						case "card_num":
							mXmlCmdKey.add( "cardnum" ) ;
							BleCardManager.execuBleXmlCmd(BleCityCard.AID) ;
							budle.putString( "card_num" , mCardNum ) ;
							break ;
						case "card_terminalno":
							mXmlCmdKey.add( "terminalno" ) ;
							BleCardManager.execuBleXmlCmd(BleCityCard.AID) ;
							budle.putString( "card_terminalno" ,
									mTerminalNo ) ;
							break ;
						case "card_blance":
							mXmlCmdKey.add( "blance" ) ;
							BleCardManager.execuBleXmlCmd(BleCityCard.AID) ;
							budle.putString( "card_blance" ,
									mBlance ) ;
							break ;
						case "card_last_recoder":
							// The last record is read with direct APDUs, not through an XML group.
							budle.putString( "card_last_recoder" ,
									readLastRecord() ) ;
							break ;
						case "card_local_recode":
							budle.putParcelableArrayList(
									"card_local_recode" ,
									getmLocalRecode() ) ;
							break ;
						case "card_remote_recode":
							budle.putParcelableArrayList(
									"card_remote_recode" ,
									getmOtherRecode() ) ;
							break ;
						case "card_charge_recode":
							budle.putParcelableArrayList(
									"card_charge_recode" ,
									getmChargeRecode() ) ;
							break ;
					}
				}
			}
			msg.setData( budle ) ;
			return msg ;
		}
	}

	/**
	 * 获取最后一条交易记录
	 */
	private String readLastRecord()
	{
		String resp = null ;
		String file = "00A40000020018" ;
		String selectFileResult = BleCardManager.execuBleCmd(BleCityCard.AID,file) ;
		if ( selectFileResult != null
				&& selectFileResult.endsWith( "9000" ) )
		{
			String apduStr = "00B2010417" ;
			resp = BleCardManager.execuBleCmd(BleCityCard.AID,apduStr) ;
		}
		// Falls back to "8800" when the select fails or the read returns null; a read reply
		// without 9000 is returned as is.
		if ( resp == null )
		{
			resp = "8800" ;
		}
		return resp ;
	}

	/**
	 * 读取交易记录
	 * 
	 * @param readRecode
	 */
	private ArrayList<BleTradeRecord> readRecord( String readRecode ,
			String tradetype )
	{
		// Only the 9000 status of the group reply is checked. Records 1 to 10 are then read
		// directly, stopping early at an empty, non-9000 or all-zero reply.
		ArrayList<BleTradeRecord> list = new ArrayList<BleTradeRecord>() ;
		if ( readRecode != null
				&& readRecode.endsWith( "9000" ) )
		{
			for ( int i = 1 ; i < 11 ; i++ )
			{
				String secNum = ByteUtils.getHex( new Byte( "" + i ) ) ;
				String apduStr = "00B2" + secNum
						+ "0417" ;
				String resp = BleCardManager.execuBleCmd(BleCityCard.AID,apduStr) ;
				Log.d( "FuZhouIC-resp-->" , String.valueOf( resp ) ) ;
				if ( TextUtils.isEmpty( resp ) ||
						!resp.endsWith( "9000" ) ||
						resp.equals( 
								"00000000000000000000000000000000000000000000009000" ))
				{
					return list ;
				}
				BleTradeRecord tr = new BleTradeRecord( resp ) ;
				// Trade types are compared case-insensitively.
				if ( tr != null && tr.tradeType != null
						&& tr.tradeType.equalsIgnoreCase( tradetype ) )
				{
					list.add( tr ) ;
				}
			}
		}
		return list ;
	}

	/**
	 * 获取终端编号
	 * 
	 * @param resp
	 */
	private String getTerminalNo( String resp )
	{
		ZLogble.i( "getTerminalNo" ) ;
		String terminalNo = "" ;
		if ( resp != null && resp.endsWith( "9000" ) )
		{
			// Strips the 4-character status word, e.g. "1234569000" becomes "123456".
			terminalNo = resp.substring( 0 , resp.length() - 4 ) ;
		}
		return terminalNo ;
	}

	/**
	 * 获取格式化的应用序列号
	 * 
	 * @param resp
	 * @param code
	 */
	private String getFormatAppSerial( String resp , String code )
	{
		if ( resp != null && resp.endsWith( "9000" )
				&& code != null && code.endsWith( "9000" ) )
		{
			// City code goes first: code "35009000" and resp "01029000" give "35000102".
			mAppSerial = code.substring( 0 , code.length() - 4 )
					+ resp.substring( 0 , resp.length() - 4 ) ;
		}else
		{
			mAppSerial = null ;
		}
		return mAppSerial ;
	}

	/**
	 * 获取格式化的卡号
	 * 
	 * @param resp
	 * @param code
	 */
	private String getFormatCardNum( String resp , String code )
	{
		if ( resp != null && resp.endsWith( "9000" )
				&& code != null && code.endsWith( "9000" ) )
		{
			String sn = resp.substring( 0 , resp.length() - 4 ) ;
			// The card-number body is UCS-2 decoded before the city code is prefixed.
			sn = ByteUtils.decodeUCS2( sn ) ;
			mCardNum = code.substring( 0 , code.length() - 4 ) + sn ;
		}else
		{
			mCardNum = null ;
		}
		return mCardNum ;
	}

	/**
	 * 获取余额
	 * 
	 * @param resp
	 */
	private String getBalance( String resp )
	{
		String balance = "" ;
		if ( resp != null && resp.endsWith( "9000" ) )
		{
			// Left as raw hex; getCardBalance formats it through FormatUtils.
			balance = resp.substring( 0 , resp.length() - 4 ) ;
		}
		return balance ;
	}

	/**
	 * 透明APDU指令数据传输
	 */
	@Override
	public BleCardPOR transceiveApduList( ArrayList<String> apdulist , String aid )
	{
		ZLogble.i( "executeApdus" ) ;
		BleCardPOR cardPOR = new BleCardPOR() ;
		int succedNum = 0 ;
		// A null or one-character aid falls back to the default card AID.
		if ( aid == null || aid.length() <= 1 )
		{
			aid = BleCityCard.AID ;
		}
		for ( String apdu : apdulist )
		{
			// APDUs starting with 00A404 are skipped and not counted; a null entry throws here.
			if ( isSelectCommand( apdu ) )
			{
				continue ;
			}
			String resp = BleCardManager.execuBleCmd(aid,apdu) ;
			cardPOR.setLastApdu( apdu ) ;
			cardPOR.setLastData( resp ) ;
			cardPOR.setLastApduSW( getSW( resp ) ) ;
			// The failing APDU is still recorded as last. Example: three APDUs with the second
			// failing leave APDUSum at "1" and the second as last. If the first fails, APDUSum is
			// never set.
			if ( !"9000".equals( getSW( resp ) ) )
			{
				break ;
			}
			succedNum++ ;
			cardPOR.setAPDUSum( "" + succedNum ) ;

		}
		return cardPOR ;
	}

	/**
	 * 判断是否为选择文件指令
	 * 
	 * @param apdu
	 */
	private boolean isSelectCommand( String apdu )
	{
		boolean flag = false ;
		if ( apdu.startsWith( "00A404" ) )
		{
			flag = true ;
		}
		return flag ;
	}

	@Override
	public BleCardPOR transceiveApduList( ArrayList<String> apdulist ,
			int cardState , String aid )
	{
		// cardState is ignored.
		return transceiveApduList( apdulist , aid ) ;
	}

	@Override
	public String getCardBalance( String balance )
	{
		return FormatUtils.formatAmount( balance ) ;
	}

	/**
	 * 读取交易记录
	 * 
	 * @param group
	 */
	private void readRecode( String group )
	{
		// Runs a single record group; the result reaches the list fields through excutCmdResponse.
		mXmlCmdKey.clear() ;
		mXmlCmdKey.add( group ) ;
		BleCardManager.execuBleXmlCmd(BleCityCard.AID) ;
	}

	private ArrayList<BleTradeRecord> getmLocalRecode()
	{
		readRecode( "local_recoder" ) ;
		return mLocalRecode ;
	}

	private ArrayList<BleTradeRecord> getmOtherRecode()
	{
		readRecode( "remove_recoder" ) ;
		return mOtherRecode ;
	}

	private ArrayList<BleTradeRecord> getmChargeRecode()
	{
		readRecode( "charge_recode" ) ;
		return mChargeRecode ;
	}

	@Override
	public String getCardNum( String cardNum )
	{
		// Returned unchanged, as is the serial below.
		return cardNum ;
	}

	@Override
	public String getCardSerial( String cardserial )
	{
		return cardserial ;
	}

}
