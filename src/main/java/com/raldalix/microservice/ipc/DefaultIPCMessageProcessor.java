/*
 * Base for processors that derive both their message type and their request class from their own
 * class name. doProcess runs the subclass's process and then ties the result to the request's id.
 */
package com.raldalix.microservice.ipc;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DefaultIPCMessageProcessor implements IPCMessageProcessor {
	protected Log logger = LogFactory.getLog(getClass());

	protected String msgType;
	protected Class<? extends IPCRequest> underlyingRequestClazz;

	/**
	 * For DemoProcessor in package p, the request class becomes p.DemoReq and the type "demo"; if
	 * that class is missing, the constructor throws and the processor cannot be built.
	 */
	public DefaultIPCMessageProcessor() {
		String className = this.getClass().getSimpleName();
		String guessMsgType = StringUtils.substringBefore(className,
				"Processor");

		// The request class is expected as <MsgType>Req in the processor's package
		try {
			String requestClazzName = this.getClass().getPackage().getName()
					+ "." + guessMsgType + "Req";
			this.underlyingRequestClazz = (Class<? extends IPCRequest>) Class
					.forName(requestClazzName);
		} catch (Exception e) {
			String errMsg = "Can not find corresponding request class of processor:"
					+ getClass();
			logger.error(errMsg);
			throw new RuntimeException(errMsg);
		}

		this.msgType = StringUtils.uncapitalize(guessMsgType);
	}

	public IPCRequest createRequest() throws IllegalAccessException,
			InstantiationException {
		return underlyingRequestClazz.newInstance();
	}

	public String acceptMsgType() {
		return msgType;
	}

	public IPCResponse doProcess(IPCRequest request) {
		// The result is tied to the request right after, so process must return a non-null
		// response.
		IPCResponse response = this.process(request);
		response.bindTo(request);
		return response;
	}

	protected abstract IPCResponse process(IPCRequest request);

	protected void fail(IPCResponse resp, String msg) {
		// -1 marks a processor-level failure, distinct from the 501 to 505 codes of the
		// pre-encoded parser errors.
		resp.setErrCode(-1);
		resp.setErrMsg(msg);
		logger.error(msg);
	}
}
