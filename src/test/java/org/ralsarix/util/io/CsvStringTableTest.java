/*
 * Tests CSV reading and writing together with StringTable. One test reads a table, adds a computed
 * column, sorts it and writes it back. The other checks a writer that has no text character set.
 */
package org.ralsarix.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;
import org.ralsarix.util.function.StringConcatFunction;
import org.ralsarix.util.function.StringFetchFunction;

public class CsvStringTableTest {

    @Test
    public void readsAltersAndWritesATable() throws Exception {
        // The first field of the second line is quoted because it holds a comma, so it must stay
        // one field. The header line names the columns, which leaves 2 data rows.
        String csv = "name,city\n\"Meier, Hans\",Bonn\nSchulz,Aachen\n";
        StringTable table = new StringTable(new CsvReader(new StringReader(csv)));
        assertEquals(2, table.size());
        assertEquals("Meier, Hans", table.get("name", 0));

        table.addColumn("label");
        table.fillColumn("label", new StringConcatFunction(new StringFetchFunction("city"), ": ", new StringFetchFunction("name")));
        // Sorting by city puts the Aachen row before the Bonn row. On output, fields holding a
        // comma are quoted again, including the new label.
        table.sortBy("city");
        StringWriter out = new StringWriter();
        CsvWriter writer = new CsvWriter(out);
        writer.setLineSeparator("\n");
        table.writeTo(writer);
        assertEquals("name,city,label\nSchulz,Aachen,Aachen: Schulz\n\"Meier, Hans\",Bonn,\"Bonn: Meier, Hans\"\n", out.toString());
    }

    @Test
    public void writerWithoutTextCharacterRefusesAFieldOnlyQuotingCouldHold() throws Exception {
        StringWriter out = new StringWriter();
        CsvWriter writer = new CsvWriter(out);
        writer.setText(null);
        // With no text character, the comma in "a,b" is escaped with the backslash mask instead,
        // giving a\,b.
        writer.setDelimMask('\\');
        writer.writeLine(Arrays.asList("a,b", "c"));
        try {
            // A line break cannot be masked that way, so this line is refused with an IOException,
            // and the output afterwards holds only the first line.
            writer.writeLine(Arrays.asList("x\ny"));
            fail("line break written without a text character");
        } catch (IOException expected) {
        }
        writer.close();
        assertEquals("a\\,b,c\n", out.toString());
    }
}
