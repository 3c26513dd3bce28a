/*
 * Spring throws advice that logs at warn level the name of an advised method that threw and the
 * exception's message. The exception still goes on to the caller.
 */
package org.ralsarix.util.logging;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.ThrowsAdvice;

public class MethodExceptionLogger implements ThrowsAdvice {

    private static final Logger logger = LoggerFactory.getLogger(MethodExceptionLogger.class);

	public MethodExceptionLogger() {
		super();
	}

    public void afterThrowing(Method m, Object[] args, Object target, Throwable ex) {
        logger.warn("Exception in method: " + m.getName() + " Exception is: " + ex.getMessage());
	}
}
