package com.sollanex.tkb.btjar.exception;

/**
 * A reader command that got no answer: not connected, not sent, or timed out.
 */
public class CommandException extends Exception {

	public CommandException(String sw, String message) {
		super(sw + " " + message);
	}
}
