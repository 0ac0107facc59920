package com.raldalix.microservice;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A logger is keyed to the runtime class, so subclasses log under their own names.
 */
public class IPCServer {
	protected Log logger = LogFactory.getLog(getClass());
}
