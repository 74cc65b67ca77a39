/*
 * Stage display helpers for states. Each helper reads UI templates from parseCommand, clones them,
 * adjusts a field or two and sends them through IStateUpdateUI. Cloning leaves the parsed
 * templates untouched, so stageReady can later resend the original look after a failure or a
 * success. UI01, UI02 and UI05 are read without a null check, while UI03 and UI04 are skipped when
 * the state defines none.
 */
package com.galnevel.android.states;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;

public abstract class MSFWBaseState extends BaseState {
	
	public void stageFail(final IStateData pStateData, final IStateUpdateUI pUpdateUI, final String pTipMsg) {
        Command ui = (Command) ((Command)parseCommand.getData("UI01")).clone();
        // The drawable name comes from the "light_fail" value that ParseXML.parseRootElement
        // stores in the state data.
        ui.setData("UIDrawable", pStateData.getData("light_fail"));
        pUpdateUI.updateStateUI(ui);
        ui = (Command) parseCommand.getData("UI04");
        if (ui != null) {
        	ui = (Command) ui.clone();
        	ui.setData("UIDrawable", "line_default");
        	pUpdateUI.updateStateUI(ui);
        }
        ui = (Command) ((Command) parseCommand.getData("UI02")).clone();
        // The caller's tip replaces the template text of UI02 for this update only.
        ui.setData("UIText", pTipMsg);
        pUpdateUI.updateStateUI(ui);
        ui = (Command) parseCommand.getData("UI05");
        ui = (Command) ui.clone();
        ui.setData("UITextColor", "text_fail");
        pUpdateUI.updateStateUI(ui);
	}
	
	public void stageReady(final IStateData pStateData, final IStateUpdateUI pUpdateUI) {
        Command ui = (Command) parseCommand.getData("UI01");
        ui = (Command) ui.clone();
        pUpdateUI.updateStateUI(ui);
        
        ui = (Command) parseCommand.getData("UI02");
        ui = (Command) ui.clone();
        pUpdateUI.updateStateUI(ui);
        
        ui = (Command) parseCommand.getData("UI03");
        if (ui != null) {
        	ui = (Command) ui.clone();
        	pUpdateUI.updateStateUI(ui);
        }
        
        ui = (Command) parseCommand.getData("UI04");
        if (ui != null) {
        	ui = (Command) ui.clone();
        	pUpdateUI.updateStateUI(ui);
        }
        
        ui = (Command) parseCommand.getData("UI05");
        ui = (Command) ui.clone();
        pUpdateUI.updateStateUI(ui);
	}
	
	public void stageSuccess(final IStateData pStateData, final IStateUpdateUI pUpdateUI) {
		// Only UI05's text colour and UI01's drawable change here. UI02 keeps whatever text was
		// last sent, such as an earlier failure tip.
		Command ui = (Command) parseCommand.getData("UI05");
		ui = (Command) ui.clone();
        ui.setData("UITextColor", "text_success");
        pUpdateUI.updateStateUI(ui);
        
        ui = (Command) parseCommand.getData("UI01");
		ui = (Command) ui.clone();
        ui.setData("UIDrawable", pStateData.getData("light_success"));
        pUpdateUI.updateStateUI(ui);
	}
	
}
