/*
 * Request envelope that adds the sender's sysId and sysName to the head and gives each encoded
 * request a new random id.
 */
package com.raldalix.microservice.ipc;

import java.util.Map;
import java.util.UUID;

public class IPCRequest extends IPCMessage {
	protected String sysId;
	protected String sysName;

	@Override
	public String encode() {
		// Every call makes a new UUID, so encoding the same request twice yields two different
		// ids.
		this.msgId = UUID.randomUUID().toString();
		return super.encode();
	}

	@Override
	protected void encodeHead(Map underlyingMsgMap) {
		underlyingMsgMap.put("sysId", sysId);
		underlyingMsgMap.put("sysName", sysName);
		super.encodeHead(underlyingMsgMap);
	}

	@Override
	protected void decodeHead(Map underlyingMsgMap) throws DecodeException {
		// Read before the common head; as there, absent keys become "null".
		sysId = String.valueOf(underlyingMsgMap.get("sysId"));
		sysName = String.valueOf(underlyingMsgMap.get("sysName"));
		super.decodeHead(underlyingMsgMap);
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}
}
