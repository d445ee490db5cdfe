/*
 * Checks that JCSVImport.readAll gives one JContactCSV per data row, with the header row naming
 * the columns. Each test writes its rows to a fresh temporary file, and one test shrinks the
 * shared static SIZE so that a short file spans several reads.
 */
package com.obroro.phonebook.api.csv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JCSVImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rows are joined with "\n" and no trailing newline is added, so the last row ends at end of
     * file. The first argument is the header.
     */
    private List<JContactCSV> readAll(String... lines) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return new JCSVImport().readAll(file);
    }

    /**
     * The timeout makes a read that keeps looping fail instead of hang.
     */
    @Test(timeout = 10000)
    public void readAllReadsEachBatchOnce() throws Exception {
        int size = JCSVImport.SIZE;
        // SIZE is static and shared by every import, so the finally block puts it back. With SIZE
        // set to 2, five rows must still give five contacts in order, with none repeated or
        // dropped.
        JCSVImport.SIZE = 2;
        try {
            assertEquals(2, readAll("First Name,Last Name", "Ana,Souza", "Bia,Lima").size());
            List<JContactCSV> five = readAll("First Name,Last Name", "A1,S", "A2,S", "A3,S", "A4,S", "A5,S");
            assertEquals(5, five.size());
            assertEquals("A5", five.get(4).getGivenName());
        } finally {
            JCSVImport.SIZE = size;
        }
    }

    @Test
    public void quotedFieldsAreReadWhole() throws Exception {
        // A doubled quote inside a quoted field stands for one quote, and a comma inside quotes
        // does not split the field. Carla's unquoted row checks that reading goes on normally
        // after the quoted rows.
        List<JContactCSV> read = readAll("First Name,Home Street,Home City",
                "Ana,\"Rua \"\"A\"\", 10\",Campinas",
                "Bia,Rua B,\"Santos, SP\"",
                "Carla,Rua C,Lisboa");

        assertEquals(3, read.size());
        assertEquals("Rua \"A\", 10", read.get(0).getStreet());
        assertEquals("Santos, SP", read.get(1).getCity());
        assertEquals("Carla", read.get(2).getGivenName());
        assertEquals("Lisboa", read.get(2).getCity());
    }
}
