/*
 * Process-wide registry that maps a message type to one processor instance. Processors arrive
 * through reg or through scanProcessores, which scans a package for classes named *Processor,
 * instantiates the concrete ones and registers each under its acceptMsgType. The JSON parser then
 * looks them up for each request.
 */
package com.raldalix.microservice.ipc;

import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.reflections.ReflectionUtils;
import org.reflections.Reflections;
import org.reflections.scanners.AbstractScanner;

public class IPCProcessorFactory {
	private Log logger = LogFactory.getLog(this.getClass());

	private static IPCProcessorFactory instance = new IPCProcessorFactory();

	/**
	 * Keeps insertion order; a second processor with the same type replaces the first.
	 */
	private Map<String, IPCMessageProcessor> ipcProcessorMap = new LinkedHashMap<String, IPCMessageProcessor>();

	private IPCProcessorFactory() {
		// Singleton
	}

	protected static class IPCProcessorScanner extends AbstractScanner {
		private String packageName;

		public IPCProcessorScanner(String packageName) {
			this.packageName = packageName;
		}

		/**
		 * Only the class name is tested, so interfaces and abstract bases ending in Processor are
		 * also collected and filtered out later.
		 */
		public void scan(Object o) {
			String className = getMetadataAdapter().getClassName(o);
			if (className.endsWith("Processor")) {
				getStore().put("processores", className);
			}
		}
	}

	public void scanProcessores(String packageName) {

		try {
			IPCProcessorScanner scanner = new IPCProcessorScanner(packageName);
			// Building Reflections runs the scan, which fills the scanner's store that is read
			// below.
			Reflections reflections = new Reflections(packageName, scanner);
			Collection<String> processesClassName = scanner.getStore().get(
					"processores");
			List<Class<? extends IPCMessageProcessor>> processorClassList = ReflectionUtils
					.<IPCMessageProcessor>forNames(
							processesClassName,
							reflections.getConfiguration().getClassLoaders());
			for (Class<? extends IPCMessageProcessor> processorClass : processorClassList) {
				// Skips interfaces and abstract bases such as DefaultIPCMessageProcessor, since
				// both report the abstract modifier.
				if (!Modifier.isAbstract(processorClass.getModifiers())) {
					IPCMessageProcessor processor = processorClass
							.newInstance();
					this.reg(processor);
					logger.info("Scanned processor:"
							+ processorClass.getSimpleName());
				}
			}
		} catch (Exception e) {
			// Any failure, including a processor constructor that cannot find its request class,
			// stops the scan; processors registered before it stay registered.
			String errMsg = "Auto scan processor fail.";
			logger.error(errMsg, e);
			throw new RuntimeException(errMsg, e);
		}
	}

	public static IPCProcessorFactory getInstance() {
		return instance;
	}

	public IPCProcessorFactory reg(IPCMessageProcessor processor) {
		this.ipcProcessorMap.put(processor.acceptMsgType(), processor);
		return this;
	}

	public IPCMessageProcessor getProcessor(String msgType) {
		// Returns null for an unregistered type.
		return ipcProcessorMap.get(msgType);
	}

	public IPCMessageProcessor getProcessor(IPCMessage message) {
		return ipcProcessorMap.get(message.getMsgType());
	}

}
