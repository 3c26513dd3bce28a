/*
 * Parses delimited text one record at a time from a BufferedReader that every constructor builds
 * or receives; the file and stream constructors decode as UTF-8 unless an encoding is given.
 * readLineWithSource runs a character state machine over each physical line and pulls in further
 * lines while inside a quoted field. It returns the fields together with the raw text it consumed,
 * and readLine drops that raw text. The delimiter, escape and quote characters are configurable,
 * and setting one to null turns off that role. getHeaderMapping turns a header record into a
 * name-to-column map and rejects duplicate names.
 */
package org.ralsarix.util.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class CsvReader {
    public static final Character DEFAULT_DELIM = ',';
    /**
     * The default escape character is NUL, so by default only a NUL in the input makes the
     * character after it literal.
     */
    public static final Character DEFAULT_DELIM_MASK = '\0';
    public static final Character DEFAULT_TEXT = '"';
    public static final Character DEFAULT_TEXT_MASK = '"';
    
    private Character delim             = DEFAULT_DELIM;
    private Character delimMask         = DEFAULT_DELIM_MASK;
    private Character text              = DEFAULT_TEXT;
    private Character textMask          = DEFAULT_TEXT_MASK;
    /**
     * Counts physical lines read, including continuation lines of quoted fields, so a record
     * spanning three lines raises it by three.
     */
    private int       lineCount = 0;
    /**
     * When set, each field is trimmed as it is stored, including the content of quoted fields.
     */
    private boolean trim = false;
    
    private BufferedReader reader;
    
    public CsvReader (BufferedReader reader) {
        this.reader = reader;
    }
    
    public CsvReader (String name) throws FileNotFoundException, UnsupportedEncodingException {
        this(new FileInputStream(name), "UTF-8");
    }
    
    public CsvReader (File file) throws FileNotFoundException, UnsupportedEncodingException {
        this(new FileInputStream(file), "UTF-8");
    }
    
    public CsvReader (String name, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        this(new FileInputStream(name), encoding);
    }
    
    public CsvReader (File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        this(new FileInputStream(file), encoding);
    }
    
    public CsvReader (InputStream in) throws UnsupportedEncodingException {
        this(new BufferedReader(new InputStreamReader(in, "UTF-8")));
    }
    
    public CsvReader (InputStream in, String encoding) throws UnsupportedEncodingException {
        this(new BufferedReader(new InputStreamReader(in, encoding)));
    }

    public CsvReader (Reader in) {
        this(new BufferedReader(in));
    }
    
    /**
     * @return the delim
     */
    public Character getDelim() {
        return delim;
    }

    /**
     * @param delim the delim to set
     */
    public void setDelim(Character delim) {
        this.delim = delim;
    }

    /**
     * @return the delimMask
     */
    public Character getDelimMask() {
        return delimMask;
    }

    /**
     * @param delimMask the delimMask to set
     */
    public void setDelimMask(Character delimMask) {
        this.delimMask = delimMask;
    }

    /**
     * @return the text
     */
    public Character getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(Character text) {
        this.text = text;
    }

    /**
     * @return the textMask
     */
    public Character getTextMask() {
        return textMask;
    }

    /**
     * @param textMask the textMask to set
     */
    public void setTextMask(Character textMask) {
        this.textMask = textMask;
    }

    /**
     * Returns null once the reader is exhausted, otherwise the fields of the next record.
     */
    public List<String> readLine() throws IOException {
        Tupel<List<String>, String> rt = readLineWithSource();
        return rt == null ? null : rt.getElement1();
    }

    /**
     * Returns null at end of input. An empty line gives a single empty field, and a line ending in
     * the delimiter gives a trailing empty field. Example with the defaults: the line a,"b,c"",d"
     * yields the two fields a and b,c",d.
     */
    public Tupel<List<String>, String> readLineWithSource() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            return null;
        } else {
            lineCount++;
        }
    
        char[] lineChars = line.toCharArray();
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        // NORMAL is outside quotes, DELIM_MASK follows an escape character, TEXT is inside quotes,
        // and TEXT_MASK follows a quote-escape inside quotes.
        final int NORMAL = 0;
        final int DELIM_MASK = 1;
        final int TEXT = 2;
        final int TEXT_MASK = 3;
    
        int state = NORMAL;
        int ix = 0;
        boolean loop = true;
        // Holds the raw record text; continuation lines are joined with \n because
        // BufferedReader.readLine strips line terminators.
        StringBuilder source = new StringBuilder(line);
        while (loop) {
            final Character cur;
            // A null cur marks the end of the current physical line, and each state decides
            // whether that ends the record.
            if (ix >= lineChars.length) {
            	cur = null;
            } else {
                cur = lineChars[ix];            
            }
            
            switch (state) {
                case NORMAL: {
                    // End of line outside quotes closes the last field and ends the record.
                    if (cur == null) {
                    	fields.add(trim ? field.toString().trim() : field.toString());
                    	loop = false;
                        ix++;
                        break;
                    }
                    
                    final char curValue = cur.charValue();
                    
                    // The delimiter closes the current field. A quote opens quoted mode but keeps
                    // appending to the same field, so text before or after the quotes joins it:
                    // a"b"c gives abc.
                    if (delim != null && curValue == delim) {
                        fields.add(trim ? field.toString().trim() : field.toString());
                        field.setLength(0);
                    } else if (text != null && curValue == text) {
                        state = TEXT;
                    } else if (delimMask != null && curValue == delimMask) {
                        state = DELIM_MASK;
                    } else {
                        field.append(cur);
                    }
                    ix++;
                    break;
                }
                
                // The character after an escape is taken literally, so with a backslash as escape
                // a\,b stays one field, a,b.
                case DELIM_MASK: {
                    field.append(cur);
                    state = NORMAL;
                    ix++;
                    break;
                }
                
                case TEXT: {
                    // A line ending inside quotes means the field spans lines: a newline is
                    // appended and the next physical line is read, and running out of input here
                    // is an error.
                    if (cur == null) {
                        // quoted field continues on the next line
                        field = field.append("\n");
                        source.append("\n");
                        String addLine = reader.readLine();
                        lineCount++;
                        if (addLine == null) {
                            throw new IOException("Unexpected end of stream: " + field);
                        } else {
                            source.append(addLine);
                            lineChars = addLine.toCharArray();
                            ix = 0;
                        }
                        
                        break;
                    }
                    
                    final char curValue = cur.charValue();
                    
                    // When the quote and quote-escape are the same character, one character of
                    // look-ahead decides. A doubled quote goes to TEXT_MASK, which keeps the
                    // second quote as a literal, and a single quote closes the quoted part.
                    if (
                            text != null && 
                            textMask != null && 
                            text.charValue() == textMask.charValue() && 
                            curValue == text
                       ) {
                        // # TEST LOOK AHEAD
                    	final Character aheadChar;
                    	// At the end of the line there is nothing to look ahead at, so the quote
                    	// closes.
                    	if (ix + 1 >= lineChars.length) {
                    		aheadChar = null;
                    	} else {
                    		aheadChar = lineChars[ix + 1];
                    	}
                    	
                    	if (aheadChar != null && aheadChar.charValue() == text.charValue()) {
                            state = TEXT_MASK;
                        } else {
                            state = NORMAL;
                        }
                    } else if (text != null && curValue == text ) {
                        state = NORMAL;
                    } else if (textMask != null && curValue == textMask) {
                        // With distinct quote and escape characters, the escape makes the next
                        // character literal, even when it is the quote.
                        state = TEXT_MASK;
                    } else {
                        field.append(cur);
                    }
                    ix++;
                    break;
                }
                
                // Appends the escaped character and returns to quoted mode.
                case TEXT_MASK: {
                    field.append(cur);
                    state = TEXT;
                    ix++;
                    break;
                }

                default:
                    ix++;
                    break;
            }
            
        }
    
        // The source string is the exact text consumed for this record, with line terminators
        // given as \n.
        return new Tupel<List<String>, String>(fields, source.toString());
	}
    
    /**
     * Closes the underlying reader, and with it any stream a constructor opened.
     */
    public void close() throws IOException {
        reader.close();
    }

    public int getCurrentLineCount() {
        return lineCount;
    }
    
    /**
     * Maps each header name to its zero-based column in header order, so [id, name] gives id=0,
     * name=1. Every duplicated name is collected in sorted order, and all of them are reported
     * together once the whole line has been scanned.
     */
    public static Map<String, Integer> getHeaderMapping(List<String> line) throws IOException {
		Map<String, Integer> rt = new LinkedHashMap<String, Integer>();
		int ix = 0;
		SortedSet<String> occured = new TreeSet<String>();
		for (String head : line) {
			
			if (rt.containsKey(head)) {
				occured.add(head);
			}
			
			rt.put(head, ix);
			ix++;
		}
		
		if (!occured.isEmpty()) {
			throw new MultipleOccuranceOfHeadException(occured);
		}
		
		return rt;
	}
    
    /**
     * Returns true when every field is blank by StringUtil.isBlank, and also for a list with no
     * fields.
     */
    public static boolean isLineEmpty(List<String> line) {
        for (String fld : line) {
            if (!StringUtil.isBlank(fld)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the trim
     */
    public boolean isTrim() {
        return trim;
    }

    /**
     * @param trim the trim to set
     */
    public void setTrim(boolean trim) {
        this.trim = trim;
    }

    /**
     * Thrown by getHeaderMapping; getHead returns the collection of duplicated names it was built
     * with.
     */
    public static class MultipleOccuranceOfHeadException extends IOException {
		private static final long serialVersionUID = -1315865533038108466L;
		
        private Collection<String> heads; 
		
		public MultipleOccuranceOfHeadException(Collection<String> heads) {
			super("Multiple occurance of heads in csv: " + StringUtil.implode(heads, ", "));
			this.heads = heads;
		}
		
		public Collection<String> getHead() {
			return this.heads;
		}
	}
}
