/*
 * Tests that ScrambledOutputStream and ScrambledInputStream with the same key undo each other:
 * scrambled bytes read back equal the plain bytes. The reader must keep its keystream position in
 * step through single-byte reads, array reads, skip, mark and reset.
 */
package org.ralsarix.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class ScrambledStreamsTest {

    /**
     * The umlauts encode in UTF-8 to bytes above 127, which are negative as Java bytes.
     */
    private static final byte[] PLAIN = "Grüße aus Köln, 0123456789".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    private static byte[] scramble() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ScrambledOutputStream out = new ScrambledOutputStream(buf, "geheim");
        // Writing in two pieces, 5 bytes and then the rest, checks that scrambling carries on
        // across write calls.
        out.write(PLAIN, 0, 5);
        out.write(PLAIN, 5, PLAIN.length - 5);
        out.close();
        return buf.toByteArray();
    }

    @Test
    public void roundTripRestoresThePlainBytes() throws Exception {
        byte[] scrambled = scramble();
        // Scrambled output must differ from the plain bytes.
        assertFalse(Arrays.equals(PLAIN, scrambled));
        InputStream in = new ScrambledInputStream(new ByteArrayInputStream(scrambled), "geheim");
        byte[] back = new byte[PLAIN.length];
        // One byte comes through read() and the rest through read(byte[], int, int), so both paths
        // must advance the keystream alike. read() then gives -1 at the end.
        back[0] = (byte) in.read();
        assertEquals(PLAIN.length - 1, in.read(back, 1, PLAIN.length - 1));
        assertArrayEquals(PLAIN, back);
        assertEquals(-1, in.read());
    }

    @Test
    public void singleBytesAsSignedIntsAreScrambledAndKeepTheKeystreamInStep() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ScrambledOutputStream out = new ScrambledOutputStream(buf, "geheim");
        // (byte) 0xFF widened to int is -1. write(int) must use only its low 8 bits, and read()
        // must return 255 rather than -1, which would mean end of stream.
        out.write((int) (byte) 0xFF);
        out.write(PLAIN);
        InputStream in = new ScrambledInputStream(new ByteArrayInputStream(buf.toByteArray()), "geheim");
        assertEquals(0xFF, in.read());
        byte[] back = new byte[PLAIN.length];
        in.read(back);
        assertArrayEquals(PLAIN, back);
    }

    @Test
    public void skipMarkAndResetKeepTheKeystreamInStep() throws Exception {
        // BufferedInputStream underneath supports mark and reset.
        InputStream in = new ScrambledInputStream(new BufferedInputStream(new ByteArrayInputStream(scramble())), "geheim");
        assertEquals(3, in.skip(3));
        in.mark(100);
        // Getting PLAIN[3] after skipping 3 shows that skip advanced the keystream too.
        assertEquals(PLAIN[3], (byte) in.read());
        assertEquals(PLAIN[4], (byte) in.read());
        in.reset();
        // The byte read after reset must again be PLAIN[3], so reset must rewind the keystream
        // along with the data.
        assertEquals(PLAIN[3], (byte) in.read());
    }
}
