/*
 * One <Data> of a parse code: where its value sits in the reply (page, row, col), its label
 * (value) and its place in a repeated group. repeat stays negative when the attribute is absent,
 * which marks a single value; 0 starts a group and a positive value adds a column to it.
 */
package com.galnevel.msfwpt.communication;

public class Data {
	private int page;
	private int row;
	private int col;
	private int repeat = -1;
	private String value;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
