/*
 * Runs one request text through the IPC pipeline: parse the JSON, find the processor by msgType,
 * create and decode the request, check it, then process it and encode the reply. Each failing step
 * returns its pre-encoded error constant instead. Exceptions thrown during processing itself are
 * not caught here.
 */
package com.raldalix.microservice.ipc;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.kopitubruk.util.json.JSONParser;

public class JSONMessageParser implements MessageParser {
	private Log logger = LogFactory.getLog(JSONMessageParser.class);

	public String parse(String reqMessage) {
		logger.info("接收请求消息:" + reqMessage);

		Map reqMessageMap = null;
		try {
			// The cast is inside the try, so a top-level JSON array also ends in the parse-failure
			// reply.
			reqMessageMap = (Map) JSONParser.parseJSON(reqMessage);
		} catch (Exception e) {
			logger.error("消息解析失败", e);
			return IPCResponse.ERR_MSG_PARSE_FAIL;
		}

		// 根据msgType找到对应的processor
		String msgType = String.valueOf(reqMessageMap.get("msgType"));
		IPCMessageProcessor processor = IPCProcessorFactory.getInstance()
				.getProcessor(msgType);
		if (processor == null) {
			logger.error("未知的消息类型:" + msgType);
			return IPCResponse.ERR_MSG_UNKNOWN_MSG;
		}

		// 创建请求实体对象(根据msgType来自动转换)
		IPCRequest request = null;
		try {
			request = processor.createRequest();
		} catch (Exception e) {
			logger.error("创建请求对象失败", e);
			// A request class that cannot be instantiated is reported with the decode-failure
			// code, 504.
			return IPCResponse.ERR_MSG_DECODE_FAIL;
		}

		// 消息解码
		try {
			request.decode(reqMessageMap);
		} catch (DecodeException e) {
			logger.error("消息解码失败", e);
			return IPCResponse.ERR_MSG_DECODE_FAIL;
		}
		// 消息检查
		try {
			request.check();
		} catch (Exception e) {
			logger.error("消息检查失败", e);
			return IPCResponse.ERR_MSG_CHECK_FAIL;
		}

		// 执行消息处理
		IPCMessage response = processor.doProcess(request);
		// 编码
		String respMessage = response.encode();
		logger.info("返回响应数据:" + respMessage);

		return respMessage;
	}

}
