/*
 * Single callback signalling that a task finished.
 */
package com.jaldero.bleControl.Ble;

public interface TaskCallback {
	void onDone();
}
