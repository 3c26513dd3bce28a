/*
 * Tests the I/O helpers on real files in a JUnit temporary folder, which the rule creates before
 * each test and deletes after it. The tests cover stream copy and compare, chained property files,
 * a stream that follows a growing file, and recursive deletion past a symbolic link.
 */
package org.ralsarix.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesStreamsAndChainsPropertyFiles() throws Exception {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            // Each byte is its index cast to byte, so the values cycle through all 256 patterns.
            data[i] = (byte) i;
        }
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        IoUtils.copyStream(new ByteArrayInputStream(data), copy);
        assertArrayEquals(data, copy.toByteArray());
        // diffStream is expected to return true for two streams with identical contents.
        assertTrue(IoUtils.diffStream(new ByteArrayInputStream(data), new ByteArrayInputStream(copy.toByteArray())));

        File base = folder.newFile("base.properties");
        Files.write(base.toPath(), "host=example.org\nport=80\n".getBytes(StandardCharsets.ISO_8859_1));
        File site = folder.newFile("site.properties");
        Properties own = new Properties();
        own.setProperty("parentfile", base.getAbsolutePath());
        own.setProperty("port", "8080");
        // The site file names the base file through the parentfile key. Loading it should give the
        // parent's host and the child's own port, so the child's values win over the parent's.
        IoUtils.copyProperties(null, site, own, "site");
        Properties props = IoUtils.loadProperties(site);
        assertEquals("example.org", props.getProperty("host"));
        assertEquals("8080", props.getProperty("port"));
    }

    @Test(timeout = 20000)
    public void changingFileInputStreamReadsAppendedBytes() throws Exception {
        File log = folder.newFile("growing.log");
        Files.write(log.toPath(), "first\n".getBytes(StandardCharsets.US_ASCII));
        // The stream opens on a 6-byte file. The timeout keeps a stream that waits forever from
        // hanging the run.
        InputStream in = new ChangingFileInputStream(log);
        try {
            assertEquals('f', in.read());
            try (FileOutputStream out = new FileOutputStream(log, true)) {
                out.write("second\n".getBytes(StandardCharsets.US_ASCII));
            }
            // The 7 bytes appended after the first read must still arrive, so the 12 reads cover
            // the 5 bytes left of the first line plus the whole second line.
            byte[] rest = new byte[12];
            for (int i = 0; i < rest.length; i++) {
                rest[i] = (byte) in.read();
            }
            assertEquals("irst\nsecond\n", new String(rest, StandardCharsets.US_ASCII));
        } finally {
            in.close();
        }
    }

    @Test(timeout = 20000)
    public void changingFileInputStreamClosesAtOnceAndReportsAFailedPoll() throws Exception {
        // Closing right after opening must return without blocking, which the timeout guards.
        new ChangingFileInputStream(folder.newFile("quiet.log")).close();

        // the path names a folder, so the poller cannot open it
        File answers = folder.newFolder("answers");
        new File(answers, "first").createNewFile();
        InputStream in = new ChangingFileInputStream(answers);
        try {
            // The read must fail with an IOException instead of waiting, and close still runs in
            // the finally block.
            in.read();
            fail("read of a folder succeeded");
        } catch (IOException expected) {
        } finally {
            in.close();
        }
    }

    @Test
    public void deleteRecursiveRemovesALinkButNotWhatItPointsTo() throws Exception {
        File outside = folder.newFolder("outside");
        File kept = new File(outside, "kept.txt");
        kept.createNewFile();
        File tree = folder.newFolder("tree");
        new File(tree, "own.txt").createNewFile();
        Files.createSymbolicLink(new File(tree, "link").toPath(), outside.toPath());
        // The link inside tree points at outside. deleteRecursive must remove the link itself
        // without following it, so kept.txt survives.
        IoUtils.deleteRecursive(tree);
        assertFalse(tree.exists());
        assertTrue(kept.exists());
    }
}
