/*
 * A plain holder for one outgoing mail. Each of its seven text fields is read and written only
 * through its own getter and setter, with no checks or copies, so any field stays null until it is
 * set.
 */
package com.sydevia.utils;

/**
 * One mail to send: account, addresses, text and an optional attachment.
 */
public class EmailInformation {
	private String userName;
	/**
	 * The account password is stored here as ordinary text next to userName.
	 */
	private String passWord;
	private String fromAddress;
	private String toAddress;
	private String subject;
	private String content;
	private String attachFilePath;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	/**
	 * Takes any single string as given and does not split or check it, so how several recipients
	 * are written is left to the code that sends the mail.
	 */
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachFilePath() {
		return attachFilePath;
	}

	public void setAttachFilePath(String attachFilePath) {
		this.attachFilePath = attachFilePath;
	}
}
