/*
 * Shows up to four finger images by filling the UI01–UI04 templates with names from "FingerIndex",
 * making each one visible, and sending it to the UI. It then takes the "success" transition.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class DrawFingersState extends BaseState {

    @Override
    public int execute(IStateData fcData, IStateUpdateUI updateUI) {
        
        if(!getStateCommand(fcData, "DrawFingersState")) {
            Log.i("ResultCode", "FSV/DrawFingers");
            return -1;
        }
        
        // All four templates must exist in parseCommand, because each is cast and cloned
        // regardless of how many fingers are drawn.
        Command uiCmd01 = (Command)((Command)parseCommand.getData("UI01")).clone();
        Command uiCmd02 = (Command)((Command)parseCommand.getData("UI02")).clone();
        Command uiCmd03 = (Command)((Command)parseCommand.getData("UI03")).clone();
        Command uiCmd04 = (Command)((Command)parseCommand.getData("UI04")).clone();
        // Slots match templates by position. With two FingerIndex entries, only UI01 and UI02 are
        // shown, and UI03 and UI04 are cloned but never sent.
        Command[] uiCmds = {uiCmd01, uiCmd02, uiCmd03, uiCmd04};
        String[] indexArray = (String[])fcData.getData("FingerIndex");
        
        // "FingerIndex" must hold at most four entries; a fifth would index past uiCmds.
        for(int i=0; i<indexArray.length; i++){
            uiCmds[i].setData("UIFingerDrawable", indexArray[i]);
            uiCmds[i].setData("UIVisibility", "Visible");
            updateUI.updateStateUI(uiCmds[i]);
        }
        
        return this.getNextState(parseCommand, "success", fcData);     
    }
}
