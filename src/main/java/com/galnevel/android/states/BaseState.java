/*
 * Base class for the states of a state machine driven by XML. A subclass's execute first calls
 * getStateCommand to load its own entry from the shared state list into parseCommand. It can then
 * call getNextState, which builds the following state by reflection and stores it in the shared
 * state data under "state".
 */
package com.galnevel.android.states;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;

import org.w3c.dom.NodeList;

public abstract class BaseState {
	/**
	 * Stays null until getStateCommand runs. The MSFWBaseState stage helpers read their UI entries
	 * from it, so getStateCommand has to be called first.
	 */
	protected Command parseCommand;
	
	public abstract int execute(IStateData pStateData, 
							IStateUpdateUI pUpdateUI);
	
	public int setDialogResult(final Command pCommand) {
		return 0;
	}
	
	public boolean getStateCommand(final IStateData pStateData, final String pCommandID) {
		parseCommand =  CommandFactory.newInstance();
		parseCommand.setData("CommandID", pCommandID);
		NodeList items = (NodeList) pStateData.getData("StateList");
		return ParseXML.parseState(parseCommand, items, pStateData);
	}
	
	// Instantiates the state class named under pKey (prefixed by the package name)
	// and stores it as the next state; returns 0 on success, -1 otherwise.
	protected int getNextState(final Command pCommand, final String pKey, 
								final IStateData pStateData) {
		int resultCode = -1;		
		String nextState = (String) pCommand.getData(pKey);
		if (nextState == null || nextState.equalsIgnoreCase("")) {
			return resultCode;
		}
		String packageName = (String) pStateData.getData("PackageName");
		if (packageName == null || packageName.equalsIgnoreCase("")) {
			return resultCode;
		}
		// This is plain concatenation: a package value of "a.b." and a name of "Ready" give
		// "a.b.Ready". The package value therefore has to carry its own trailing dot.
		String className = packageName + nextState;
		BaseState state = null;
		try {
			state = (BaseState)Class.forName(className).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			return resultCode;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return resultCode;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return resultCode;
		}
		// Reached only after the class was found and instantiated. Every earlier return leaves the
		// previous "state" entry as it was.
		pStateData.setData("state", state);
		resultCode = 0;
		return resultCode;
	}
	
	public int returnStateResult(final int pResult, final String pMsg) {
		final int resultCode = pResult;
		if (resultCode == -1) {
			Log.i("ResultCode", pMsg);
		}
		
		return resultCode;
	}
	
	
}
