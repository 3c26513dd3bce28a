package org.ralsarix.util;

/**
 * Logging utility class for various tasks.
 *
 *
 */
public final class LogUtil {
	/**
	 * Builds a String representation of the current stack trace. The calling method is on top, the frame of this
	 * method is left out.
	 *
	 * @return stack trace of current thread
	 */
	public static String currentStackTrace(){
		StringBuilder builder = new StringBuilder();
		// Element 0 is this method's own frame, so it is skipped. Frames are separated by
		// newlines, with no trailing newline.
		StackTraceElement[] st = new RuntimeException().getStackTrace();
		int counter = 0;
		for (StackTraceElement ste : st) {
			if(counter>0){
				if(counter>1)
					builder.append("\n");

				builder.append(ste.toString());
			}

			counter++;
		}
		return builder.toString();
	}
}
