/*
 * Accepts TCP clients on a background thread that starts as soon as the server socket is made.
 * Each client socket is handed to the subclass factory, and the handler is started and kept in a
 * list. shutdown stops the loop, disconnects every handler, then closes the server socket, which
 * is what ends an accept that is still blocked.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public abstract class TcpServer {

    private ServerSocket socket;
    private Thread acceptListener;
    private List<TcpClientHandler> handlers = new ArrayList<TcpClientHandler>();
    protected volatile boolean stopped;

    public TcpServer(int port) throws IOException {
	this(new ServerSocket(port));
    }

    public TcpServer(int port, InetAddress inetAddress) throws IOException {
	// A backlog of 0 makes ServerSocket use its default queue length.
	this(new ServerSocket(port, 0, inetAddress));
    }

    public TcpServer(int port, int backlog, InetAddress inetAddress) throws IOException {
	this(new ServerSocket(port, backlog, inetAddress));
    }

    private TcpServer(ServerSocket socket) {
	this.socket = socket;
	acceptListener = new Thread() {

	    @Override
	    public void run() {
		while (!stopped) {
		    try {
			// Blocks until a client connects; an IOException here is printed and the loop tries
			// again while not stopped.
			Socket client = TcpServer.this.socket.accept();
			System.out.println("Accepted from " + client.getInetAddress() + ":" + client.getPort());
			acceptClient(client);
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
		System.err.println("Accept Listener stopped");
	    }

	};
	acceptListener.start();
    }

    /**
     * The handler is started before it is added, so one whose start throws is never kept.
     */
    protected void acceptClient(Socket client) throws IOException {
	TcpClientHandler handler = getHandlerInstance(client);
	handler.start();
	handlers.add(handler);
    }

    public void shutdown() {
	stopped = true;
	acceptListener.interrupt();
	for (TcpClientHandler handler : handlers) {
	    handler.disconnect();
	}
	try {
	    socket.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    protected abstract TcpClientHandler getHandlerInstance(Socket client) throws IOException;

}
