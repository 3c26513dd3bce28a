/*
 * Writes every char value from 1 to 65535 as a quoted, comma-separated string to a UTF-8 file,
 * starting a new line after every fiftieth value.
 */
package org.ralsarix.util.io.encoding;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class CharSimplifier {

	public static final String[] mapping = { };
	
	public static void main(String[] args) throws Exception{
		FileOutputStream fos = new FileOutputStream("/tmp/allchars");
		OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
		osw.write("\"");
		for (int i = 1; i < 65536; i++) {
			osw.write(",\"" + (char)i+ "\"");
			if (i%50==0){
				osw.write("\n");
			}
		}
		osw.close();
	}
	
}
