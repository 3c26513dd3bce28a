package org.ralsarix.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

/**
 * Streams a file that keeps growing. A background thread polls the file length once a second and
 * queues the appended bytes. read() blocks until bytes are queued or the stream is closed. If the
 * poller fails on an I/O error, read() hands out the bytes queued before and then throws that error.
 */
public class ChangingFileInputStream extends InputStream implements Runnable {

	private byte[] curByteArray;
	private int curPos;
	private Object readSemaphore = new Object();
	private File file;
	private long size;
	private Vector<byte[]> byteArrays;
	private Thread thread;
	private volatile boolean stopped;
	private volatile IOException failure;

	public ChangingFileInputStream(File file)  {
		this.file = file;
		this.size = 0;
		this.byteArrays = new Vector<byte[]>();
		// set before the poller starts, so a close() right away is not undone by it
		this.stopped = false;
		this.thread = new Thread(this);
		// The poller starts here, so the file is watched from the moment the stream exists.
		thread.start();
	}

	@Override
	public void run() {
		try {
			while (!stopped) {
				long newSize = 0;
				if (file.exists()) {
					newSize = file.length();
				}
				// size counts bytes already queued, and only bytes past it are read. If the file
				// shrinks, nothing is queued until it grows beyond the old size.
				if (size < newSize) { // is there new data?
					FileInputStream in = new FileInputStream(file);
					in.skip(size);
					while (newSize > size) {
						long len = newSize - size;
						// read in chunks of at most 2048 bytes
						if (len > 2048) {
							len = 2048;
						}
						byte[] buf = new byte[(int)len];
						len = in.read(buf);
						if (len < 0) {
							break;
						}
						size += len;
						byteArrays.add(Arrays.copyOf(buf, (int)len));
					}
					in.close();
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			failure = e;
		}
	}

	@Override
	public void close() {
		stopped = true;
		try {
			// Waits for the poller to leave its loop, which can take up to the one-second sleep.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int read() throws IOException {
        // After close this returns end of stream, even when queued bytes remain unread.
        if (stopped) {
    		return -1;    		
    	}

    	synchronized (readSemaphore) {
			if (curByteArray == null || curPos == curByteArray.length) {
				while (!stopped && failure == null && byteArrays.isEmpty()) {
					try {
						Thread.sleep(500); // wait 500 ms
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	        	if (stopped) {
	        		return -1;    		
	        	}
				// the poller has failed and everything it queued has been read
				if (byteArrays.isEmpty()) {
					throw failure;
				}
				curByteArray = byteArrays.remove(0);
				curPos = 0;
			}
			// Bytes are signed. Adding 256 maps -128..-1 to 128..255, so only -1 means end of
			// stream: 0xFF reads as 255.
			int val = curByteArray[curPos++];
			if (val < 0) {
				val += 256;
			}
			return val;
		}
	}
}
