// Stand-in for Huawei's push reply: what NSPClient.call answers to a send.
package com.huawei.server;

public class PushRet {
	private String resultcode;
	private String message;
	private String requestID;

	public PushRet(String resultcode, String message, String requestID) {
		this.resultcode = resultcode;
		this.message = message;
		this.requestID = requestID;
	}

	public String getResultcode() {
		return resultcode;
	}

	public String getMessage() {
		return message;
	}

	public String getRequestID() {
		return requestID;
	}
}
