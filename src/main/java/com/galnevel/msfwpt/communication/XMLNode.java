/*
 * One <Node> of assets/ParseNetData.xml: the parse code's name and its Data entries in document
 * order.
 */
package com.galnevel.msfwpt.communication;

import java.util.List;

public class XMLNode {
	private String name;
	private List<Data> datas;

	public void setName(String name) {
		this.name = name;
	}

	public List<Data> getDatas() {
		return datas;
	}

	public void setDatas(List<Data> datas) {
		this.datas = datas;
	}
}
