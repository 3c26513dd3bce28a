package org.ralsarix.util.io;

import java.io.IOException;
import java.net.Socket;

/**
 * Serves one client accepted by a {@link TcpServer}. The server calls {@link #start()} once after
 * accepting and {@link #disconnect()} on shutdown.
 */
public abstract class TcpClientHandler {

    private Socket socket;

    public TcpClientHandler(Socket socket) {
	this.socket = socket;
    }

    protected Socket getSocket() {
	return socket;
    }

    protected abstract void start() throws IOException;

    protected void disconnect() {
	try {
	    socket.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Called by subclasses while disconnecting, before the streams are closed.
     */
    protected void informDisconnect() {
    }

}
