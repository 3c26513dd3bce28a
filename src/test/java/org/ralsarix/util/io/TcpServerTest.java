/*
 * Tests TcpServer with its line and byte client handlers on loopback ports. Each test subclasses
 * TcpServer and overrides getHandlerInstance to return an anonymous handler. That handler's
 * processIncomingContent returns how much of the buffered input it used, and the echo test expects
 * the rest to come back in the next call. The tests drive real client sockets and call shutdown in
 * finally so the port and threads are released.
 */
package org.ralsarix.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TcpServerTest {

    private static int freePort() throws IOException {
        // Binding port 0 lets the system pick a free port. The probe is closed again and its
        // number is handed to the server.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return probe.getLocalPort();
        }
    }

    @Test(timeout = 20000)
    public void lineEchoServerAnswersAClientAndShutsDown() throws Exception {
        int port = freePort();
        TcpServer server = new TcpServer(port, InetAddress.getLoopbackAddress()) {
            @Override
            protected TcpClientHandler getHandlerInstance(Socket client) throws IOException {
                return new StringTcpClientHandler(client, "UTF-8") {
                    @Override
                    protected int processIncomingContent(char[] content) {
                        String text = new String(content);
                        // end is one past the last newline, or 0 if there is none. For
                        // "hallo\nwel", end is 6, so HALLO is sent and "wel" is left over. When
                        // "t\n" arrives, the handler is expected to see "welt\n" and answer WELT.
                        int end = text.lastIndexOf('\n') + 1;
                        try {
                            writeOutgoingContent(text.substring(0, end).toUpperCase());
                        } catch (IOException e) {
                            // processIncomingContent declares no checked exception, so the
                            // IOException is wrapped.
                            throw new IllegalStateException(e);
                        }
                        return end;
                    }
                };
            }
        };
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            client.setSoTimeout(5000);
            OutputStream out = client.getOutputStream();
            out.write("hallo\nwel".getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("HALLO", in.readLine());
            out.write("t\n".getBytes(StandardCharsets.UTF_8));
            assertEquals("WELT", in.readLine());
        } finally {
            server.shutdown();
        }
    }

    @Test(timeout = 20000)
    public void streamHandlerDisconnectsOnceWhenTheClientResetsMidFrame() throws Exception {
        int port = freePort();
        BlockingQueue<Thread> informed = new ArrayBlockingQueue<Thread>(2);
        TcpServer server = new TcpServer(port, InetAddress.getLoopbackAddress()) {
            @Override
            protected TcpClientHandler getHandlerInstance(Socket client) throws IOException {
                return new StreamTcpClientHandler(client) {
                    @Override
                    protected int processIncomingContent(byte[] content) {
                        return 0; // waits for the rest of the frame
                    }

                    @Override
                    protected void informDisconnect() {
                        // Records the calling thread so the test can check that it ends and that
                        // the disconnect is reported just once.
                        informed.offer(Thread.currentThread());
                    }
                };
            }
        };
        try {
            Socket client = new Socket(InetAddress.getLoopbackAddress(), port);
            // These two bytes stay unconsumed as an unfinished frame, and the sleep gives the
            // server time to read them.
            client.getOutputStream().write(new byte[] {1, 2});
            Thread.sleep(200);
            // SO_LINGER with a zero timeout makes close send a TCP reset instead of a normal
            // close, so the handler sees a connection error in the middle of a frame rather than
            // end of stream.
            client.setSoLinger(true, 0);
            client.close();
            Thread reader = informed.poll(5, TimeUnit.SECONDS);
            assertNotNull(reader);
            reader.join(5000);
            assertFalse("handler thread still running after the reset", reader.isAlive());
            // This is checked after the join, so any second report from that thread would already
            // be in the queue; empty means informDisconnect ran once.
            assertEquals(0, informed.size());
        } finally {
            server.shutdown();
        }
    }

    @Test(timeout = 20000)
    public void shutdownEndsIdleLineAndStreamClientsAndRefusesNewOnes() throws Exception {
        int linePort = freePort();
        int streamPort = freePort();
        // readers gets a handler thread each time it processes data, the latch counts the two
        // accepted clients, and informed counts disconnect reports.
        BlockingQueue<Thread> readers = new ArrayBlockingQueue<Thread>(4);
        AtomicInteger informed = new AtomicInteger();
        CountDownLatch accepted = new CountDownLatch(2);
        TcpServer lineServer = new TcpServer(linePort, InetAddress.getLoopbackAddress()) {
            @Override
            protected TcpClientHandler getHandlerInstance(Socket client) throws IOException {
                return new StringTcpClientHandler(client, "UTF-8") {
                    @Override
                    protected int processIncomingContent(char[] content) {
                        readers.offer(Thread.currentThread());
                        try {
                            writeOutgoingContent(content);
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                        return content.length;
                    }

                    @Override
                    protected void informDisconnect() {
                        informed.incrementAndGet();
                    }
                };
            }

            @Override
            protected void acceptClient(Socket client) throws IOException {
                // Counting down after super.acceptClient returns means that an open latch shows
                // both servers have finished accepting their client.
                super.acceptClient(client);
                accepted.countDown();
            }
        };
        TcpServer streamServer = new TcpServer(streamPort, InetAddress.getLoopbackAddress()) {
            @Override
            protected TcpClientHandler getHandlerInstance(Socket client) throws IOException {
                return new StreamTcpClientHandler(client) {
                    @Override
                    protected int processIncomingContent(byte[] content) {
                        readers.offer(Thread.currentThread());
                        return content.length;
                    }

                    @Override
                    protected void informDisconnect() {
                        informed.incrementAndGet();
                    }
                };
            }

            @Override
            protected void acceptClient(Socket client) throws IOException {
                super.acceptClient(client);
                accepted.countDown();
            }
        };
        try (Socket lineClient = new Socket(InetAddress.getLoopbackAddress(), linePort);
                Socket streamClient = new Socket(InetAddress.getLoopbackAddress(), streamPort)) {
            lineClient.setSoTimeout(5000);
            streamClient.setSoTimeout(5000);
            // Each client sends data so that its handler runs processIncomingContent and hands its
            // thread to readers. The echoed line also shows that the line handler is running.
            lineClient.getOutputStream().write("noch da\n".getBytes(StandardCharsets.UTF_8));
            streamClient.getOutputStream().write(42);
            BufferedReader in = new BufferedReader(new InputStreamReader(lineClient.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("noch da", in.readLine());
            assertTrue(accepted.await(5, TimeUnit.SECONDS));
            // After this, neither client sends more, so both handlers are idle when shutdown is
            // called.
            Thread[] handlerThreads = {readers.poll(5, TimeUnit.SECONDS), readers.poll(5, TimeUnit.SECONDS)};
            assertNotNull(handlerThreads[1]);
            long start = System.nanoTime();
            lineServer.shutdown();
            streamServer.shutdown();
            // Both shutdowns must finish within one second, so neither may wait long on a handler
            // blocked in a read.
            assertTrue("shutdown took too long", System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
            // Each client then reads -1, meaning the server closed its side of the connection.
            assertEquals(-1, in.read());
            assertEquals(-1, streamClient.getInputStream().read());
            for (Thread reader : handlerThreads) {
                reader.join(5000);
                assertFalse("handler thread still running after shutdown", reader.isAlive());
            }
            // One disconnect report per handler, 2 in all.
            assertEquals(2, informed.get());
        }
        // After shutdown the listening sockets are closed, so a new connect on either port is
        // refused with ConnectException.
        for (int port : new int[] {linePort, streamPort}) {
            try (Socket late = new Socket(InetAddress.getLoopbackAddress(), port)) {
                fail("port " + port + " still accepts connections");
            } catch (ConnectException expected) {
            }
        }
    }
}
