/*
 * Gives the reader-based handler character streams over the socket in a chosen charset, both
 * buffered. Because the writer buffers, output goes out only on a flush, which
 * writeOutgoingContent does after each write.
 */
package org.ralsarix.util.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;

public abstract class StringTcpClientHandler extends ReaderTcpClientHandler {

    /**
     * Charset name for both directions. An unknown name throws an IOException when the streams are
     * created.
     */
    private String encoding;

    public StringTcpClientHandler(Socket socket, String encoding) throws IOException {
	super(socket);
	this.encoding = encoding;
    }

    @Override
    protected Reader getReaderFromSocket(Socket socket) throws IOException {
	Reader reader = new InputStreamReader(socket.getInputStream(), encoding);
	reader = new BufferedReader(reader);
	return reader;
    }

    @Override
    protected Writer getWriterFromSocket(Socket socket) throws IOException {
	Writer r = new OutputStreamWriter(socket.getOutputStream(), encoding);
	return new BufferedWriter(r);
    }

}
