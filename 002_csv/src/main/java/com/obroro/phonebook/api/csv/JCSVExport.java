/*
 * Writes contacts to a CSV file. The columns are chosen by reflection from JContactCSV's
 * TitleField annotations, using the GOOGLE or OUTLOOK titles as the type asks.
 */
package com.obroro.phonebook.api.csv;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class JCSVExport {

    /**
     * Writes a header of the type's column titles, then a line per contact in the same column
     * order, so that JCSVImport reads the file back. Fields without a title in that format are
     * left out, and a value holding a comma is quoted.
     */
    public void export(List<JContactCSV> contacts, File file, ETypeFile type) throws IOException {
        List<Field> fields = new ArrayList<>();
        StringJoiner header = new StringJoiner(",");
        for (Field field : JContactCSV.class.getDeclaredFields()) {
            TitleField titleField = field.getAnnotation(TitleField.class);
            // Any type other than GOOGLE takes the Outlook titles. A field without the annotation
            // gets an empty title and is skipped.
            String title = titleField == null ? "" : type == ETypeFile.GOOGLE ? titleField.nameByGoogle() : titleField.nameByOutlook();
            if (!title.isEmpty()) {
                // The fields are private, so access is opened here once, before any value is read.
                field.setAccessible(true);
                fields.add(field);
                header.add(title);
            }
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println(header);
            for (JContactCSV contact : contacts) {
                StringJoiner line = new StringJoiner(",");
                // One field list drives both the header and the lines, so each value sits under
                // its title. Every titled field must be a String for this cast.
                for (Field field : fields) {
                    line.add(quote((String) field.get(contact)));
                }
                writer.println(line);
            }
        } catch (IllegalAccessException ex) {
            // Wrapped so callers deal with a single IOException.
            throw new IOException(ex);
        }
    }

    private String quote(String value) {
        if (value == null) {
            return "";
        }
        // Null gives an empty cell; a comma forces surrounding quotes with inner quotes doubled,
        // so a,b becomes "a,b".
        return value.contains(",") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
    }
}
