package org.ralsarix.util.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Collection;
import java.util.List;

import org.ralsarix.util.StringUtil;

/**
 * Writes records as delimited text and decides for each field whether to write it as is, escape
 * its delimiters, or wrap it in quote characters, so that CsvReader with matching settings parses
 * it back. writeLine joins the fields with the delimiter and ends the record with the line
 * separator, which defaults to \n. appendToken makes the quoting decision, and maskText or
 * maskDelims build the escaped form. Output goes through a BufferedWriter and may stay in its
 * buffer until flush or close. The public writing methods are synchronized on the instance, so
 * records from concurrent callers do not interleave.
 */
public class CsvWriter {
    
    private char delim             = ',';
    /**
     * NUL means no delimiter escape is set, so delimiters force quoting instead.
     */
    private char delimMask         = '\0';
    private Character text         = '"';
    private char textMask          = '"';
    /**
     * Placed before a quote-escape character found in a field when the quote and escape characters
     * differ; with the default equal characters it is never written.
     */
    private char textMaskMask      = '\0';
    private String lineSeparator   = "\n";
    
    private BufferedWriter writer;
    
    public CsvWriter(BufferedWriter out) {
        this.writer = out;
    }

    public CsvWriter(String name) throws FileNotFoundException, UnsupportedEncodingException {
        this(name, false);
    }

    public CsvWriter(String name, boolean append) throws FileNotFoundException, UnsupportedEncodingException {
        this(new FileOutputStream(name, append), "UTF-8");
    }

    public CsvWriter(File file) throws FileNotFoundException, UnsupportedEncodingException {
        this(new FileOutputStream(file), "UTF-8");
    }
    
    public CsvWriter(String name, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        this(new FileOutputStream(name), encoding);
    }
    
    public CsvWriter(File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        this(new FileOutputStream(file), encoding);
    }
    
    public CsvWriter(Writer out) {
        this(new BufferedWriter(out));
    }
    
    public CsvWriter (OutputStream out) throws UnsupportedEncodingException {
        this(new BufferedWriter(new OutputStreamWriter(out, "UTF-8")));      
    }

    public CsvWriter (OutputStream out, String encoding) throws UnsupportedEncodingException {
        this(new BufferedWriter(new OutputStreamWriter(out, encoding)));      
    }

    /**
     * @return the lineSeparator
     */
    public String getLineSeparator() {
        return lineSeparator;
    }

    /**
     * @param lineSeparator the lineSeparator to set
     */
    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    
    /**
     * @return the delim
     */
    public char getDelim() {
        return delim;
    }

    /**
     * @param delim the delim to set
     */
    public void setDelim(char delim) {
        this.delim = delim;
    }

    /**
     * @return the delimMask
     */
    public char getDelimMask() {
        return delimMask;
    }

    /**
     * @param delimMask the delimMask to set
     */
    public void setDelimMask(char delimMask) {
        this.delimMask = delimMask;
    }

    /**
     * @return the text
     */
    public char getText() {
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
    public char getTextMask() {
        return textMask;
    }

    /**
     * @param textMask the textMask to set
     */
    public void setTextMask(char textMask) {
        this.textMask = textMask;
    }
    
    /**
     * @return the textMaskMask
     */
    public char getTextMaskMask() {
        return textMaskMask;
    }

    /**
     * @param textMaskMask the textMaskMask to set
     */
    public void setTextMaskMask(char textMaskMask) {
        this.textMaskMask = textMaskMask;
    }

    /**
     * Each field goes through StringUtil.getNotNull before writing. An empty list writes only the
     * line separator.
     */
    public synchronized void writeLine(List<String> fields) throws IOException {
        boolean first = true;
    
        for (String field : fields) {
            if (!first) {
                writer.write(delim);
            } else {
                first = false;
            }
            
            appendToken(writer, StringUtil.getNotNull(field));
        }
        
        writer.write(lineSeparator);
    }

    /**
     * The scan stops at the first character that forces quoting. A delimiter alone asks only for
     * escaping, and only when an escape character is set; quoting takes precedence over escaping.
     * With the defaults a,b becomes "a,b", and with a backslash as escape it becomes a\,b.
     */
    private void appendToken(Writer writer, String token) throws IOException {
        char[] tokenChars = token.toCharArray();
        boolean demandTextMask = false;
        boolean demandDelimMask = false;

        for (int i = 0; i < tokenChars.length; i++) {
            char cur = tokenChars[i];
            if (cur == '\n' || cur == '\r') {
                demandTextMask = true;
                break;
            } else if (cur == delim) {
                if (delimMask == '\0') {
                    demandTextMask = true;
                    break;
                }
                demandDelimMask = true;
            } else if ((text != null && cur == text) || cur == delimMask) {
                demandTextMask = true;
                break;
            }
        }
        
        if (demandTextMask) {
            // ## mask as text
            if (text == null) {
                // without a text character the field cannot be written so that it reads back
                throw new IOException("field needs a text character: " + token);
            }
            writer.write(maskText(token));
        } else if (demandDelimMask) {
            // ## mask delimiters
            writer.write(maskDelims(token));
        } else {
            writer.write(token);
        }
    }

    /**
     * Wraps the token in quote characters and puts the quote-escape before every quote. With the
     * defaults, say "hi" becomes "say ""hi""", which CsvReader reads back as say "hi".
     */
    private String maskText(String token) {
        char [] tokenChars = token.toCharArray();
        StringBuffer maskedToken = new StringBuffer(tokenChars.length + 2);
        
        // # starting text
        maskedToken.append(text);
        
        for (char tokenChar : tokenChars) {
            if (tokenChar == text) {
                // ## mask for text
                maskedToken.append(textMask);
            } else if (tokenChar == textMask) {
                // ## mask for masking
                maskedToken.append(textMaskMask);
            }
            
            maskedToken.append(tokenChar);
        }
        
        // # trailing text
        maskedToken.append(text);
        
        return maskedToken.toString();
    }

    /**
     * Puts the escape character before every delimiter. It is reached only when an escape
     * character is set and no character in the token forces quoting.
     */
    private String maskDelims(String token) {
        char [] tokenChars = token.toCharArray();
        StringBuffer maskedToken = new StringBuffer(tokenChars.length + 2);

        
        for (char tokenChar : tokenChars) {
            if (tokenChar == delim) {
                // ## mask for delimiter
                maskedToken.append(delimMask);
            }
            
            maskedToken.append(tokenChar);
        }
        
        return maskedToken.toString();
    }

    public synchronized void flush() throws IOException {
        writer.flush();
    }
    
    public synchronized void close() throws IOException {
        writer.close();
    }

    /**
     * Holds the lock for the whole collection, so its lines are written contiguously.
     */
    public synchronized void writeLines(Collection<List<String>> lines) throws IOException {
        for (List<String> line : lines) {
            writeLine(line);
        }
    }
}
