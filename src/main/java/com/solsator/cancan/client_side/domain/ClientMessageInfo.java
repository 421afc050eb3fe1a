/*
 * Holds one received message; State and DelFlag are the only server values that can change after
 * the object is built, and checked records selection in edit mode.
 */
package com.solsator.cancan.client_side.domain;

/**
 * 消息列表中的一条消息（Member/GetReceivedMessage）。
 * State: "1" 未读, "2" 已读。DelFlag 与 checked 只在本地使用。
 */
public class ClientMessageInfo {

	private String Id;
	private String Title;
	private String Content;
	private String ReadDate;
	private String State;
	private String DelFlag;
	/** 编辑模式下是否被勾选，不来自服务端 */
	private transient boolean checked;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getReadDate() {
		return ReadDate;
	}

	public String getState() {
		return State;
	}

	/**
	 * Lets the list change the state locally, for example to "2" once read, without reloading from
	 * the server.
	 */
	public void setState(String state) {
		State = state;
	}

	public void setDelFlag(String delFlag) {
		DelFlag = delFlag;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
