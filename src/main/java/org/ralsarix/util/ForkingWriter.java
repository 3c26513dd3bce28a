package org.ralsarix.util;

import java.io.IOException;
import java.io.Writer;

/**
 * This writer implementation writes every input directly to any writer stored in this writer.
 *
 *
 */
public class ForkingWriter extends Writer {
	/**
	 * all stored writers that receive writing requests
	 */
	private Writer[] writers;

	/**
	 * creates a new forking writer with all the given <code>writers</code>
	 *
	 * @param writers list of writers to receive the content
	 */
	public ForkingWriter(Writer... writers) {
		// The varargs array is stored as passed.
		this.writers = writers;
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#close()
	 */
	@Override
	public void close() throws IOException {
		// If one writer throws, the writers after it are not reached; the same holds for flush and
		// write.
		for (Writer w : writers) {
			w.close();
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#flush()
	 */
	@Override
	public void flush() throws IOException {
		for (Writer w : writers) {
			w.flush();
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#write(char[], int, int)
	 */
	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		for (Writer w : writers) {
			w.write(cbuf, off, len);
		}
	}

	/**
	 * Adds a new writer to this forking writer.
	 *
	 * @param newWriter	new Writer that will not receive anything <code>write</code>ed before
	 */
	public synchronized void addWriter(Writer newWriter){
		int length = writers.length;
		Writer[] nWriters = new Writer[length+1];
		System.arraycopy(writers, 0, nWriters, 0, length);
		nWriters[length] = newWriter;
		// Swaps in a new array instead of changing the old one, so a loop already running keeps
		// its own array. The new writer receives only later calls.
		writers = nWriters;
	}
}
