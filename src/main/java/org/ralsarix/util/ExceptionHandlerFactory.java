package org.ralsarix.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * {@link MultitonManager} implementation of the factory for {@link ExceptionHandler} instances.
 *
 *
 */
public class ExceptionHandlerFactory extends MultitonManager<Class<? extends Throwable>,ExceptionHandler> {
	/**
	 * Holds the mapping from the exception class name to the name of its handling class.
	 */
	private Map<String,String> knownHandler;

	/**
	 * Creates a new {@link ExceptionHandlerFactory} with the given mapping.
	 *
	 * @param knownHandler	mapping from Exception Class to Handler class name
	 */
	public ExceptionHandlerFactory(Map<String,String> knownHandler){
		this.knownHandler = knownHandler;
	}

	/**
	 * Creates a new {@link ExceptionHandlerFactory} uses the given <code>properties</code> if for keys that starts
	 * with exceptionhandler_
	 *
	 * @param properties	the properties to use
	 */
	public ExceptionHandlerFactory(Properties properties){
		Enumeration<?> keys = properties.propertyNames();
		knownHandler = new HashMap<String, String>();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Only keys starting with "exceptionhandler_" are read, and the rest of the key is
			// ignored. Each value must be "exception class name/handler class name"; a value
			// without '/' throws ArrayIndexOutOfBoundsException.
			if(key.startsWith("exceptionhandler_")){
				String handler = properties.getProperty(key);
				String[] split = handler.split("/");
				knownHandler.put(split[0], split[1]);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.ralsarix.util.MultitonManager#createInstance(java.lang.Object)
	 */
	@Override
	protected ExceptionHandler createInstance(Class<? extends Throwable> exceptionClass) {
		String handlingClass = knownHandler.get(exceptionClass.getName());
		// Walks up the superclass chain, so a handler registered for a superclass also serves its
		// subclasses. The walk stops at Throwable.
		while(handlingClass==null&&exceptionClass!=Throwable.class){
			exceptionClass = (Class<? extends Throwable>) exceptionClass.getSuperclass();
			handlingClass = knownHandler.get(exceptionClass.getName());
		}

		ExceptionHandler handler = null;
		try {
			// Any failure to load or instantiate the handler yields null, which MultitonManager
			// replaces with the null instance.
			handler = (ExceptionHandler)Class.forName(handlingClass).newInstance();
		} catch (Exception e) {
		}

		return handler;
	}

	@Override
	protected ExceptionHandler createNullInstance() {
		// Declines every exception, so the caller passes it on to the next handler.
		return new ExceptionHandler() {
			@Override
			public boolean handle(Throwable thrown, Object context) throws Exception {
				return false;
			}
		};
	}
}
