/*
 * Imports contacts from a Google or Outlook style CSV file into JContactCSV objects. read first
 * joins quoted multi-line records and masks commas inside a single quoted field. It then splits
 * each record on commas, keys the values by the header titles, and fills the contact fields whose
 * TitleField names match a title. Rows without a given or last name are dropped, and the result is
 * paged in batches of SIZE. readAll stitches batches together by calling read again for each page,
 * so the file is parsed once per batch.
 */
package com.obroro.phonebook.api.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JCSVImport {

    /**
     * Contacts in a batch of read; readAll keeps reading while a batch has exactly this many.
     */
    public static int SIZE = 10000;
    // placeholder for commas inside quoted fields
    private static final String VIRGULA = "#%#%#%";

    /**
     * Reads the fixed file batch by batch, printing each batch size and the elapsed milliseconds,
     * and stops at the first batch shorter than SIZE.
     */
    public static void main(String[] args) {
        String csvFile = "/home/user/Downloads/contacts.csv";
        int pos = 0;
        while (true) {
            long time = System.currentTimeMillis();
            List list = new JCSVImport().read(csvFile, pos);
            System.out.println("\nList - " + list.size());
            System.out.println("TEMPO DE - " + (System.currentTimeMillis() - time));
            if (list.size() < SIZE) {
                break;
            }
            pos++;
        }
    }

    /**
     * Collects batches until one is not full. With SIZE 10000 and 20000 contacts, batches 0 and 1
     * are full, batch 2 is empty and ends the loop.
     */
    public List readAll(String file) {
        List<JContactCSV> listMain = new ArrayList<>();
        int pos = 0;
        List<JContactCSV> list = new JCSVImport().read(file, pos);
        listMain.addAll(list);
        while (list != null && list.size() == SIZE) {
            list = new JCSVImport().read(file, ++pos);
            listMain.addAll(list);
        }
        return listMain;
    }
    
    /**
     * Same paging as the String overload, starting from a File; each read reparses the whole file.
     */
    public List readAll(File file) {
        System.out.println("------- readAll ");
        List<JContactCSV> listMain = new ArrayList<>();
        int pos = 0;
        List<JContactCSV> list = new JCSVImport().read(file, pos);
        listMain.addAll(list);
        while (list != null && list.size() == SIZE) {
            list = new JCSVImport().read(file, ++pos);
            listMain.addAll(list);
        }
        return listMain;
    }

    public List read(String csvFile, int pos) {
        // An empty path falls back to a fixed default file.
        if (csvFile.isEmpty()) {
            csvFile = "/home/user/Downloads/contatosGoogle.csv";
        }
        return read(new File(csvFile), pos);
    }

    public List<JContactCSV> read(File csvFile, int pos) {
        List<JContactCSV> list = null;
        // A null file also falls back to the fixed default file.
        if (csvFile == null) {
            csvFile = new File("/home/user/Downloads/contatosGoogle.csv");
        }
        String line = "";
        String csvSplitBy = ",";
        List<String> listTitleOfFile = new ArrayList<>();
        List<Map<String, String>> listMap = new ArrayList<>();
        List<String> linhas = clearQuebraLinha(csvFile);
        int l = 0;
        for (String linha : linhas) {
            // The first record is the header; its titles, split on commas, give the keys for every
            // later row by position.
            if (l++ == 0) {
                String[] titles = linha.split(csvSplitBy);
                listTitleOfFile.addAll(Arrays.asList(titles));
                System.out.println("\n");
            } else {
                line = linha;
                if (l == 85) {
                    System.out.println("");

                }
                Map<String, String> map = new HashMap<>();
                // String.split drops trailing empty parts, so Ana,, yields one value and only the
                // first title gets mapped.
                String[] contato = line.split(",");
                for (int i = 0; i < contato.length; i++) {
                    // The check does not depend on i: a row with more values than titles, say four
                    // against three, puts nothing and prints the message once per value, leaving
                    // an empty map.
                    if (contato.length > listTitleOfFile.size()) {
                        System.out.println("Linha tem mais campos que o titulo");
                        System.out.println("Linha - " + line);
                        continue;
                    } else {
                        String value = contato[i];
                        // Doubled quotes, the CSV escape for a quote inside a field, are reduced
                        // to one.
                        if(value.contains("\"\"")){
                            value = value.replace("\"\"" , "\"");
                        }
                        map.put(listTitleOfFile.get(i), value);
                    }
                }
                // Each row adds a map, even an empty one; convert decides what is kept.
                listMap.add(map);
            }
        }
        // Paging runs over the filtered contacts, so dropped rows do not count. With 25000
        // contacts, pos 2 gives items 20000 to 24999 and pos 3 gives an empty list.
        list = convert(listMap);
        // Batch pos holds the contacts from pos * SIZE on, at most SIZE of them.
        return list.subList(Math.min(pos * SIZE, list.size()), Math.min((pos + 1) * SIZE, list.size()));
    }

    /**
     * Joins physical lines into records. A line whose split on quotes, empty parts kept, gives an
     * even number of parts toggles the open-quote state, and while it is open the next line is
     * appended after a space. Example: 1,"Rua A gives parts 1, and Rua A, so two parts, and the
     * next line is joined on.
     */
    public List<String> clearQuebraLinha(File csvFile) {
        boolean retiraEnter = false;
        String line = "";
        List<String> list = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader(csvFile))) {
            while (true) {
                String l = br.readLine();
                // At end of file, a record still being joined is kept rather than lost.
                if (l == null) {
                    if (!line.isEmpty()) {
                        list.add(line);
                    }
                    break;
                } else {
                    if (l.contains("\"")) {
                        String[] vet = l.split("\"", -1);
                        if (vet.length % 2 == 0) {
                            retiraEnter = !retiraEnter;
                        }
                    }
                    if (retiraEnter) {
                        // The space takes the place of the line break inside the quoted field.
                        l += " ";
                    }
                    line += l;
                    if (!retiraEnter) {
                        list.add(line);
                        line = "";
                    }
                }
            }

        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so read and readAll declare no checked
            // exceptions.
            throw new UncheckedIOException(e);
        }

        // Doubled quotes are masked first so that only enclosing quotes split the line. A line
        // with exactly one quoted field gives three parts; that field's commas become VIRGULA and
        // its quotes are dropped, and the doubled quotes are put back for read. Ana,"Rua A, 10",x
        // becomes Ana,Rua A#%#%#% 10,x. Lines with more quoted fields stay unchanged.
        for (int i = 0; i < list.size(); i++) {
            String l = list.get(i);
            l = l.replaceAll("\"\"", "@@@@");
            System.out.println(l);
            if (l.contains("\"")) {
                String[] vet = l.split("\"", -1);
                if (vet.length == 3) {
                    String p1 = vet[0];
                    String p2 = vet[1];
                    String p3 = vet[2];
                    list.set(i, (p1 + "" + p2.replaceAll(",", VIRGULA) + "" + p3).replace("@@@@", "\"\""));
                }
            }
            System.out.println("");
        }
        return list;
    }

    /**
     * Turns each row map into a contact and keeps, in row order, those with a non-null given name
     * and a non-empty given or last name.
     */
    private List<JContactCSV> convert(List<Map<String, String>> listMap) {
        List<JContactCSV> list = new ArrayList<>();
        listMap.stream().map((map) -> {
            return extractMapToObject(map);
        }).filter((contact) -> {
            return contact.getGivenName() != null && (!contact.getGivenName().isEmpty() || !contact.getLastName().isEmpty());
        }).forEachOrdered((contact) -> {
            list.add(contact);
        });
        return list;
    }

    private JContactCSV extractMapToObject(Map<String, String> map) {
        JContactCSV contact = new JContactCSV();
        map.entrySet().forEach((entry) -> {
            String key = entry.getKey();
            String value = entry.getValue();
            // A value that is a lone quote is stored as empty.
            if(value.equalsIgnoreCase("\"")){
                value = "";
            }
            convertToEntity(contact, key, value);
        });
        return contact;
    }

    /**
     * Restores masked commas, then assigns the value to the first declared field whose Outlook or
     * Google title equals the column title, ignoring case; a title matching no field is ignored.
     */
    private void convertToEntity(JContactCSV contact, String title, String value) {
        if(value.contains(VIRGULA)){
            value = value.replace(VIRGULA, ",");
        }
        for (Field field : contact.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(TitleField.class)) {
                
                TitleField titleField = field.getAnnotation(TitleField.class);
                if(titleField.nameByOutlook().equalsIgnoreCase(title) || titleField.nameByGoogle().equalsIgnoreCase(title)){
                    try {
                        field.setAccessible(true);
                        // The value is always a String, so a field of another type raises
                        // IllegalArgumentException, which is logged and the value skipped.
                        field.set(contact, value);
                    } catch (IllegalAccessException | IllegalArgumentException ex) {
                        Logger.getLogger(JCSVImport.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    break;
                }
            }
        }
        
    }
}
