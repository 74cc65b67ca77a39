/*
 * Creates a fresh Command on every call; nothing is shared or cached.
 */
package com.galnevel.android.command;

public class CommandFactory {

	public static Command newInstance(){
		return new Command();
	}
}
