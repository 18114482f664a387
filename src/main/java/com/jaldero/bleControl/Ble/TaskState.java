/*
 * Task stages: created, pending, running, then success or failure.
 */
package com.jaldero.bleControl.Ble;

public enum TaskState {
	INIT, PENDING, RUNNING, RUNNED_SUCCESS, RUNNED_FAIL;
}
