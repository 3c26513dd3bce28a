/*
 * Byte version of the reader-based handler: a thread reads raw socket bytes, joins them to the
 * unparsed leftover and asks processIncomingContent how many bytes it used. By default the
 * socket's own streams are used, and subclasses can wrap them by overriding the two getters. There
 * is no deferred-disconnect flag here, so a connection ends on end of stream, a read error or a
 * direct disconnect call.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class StreamTcpClientHandler extends TcpClientHandler implements Runnable {

    private int bufferSize = 2048;

    protected InputStream getReaderFromSocket(Socket socket) throws IOException {
	return socket.getInputStream();
    }

    protected OutputStream getWriterFromSocket(Socket socket) throws IOException {
	return socket.getOutputStream();
    }

    private byte[] contents;
    private int contentused;
    private InputStream in;
    private OutputStream out;
    private Thread thread;
    private boolean stopped;

    public StreamTcpClientHandler(Socket socket) throws IOException {
	super(socket);
    }

    @Override
    protected void start() throws IOException {
	in = getReaderFromSocket(getSocket());
	out = getWriterFromSocket(getSocket());
	contents = new byte[0];
	contentused = 0;
	thread = new Thread(this);
	thread.start();
    }

    @Override
    public void run() {
	byte[] nContent = new byte[bufferSize];
	int readCount;
	while (!stopped) {
	    try {
		readCount = in.read(nContent);
		if (readCount != -1) {
		    // Keeps only the unused tail: contents length 10, contentused 7 and readCount 5 give 3
		    // + 5 = 8 bytes.
		    byte[] cb = new byte[contents.length + readCount - contentused];
		    System.arraycopy(contents, contentused, cb, 0, contents.length - contentused);
		    System.arraycopy(nContent, 0, cb, contents.length - contentused, readCount);
		    contents = cb;
		    // The result counts bytes used from index 0 and must lie between 0 and
		    // contents.length, or the next copy fails.
		    contentused = processIncomingContent(contents);
		} else {
		    disconnect();
		    break;
		}
	    } catch (IOException e) {
		e.printStackTrace();
		// a reset connection, unlike a shutdown, has not been disconnected yet
		if (!stopped) {
		    disconnect();
		}
		break;
	    }
	}
    }

    protected abstract int processIncomingContent(byte[] content);

    protected void writeOutgoingContent(byte[] content) throws IOException {
	out.write(content);
	out.flush();
    }

    @Override
    protected void disconnect() {
	try {
	    // Leftover bytes are parsed once more before closing, and the returned count is ignored.
	    if (contentused < contents.length) {
		byte[] rem = new byte[contents.length - contentused];
		System.arraycopy(contents, contentused, rem, 0, contents.length - contentused);
		processIncomingContent(rem);
	    }
	    stopped = true;
	    thread.interrupt();
	    informDisconnect();
	    // The input stream is closed before the socket, unlike the reader-based handler, which
	    // closes the socket first.
	    in.close();
	    out.flush();
	    out.close();
	    super.disconnect();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    @Override
    protected void informDisconnect() {
    }
}
