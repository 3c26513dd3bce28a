/*
 * Write-side twin of the scrambled input stream: each byte is XORed with the next key byte, and
 * the key position cycles. Data written here and read back through the input stream with the same
 * key, from the start, comes out unchanged. A null or empty key becomes a single zero.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class ScrambledOutputStream extends OutputStream {

	private OutputStream delegate;
	private int[] phrase;
	private int phrasePosition;

	private static int byteToInt(byte b) {
		int ret = b;
		if (ret < 0) {
			ret += 256;
		}
		return ret;
	}

	private static byte intToByte(int i) {
		byte ret;
		if (i < 128) {
			ret = (byte) i;
		} else {
			ret = (byte) (i - 256);
		}
		return ret;
	}

	public ScrambledOutputStream(OutputStream delegate, byte[] phrase) {
		super();
		this.delegate = delegate;
		if ((phrase != null) && (phrase.length != 0)) {
			this.phrase = new int[phrase.length];
			for (int i = 0; i < phrase.length; i++) {
				this.phrase[i] = byteToInt(phrase[i]);
			}
		} else {
			// XOR with 0 leaves every byte as it is.
			this.phrase = new int[] { 0 };
		}
		this.phrasePosition = 0;
	}

	public ScrambledOutputStream(OutputStream delegate, String phrase) {
		this(delegate, encodeUtf8WithoutWarning(phrase));
	}

	/**
	 * A null result makes the constructor fall back to the zero key.
	 */
	private static byte[] encodeUtf8WithoutWarning(String phrase) {
		byte[] ret;
		try {
			ret = phrase.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			ret = null;
		}
		return ret;
	}

	private byte scramble(byte c) {
		int in = byteToInt(c);
		int p = phrase[phrasePosition];
		phrasePosition = (phrasePosition + 1) % phrase.length;
		int out = in ^ p;
		return intToByte(out);
	}

	@Override
	public void close() throws IOException {
		delegate.close();
	}

	@Override
	public void flush() throws IOException {
		delegate.flush();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Scrambles into a fresh array so the caller's buffer is left unchanged.
		byte[] t = new byte[len];
		for (int i = 0; i < len; i++) {
			t[i] = scramble(b[off + i]);
		}
		delegate.write(t, 0, len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(int c) throws IOException {
		// The int is turned into a byte first, then passed on as 0..255.
		byte b = scramble(intToByte(c));
		delegate.write(byteToInt(b));
	}
}
