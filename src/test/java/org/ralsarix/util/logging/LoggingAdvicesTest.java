/*
 * Tests the two logging advices on a Spring AOP proxy. The assertions expect
 * MethodInvocationLogger to log the start and result of each call, and MethodExceptionLogger to
 * log an exception that still reaches the caller. slf4j-simple writes to System.err, so the test
 * swaps that stream for an in-memory buffer during the calls and searches the captured text.
 */
package org.ralsarix.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

public class LoggingAdvicesTest {

    static {
        // slf4j-simple (test scope) reads the level when the advice's logger is created
        System.setProperty("org.slf4j.simpleLogger.log.org.ralsarix.util.logging", "debug");
    }

    public interface Greeter {
        String greet(String name);
    }

    @Test
    public void proxyLogsCallsResultsAndExceptions() {
        // A ProxyFactory built from a target object proxies the interfaces the target implements,
        // which is why getProxy can be cast to Greeter.
        ProxyFactory factory = new ProxyFactory(new Greeter() {
            @Override
            public String greet(String name) {
                if (name.isEmpty()) {
                    throw new IllegalArgumentException("no name");
                }
                return "Hallo " + name;
            }
        });
        factory.addAdvice(new MethodInvocationLogger());
        factory.addAdvice(new MethodExceptionLogger());
        Greeter greeter = (Greeter) factory.getProxy();

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush sends each log line straight into the buffer. The original stream is restored
        // in finally so later output is not captured.
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals("Hallo Anna", greeter.greet("Anna"));
            try {
                // An empty name makes the target throw, and the proxy must pass the same
                // IllegalArgumentException on rather than swallow or wrap it.
                greeter.greet("");
                fail("exception swallowed");
            } catch (IllegalArgumentException expected) {
            }
        } finally {
            System.setErr(err);
        }
        String text = log.toString();
        assertTrue(text, text.contains("DEBUG org.ralsarix.util.logging.MethodInvocationLogger - Beginning method: greet"));
        assertTrue(text, text.contains("Ending method: greet with result of class java.lang.String"));
        // The exception line must carry the exception's message after the method name.
        assertTrue(text, text.contains("WARN org.ralsarix.util.logging.MethodExceptionLogger - Exception in method: greet Exception is: no name"));
    }
}
