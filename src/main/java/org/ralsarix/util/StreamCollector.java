package org.ralsarix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Der StreamCollector kümmert sich intern um das auslesen der Strings eines Streams (z.Bsp. Output eines Prozesses) und
 * stellt diesen zum zugriff von aussen bereit.
 * 
 */
public class StreamCollector extends Thread {

	/**
	 * Liste der Strings die nach dem auslesen noch nicht verarbeitet sind
	 */
	private List<String> strings;
	/**
	 * Stream aus dem gelesen wird
	 */
	private InputStream in;

	/**
	 * Konstruktor
	 * 
	 * @param in
	 *            zu lesender Stream
	 */
	public StreamCollector(InputStream in) {
		strings = new ArrayList<String>();
		this.in = in;
		// The thread starts in the constructor, so reading begins as soon as the object exists.
		start();
	}

	@Override
	public void run() {
		try {
			// Decodes with the platform default charset.
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);
			String zeile = null;
			// Each line is added under the lock on strings, the same lock nextString uses to
			// remove lines.
			while ((zeile = br.readLine()) != null)
				synchronized (strings) {
					strings.add(zeile);
				}
			// At end of stream the reader and the stream are closed. Lines not yet fetched stay
			// available.
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			// a broken stream is closed as well
			try {
				in.close();
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * Gibt an ob noch Zeilen aus dem Stream gelesen wurden aber noch nicht für das nächste Verabeitete Element
	 * zurückgegeben wurden.
	 * 
	 * @return true oder false je nachdem ob noch unverarbeitete Strings existieren.
	 */
	public boolean hasStrings() {
		synchronized (strings) {
			return strings.size() > 0;
		}
	}

	/**
	 * Gibt die nächste Zeile welche vom Stream gelesen wurde zurück und entfernt diese.
	 * 
	 * @return Nächster String aus dem Stream
	 */
	public String nextString() {
		synchronized (strings) {
			// Removes the oldest line. With no line available ArrayList throws
			// IndexOutOfBoundsException, so call hasStrings first.
			return strings.remove(0);
		}
	}

}
