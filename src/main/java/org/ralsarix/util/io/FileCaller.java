/*
 * Exchanges text commands with another process through two files. The constructor deletes any
 * leftover request and answer files and starts a ChangingFileInputStream that tails the answer
 * file. call writes a request to a .tmp file, waits until the previous request file has been
 * removed, renames the .tmp file into place, and reads one answer line from the tail. Answers are
 * matched to requests only by order, so calls must be sequential, and close stops the poller of
 * the tail.
 */
package org.ralsarix.util.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

//######## caller to an external program based on file io

public class FileCaller {

    private File outFile;
    private File outWriting;
    private InputStream in;

    public FileCaller(String out, String in) throws IOException {
        File f = new File(in);
        if (f.exists())
            f.delete();
        this.outFile = new File(out);
        this.outWriting = new File(out + ".tmp");
        if (this.outFile.exists())
            this.outFile.delete();
        this.in = new ChangingFileInputStream(f);
    }

    public void close() throws IOException {
        in.close();
    }

    /**
     * Blocks until a full answer line arrives, and an answer starting with error becomes an
     * IOException. Writing to .tmp first means the request file only appears once it is complete.
     */
    public String call(String cmd) throws IOException {
        if (this.outWriting.exists())
            this.outWriting.delete();
        BufferedWriter bw = new BufferedWriter(new FileWriter(this.outWriting));
        bw.write(cmd);
        bw.flush();
        bw.close();
        // wait until the previous command has been consumed
        while (this.outFile.exists()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.outWriting.renameTo(this.outFile);
        StringBuffer sb = new StringBuffer();
        int val = 0;
        while (val != -1 && val != '\n') {
            val = in.read();
            if (val != -1 && val != '\n') {
                sb.append((char) val);
            }
        }
        String answer = sb.toString();
        if (answer.startsWith("error")) {
            // substring(6) drops "error" and one separator: "error bad input" gives "bad input";
            // a bare "error" gives an empty message.
            throw new IOException(answer.substring(Math.min(6, answer.length())));
        }
        return answer;
    }

    public static void main(String[] args) throws IOException {
        FileCaller fc = new FileCaller("c:/tmp/javatoc", "/tmp/ctojava");
        String s = fc.call("998 123,345");
        System.out.println(s);
        s = fc.call("999 111,222");
        System.out.println(s);
        fc.call("exit");
        fc.close();
    }
}
