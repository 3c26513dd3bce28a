/*
 * Runs one reader thread per connection that collects incoming characters and passes them to a
 * subclass parser, keeping any unparsed tail for the next read. start gets the reader and writer
 * from the subclass hooks and starts run on a new thread. run joins each chunk to the leftover
 * characters and stores how many of them processIncomingContent reports as used. disconnect gives
 * any leftover to the parser once more, stops the loop, then flushes and closes everything.
 * initDisconnect only sets a flag, and run checks it after the next chunk has been parsed.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;

public abstract class ReaderTcpClientHandler extends TcpClientHandler implements Runnable {

    private int bufferSize = 2048;
    private char[] contents;
    private int contentused;
    private Reader reader;
    private Writer writer;
    private boolean disconnect;
    private Thread thread;
    private boolean stopped;

    public ReaderTcpClientHandler(Socket socket) throws IOException {
	super(socket);
    }

    @Override
    protected void start() throws IOException {
	reader = getReaderFromSocket(getSocket());
	writer = getWriterFromSocket(getSocket());
	contents = new char[0];
	contentused = 0;
	thread = new Thread(this);
	thread.start();
    }

    protected abstract Reader getReaderFromSocket(Socket socket) throws IOException;

    protected abstract Writer getWriterFromSocket(Socket socket) throws IOException;

    @Override
    public void run() {
	char[] nContent = new char[bufferSize];
	int readCount;
	while (!stopped) {
	    try {
		readCount = reader.read(nContent);
		if (readCount != -1) {
		    // Only the unused tail survives: with contents of length 10, contentused 7 and
		    // readCount 5, cb holds 3 + 5 = 8 chars, the 3 old ones first.
		    char[] cb = new char[contents.length + readCount - contentused];
		    System.arraycopy(contents, contentused, cb, 0, contents.length - contentused);
		    System.arraycopy(nContent, 0, cb, contents.length - contentused, readCount);
		    contents = cb;
		    // The return value counts chars used from the start of the array and must lie between
		    // 0 and contents.length, or the next arraycopy fails.
		    contentused = processIncomingContent(contents);
		    // A flag set by initDisconnect takes effect only here, so it waits until another chunk
		    // has arrived.
		    if (disconnect) {
			disconnect();
		    }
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

    protected abstract int processIncomingContent(char[] content);

    protected void writeOutgoingContent(char[] content) throws IOException {
	writer.write(content);
	writer.flush();
    }

    protected void writeOutgoingContent(String content) throws IOException {
	writeOutgoingContent(content.toCharArray());
    }

    public void initDisconnect() {
	disconnect = true;
    }

    public boolean isDisconnect() {
	return disconnect;
    }

    @Override
    protected void disconnect() {
	try {
	    // Unparsed leftover gets one last parse on shutdown; what that call returns is ignored.
	    if (contentused < contents.length) {
		char[] rem = new char[contents.length - contentused];
		System.arraycopy(contents, contentused, rem, 0, contents.length - contentused);
		processIncomingContent(rem);
	    }
	    stopped = true;
	    thread.interrupt();
	    informDisconnect();
	    writer.flush();
	    // closing the socket first ends a read in progress, which holds the reader's lock
	    super.disconnect();
	    reader.close();
	    writer.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    @Override
    protected void informDisconnect() {
    }
}
