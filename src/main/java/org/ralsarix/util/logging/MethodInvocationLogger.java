/*
 * Spring advice that logs at debug level the name of each advised method when it starts and, when
 * it returns normally, the class name of its result.
 */
package org.ralsarix.util.logging;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;

public class MethodInvocationLogger implements MethodBeforeAdvice, AfterReturningAdvice {

    private static final Logger logger = LoggerFactory.getLogger(MethodInvocationLogger.class);
	
	public MethodInvocationLogger() {
		super();
	}
	
	public void before(Method method, Object[] args, Object target) throws Throwable {
        logger.debug("Beginning method: " + method.getName());
	}
	
	public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
        // A null result has no class, so the word null is logged in its place and getClass is
        // never called on null.
        String returnClass = null;
        if(returnValue == null) {
            returnClass = "null";
        } else {
            returnClass = returnValue.getClass().getName();
        }
        logger.debug("Ending method: " + method.getName() + " with result of class " + returnClass);
	}
}
