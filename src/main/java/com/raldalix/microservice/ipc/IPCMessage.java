/*
 * Common envelope of requests and responses: head fields plus an optional data map or list. decode
 * fills the head, keeps the raw data container and then calls decodeData. encode stamps the
 * current time, collects the head fields, lets subclasses add head and data through hooks and
 * serializes everything as JSON.
 */
package com.raldalix.microservice.ipc;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.kopitubruk.util.json.JSONUtil;

public abstract class IPCMessage {
	/**
	 * DateTimeFormatter is immutable, so this one static instance can serve every thread.
	 */
	private static final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(
			"yyyy-MM-dd HH:mm:ss.SSS");
	protected String version = "v1.0.0";
	protected String timestamp;
	protected String msgId;
	private String msgType;
	private Map dataMap = null;
	private List dataList = null;

	public void check() throws Exception {
		// do nothing
	}

	/**
	 * Data that is neither a Map nor a List is ignored, leaving both containers unchanged.
	 */
	public void decode(Map underlyingMsgMap) throws DecodeException {
		decodeHead(underlyingMsgMap);
		Object dataObj = underlyingMsgMap.get("data");
		if (dataObj != null) {
			if (dataObj instanceof Map) {
				this.dataMap = (Map) dataObj;
			} else if (dataObj instanceof List) {
				this.dataList = (List) dataObj;
			}
		}
		decodeData();
	}

	protected void decodeHead(Map underlyingMsgMap) throws DecodeException {
		// Absent keys become the text "null" rather than null, so a missing msgType is not blank
		// and getMsgType keeps it.
		msgId = String.valueOf(underlyingMsgMap.get("msgId"));
		msgType = String.valueOf(underlyingMsgMap.get("msgType"));
		version = String.valueOf(underlyingMsgMap.get("version"));
		timestamp = String.valueOf(underlyingMsgMap.get("timestamp"));
	}

	protected void decodeData() throws DecodeException {
		// do nothing
	}

	public String encode() {
		Map messageMap = new HashMap();
		// Each encode overwrites the timestamp, so it records encoding time, not creation time.
		timestamp = dateTimeFormatter.format(LocalDateTime.now());

		messageMap.put("msgId", msgId);
		messageMap.put("msgType", this.getMsgType());
		messageMap.put("timestamp", timestamp);
		messageMap.put("version", version);

		// Hooks run after the base head fields are set, so encodeHead may overwrite them.
		this.encodeHead(messageMap);
		this.encodeData();

		// A non-empty map wins over the list; empty or unset containers leave out the data key.
		if (dataMap != null && !dataMap.isEmpty()) {
			messageMap.put("data", dataMap);
		} else if (dataList != null && !dataList.isEmpty()) {
			messageMap.put("data", dataList);
		}

		return JSONUtil.toJSON(messageMap);
	}

	protected void encodeHead(Map underlyingMsgMap) {
		// do nothing
	}

	protected void encodeData() {
		// do nothing
	}

	protected Map dataMap() {
		if (dataMap == null) {
			this.dataMap = new HashMap();
		}
		return this.dataMap;
	}

	protected List dataList() {
		if (dataList == null) {
			this.dataList = new LinkedList();
		}
		return this.dataList;
	}

	public String getMsgType() {
		// With no type set, the class name minus its suffix is used, so DemoResp and DemoReq both
		// give "demo"; a name without the suffix is kept whole and uncapitalized.
		if (StringUtils.isBlank(msgType)) {
			String className = this.getClass().getSimpleName();
			String guessMsgType = StringUtils.substringBefore(className,
					className.endsWith("Resp") ? "Resp" : "Req");
			msgType = StringUtils.uncapitalize(guessMsgType);
		}
		return msgType;
	}

	public String getVersion() {
		return version;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getMsgId() {
		return msgId;
	}

	public String blankIfNull(Object obj) {
		return obj == null ? null : String.valueOf(obj);
	}
	
	public String nullIfBlank(String str) {
		return StringUtils.isBlank(str) ? null : str;
	}	

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
