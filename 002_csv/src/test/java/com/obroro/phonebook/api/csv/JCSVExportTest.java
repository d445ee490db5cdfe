/*
 * Checks JCSVExport against JCSVImport and against the header each format expects. Every test
 * writes into a TemporaryFolder, which gives a fresh directory per test and removes it afterwards.
 */
package com.obroro.phonebook.api.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JCSVExportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * All fields not set here stay null and are written as empty cells; the asserts do not compare
     * them.
     */
    private JContactCSV contact(String givenName, String lastName, String phone, String street) {
        JContactCSV contact = new JContactCSV();
        contact.setGivenName(givenName);
        contact.setLastName(lastName);
        contact.setCompany("Acme");
        contact.setMobilePhone(phone);
        contact.setMobilePhone2("(11) 3333-4444");
        contact.setEmail("ana@acme.com");
        contact.setStreet(street);
        contact.setCity("Campinas");
        contact.setPostalCode("13000-000");
        contact.setCountry("Brasil");
        return contact;
    }

    @Test
    public void exportedContactsImportBackToTheSameValues() throws Exception {
        // Each format is written to and read back from its own file.
        for (ETypeFile type : ETypeFile.values()) {
            File file = folder.newFile(type + ".csv");
            // The first street holds a comma, so it is written quoted and must come back without
            // the quotes.
            List<JContactCSV> sent = Arrays.asList(contact("Ana", "Souza", "+55 11 98765-4321", "Rua A, 10"), contact("Bruno", "Lima", "1234", "Rua B"));
            new JCSVExport().export(sent, file, type);

            List<JContactCSV> read = new JCSVImport().readAll(file);

            assertEquals(2, read.size());
            for (int i = 0; i < 2; i++) {
                JContactCSV expected = sent.get(i);
                JContactCSV actual = read.get(i);
                // Only fields titled in both formats are compared, since the others are absent
                // from one of the files.
                assertEquals(expected.getGivenName(), actual.getGivenName());
                assertEquals(expected.getLastName(), actual.getLastName());
                assertEquals(expected.getCompany(), actual.getCompany());
                assertEquals(expected.getMobilePhone(), actual.getMobilePhone());
                assertEquals(expected.getMobilePhone2(), actual.getMobilePhone2());
                assertEquals(expected.getEmail(), actual.getEmail());
                // The message names the format, so a failure shows which file it came from.
                assertEquals(type + " street", expected.getStreet(), actual.getStreet());
                assertEquals(expected.getCity(), actual.getCity());
                assertEquals(expected.getPostalCode(), actual.getPostalCode());
                assertEquals(expected.getCountry(), actual.getCountry());
            }
        }
    }

    @Test
    public void headerHoldsTheTitlesOfTheChosenFormatOnly() throws Exception {
        File google = folder.newFile("google.csv");
        File outlook = folder.newFile("outlook.csv");
        List<JContactCSV> contacts = Arrays.asList(contact("Ana", "Souza", "1234", "Rua A"));
        new JCSVExport().export(contacts, google, ETypeFile.GOOGLE);
        new JCSVExport().export(contacts, outlook, ETypeFile.OUTLOOK);

        String googleHeader = Files.readAllLines(google.toPath(), StandardCharsets.UTF_8).get(0);
        String outlookHeader = Files.readAllLines(outlook.toPath(), StandardCharsets.UTF_8).get(0);
        // The trailing comma in each expected prefix makes sure the fourth title is whole and that
        // more columns follow.
        assertTrue(googleHeader.startsWith("Name Prefix,Given Name,Additional Name,Family Name,"));
        assertTrue(outlookHeader.startsWith("Title,First Name,Middle Name,Last Name,"));
        // Phone 1 - Type has no Outlook title, so it must not appear in the Outlook header.
        assertEquals(-1, outlookHeader.indexOf("Phone 1 - Type"));
    }
}
