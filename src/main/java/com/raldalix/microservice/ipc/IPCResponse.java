/*
 * Response envelope that adds errCode and errMsg to the head; errCode 0 means success, and a new
 * response starts at 0. Fixed error replies are encoded once at class load into ready JSON
 * strings, which the parser returns as they are.
 */
package com.raldalix.microservice.ipc;

import java.util.Map;

public class IPCResponse extends IPCMessage {
	/**
	 * Built at class initialization, so its timestamp is that moment and its msgId stays null; the
	 * codes 501 to 505 tell the failure kinds apart.
	 */
	public static final String ERR_MSG_CHECK_FAIL = new IPCResponse() {
		{
			this.errMsg = "消息检查失败";
			this.errCode = 501;
		}
	}.encode();

	public static final String ERR_MSG_PARSE_FAIL = new IPCResponse() {
		{
			this.errMsg = "消息解析失败";
			this.errCode = 502;
		}
	}.encode();

	public static final String ERR_MSG_UNKNOWN_MSG = new IPCResponse() {
		{
			this.errMsg = "未知消息类型";
			this.errCode = 503;
		}
	}.encode();

	public static final String ERR_MSG_DECODE_FAIL = new IPCResponse() {
		{
			this.errMsg = "消息解码失败";
			this.errCode = 504;
		}
	}.encode();

	public static final String ERR_MSG_COMPLETE_FAIL = new IPCResponse() {
		{
			this.errMsg = "消息完整性检查失败";
			this.errCode = 505;
		}
	}.encode();

	protected int errCode;
	protected String errMsg;

	@Override
	protected void decodeHead(Map underlyingMsgMap) throws DecodeException {
		super.decodeHead(underlyingMsgMap);
		try {
			// A missing errCode becomes the text "null", whose parse fails and turns into a
			// DecodeException.
			errCode = Integer.parseInt("" + underlyingMsgMap.get("errCode"));
		} catch (Exception e) {
			throw new DecodeException("错误码为空");
		}
		errMsg = String.valueOf(underlyingMsgMap.get("errMsg"));
	}

	@Override
	protected void encodeHead(Map underlyingMsgMap) {
		underlyingMsgMap.put("errCode", errCode);
		underlyingMsgMap.put("errMsg", errMsg);
	}

	public IPCResponse ok() {
		this.setErrCode(0);
		return this;
	}

	public static IPCResponse fail(String msg) {
		IPCResponse resp = new IPCResponse();
		resp.errCode = -1;
		resp.errMsg = msg;
		return resp;
	}

	public boolean isOk() {
		if (this.getErrCode() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void bindTo(IPCRequest request) {
		// A request id of abc gives RESPTO_abc, which links the reply to its request.
		this.msgId = "RESPTO_" + request.getMsgId();
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
