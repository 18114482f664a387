package com.sollanex.tkb.btjar.exception;

import com.sollanex.tkb.btjar.util.StatusWordMessages;

/**
 * A scan or link error with its code (1000 no BLE, 1002 Bluetooth not ready, 1003 no context ...).
 */
public class BTException extends Exception {

	private final int code;

	public BTException(String message, int code) {
		super(message);
		this.code = code;
	}

	public BTException(int code) {
		this(StatusWordMessages.getStatusMessage(String.valueOf(code)), code);
	}

	public int getCode() {
		return code;
	}
}
