package com.sollanex.tkb.btjar.base;

import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.exception.BTException;

import java.util.List;

/**
 * Scan results of BlueToothHelper: the readers found so far, and each second of the countdown.
 */
public interface IScanBlueTooth {

	void scanBlueTooth(List<ScanDeviceBean> devs, ScanDeviceBean dev, BTException e);

	void scanTimeCallBack(int i);
}
