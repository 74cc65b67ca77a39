/*
 * Parsed server reply as ParseXML fills it: a result code (10000 data, 10011 no data, others
 * errors) with its message, the optional <parm> text, the values in the order of the parse code's
 * Data entries with their labels, and whether a repeated group is among them.
 */
package com.galnevel.msfwpt.communication;

import java.util.List;

@SuppressWarnings("rawtypes")
public class NetResult {
	private int resultCode;
	private String errorMessage;
	private String parmMessage;
	/** Values are Strings; a repeated structure is a row list List<List<String>> */
	private List netSuccessResult;
	private List<String> xmlSuccessResult;
	private boolean repeat = false;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getParmMessage() {
		return parmMessage;
	}

	public void setParmMessage(String parmMessage) {
		this.parmMessage = parmMessage;
	}

	public List getNetSuccessResult() {
		return netSuccessResult;
	}

	public void setNetSuccessResult(List netSuccessResult) {
		this.netSuccessResult = netSuccessResult;
	}

	public List<String> getXmlSuccessResult() {
		return xmlSuccessResult;
	}

	public void setXmlSuccessResult(List<String> xmlSuccessResult) {
		this.xmlSuccessResult = xmlSuccessResult;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
}
