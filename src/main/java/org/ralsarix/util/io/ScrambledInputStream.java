/*
 * XORs each byte read from the wrapped stream with a repeating key, moving one key position per
 * byte, so the same key from the same start position turns scrambled data back into the input.
 * mark/reset and skip move the key position along with the wrapped stream's position. A null or
 * empty key becomes a single zero, which leaves bytes unchanged.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ScrambledInputStream extends InputStream {

	private InputStream delegate;
	private int[] phrase;
	private int phrasePosition;
	private int markedPhrasePosition;

	/**
	 * Maps a signed byte to 0..255, e.g. -1 becomes 255.
	 */
	private static int byteToInt(byte b) {
		int ret = b;
		if (ret < 0) {
			ret += 256;
		}
		return ret;
	}

	/**
	 * Inverse of byteToInt for inputs 0..255, e.g. 200 becomes -56.
	 */
	private static byte intToByte(int i) {
		byte ret;
		if (i < 128) {
			ret = (byte) i;
		} else {
			ret = (byte) (i - 256);
		}
		return ret;
	}

	public ScrambledInputStream(InputStream delegate, byte[] phrase) {
		super();
		this.delegate = delegate;
		if ((phrase != null) && (phrase.length != 0)) {
			this.phrase = new int[phrase.length];
			for (int i = 0; i < phrase.length; i++) {
				this.phrase[i] = byteToInt(phrase[i]);
			}
		} else {
			this.phrase = new int[] { 0 };
		}
		this.phrasePosition = 0;
	}

	public ScrambledInputStream(InputStream delegate, String phrase) {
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

	@Override
	public int available() throws IOException {
		return delegate.available();
	}

	@Override
	public void close() throws IOException {
		delegate.close();
	}

	@Override
	public void mark(int readlimit) {
		delegate.mark(readlimit);
		markedPhrasePosition = phrasePosition;
	}

	@Override
	public boolean markSupported() {
		return delegate.markSupported();
	}

	private byte scramble(byte c) {
		int in = byteToInt(c);
		int p = phrase[phrasePosition];
		// The position wraps, so a 3-byte key is used as 0, 1, 2, 0, 1, ...
		phrasePosition = (phrasePosition + 1) % phrase.length;
		int out = in ^ p;
		return intToByte(out);
	}

	@Override
	public int read() throws IOException {
		int i = delegate.read();
		if (i != -1) {
			byte b = scramble(intToByte(i));
			i = byteToInt(b);
		}
		return i;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int res = delegate.read(b, off, len);
		int e = off + len;
		// Only bytes actually read are scrambled: off 0, len 10, res 4 gives e = 4. At end of
		// stream res is -1, so e < off and the loop does nothing.
		if (res < len) {
			e = off + res;
		}
		for (int i = off; i < e; i++) {
			b[i] = scramble(b[i]);
		}
		return res;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public void reset() throws IOException {
		delegate.reset();
		phrasePosition = markedPhrasePosition;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = delegate.skip(n);
		// Skipped bytes still use up key positions: position 2, skipped 5, key length 3 gives (2 +
		// 5) % 3 = 1.
		phrasePosition = (int) ((phrasePosition + skipped) % phrase.length);
		return skipped;
	}

}
