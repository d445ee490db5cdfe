/*
 * Covers the CSV endpoints. It imports a Google-style file and an Outlook-style file and checks
 * each through the stored contacts. It also exports in both styles, imports the result back and
 * compares it field by field with the contact it came from.
 */
package com.obroro.phonebook.api.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.obroro.phonebook.api.JApiTest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class JCSVControllerTest extends JApiTest {

    private void importCsv(byte[] content) throws Exception {
        // On success the import answers with a bare JSON true, which is asserted here.
        assertTrue(call(fileUpload("/api/v1/csv/import").file(new MockMultipartFile("file", "contacts.csv", "text/csv", content))).asBoolean());
    }

    private JsonNode contacts() throws Exception {
        return call(get("/api/v1/contacts").param("page", "0")).get("data").get("contacts");
    }

    private JsonNode readContact(JsonNode contact) throws Exception {
        // Each listing entry is read again by id to reach its phone, email and address lists.
        return call(post("/api/v1/contacts/read").param("id", contact.get("id").asText())).get("data");
    }

    @Test
    public void importReadsAGoogleCsv() throws Exception {
        // Only two contacts are expected from three rows, so the row with no phone value is not
        // stored. Ana's phone value holds two numbers joined by :::, which become two phones with
        // the first marked default. The quoted street keeps its comma, and the file name becomes
        // updateUser.
        importCsv(String.join("\n",
                "Name,Given Name,Additional Name,Family Name,Nickname,E-mail 1 - Type,E-mail 1 - Value,Phone 1 - Type,Phone 1 - Value,"
                        + "Address 1 - Type,Address 1 - Street,Address 1 - City,Address 1 - Postal Code,Organization 1 - Name",
                "Ana Souza,Ana,,Souza,,* Work,ana@acme.com,Mobile,+55 11 98765-4321 ::: (11) 3333-4444,Home,\"Rua A, 10\",Campinas,13000-000,Acme",
                "No Phone,Bia,,Lima,,,bia@x.com,,,,,,,",
                "Carla Costa,Carla,,Costa,,,,Mobile,2222-3333,,,,,").getBytes(StandardCharsets.UTF_8));

        JsonNode contacts = contacts();
        assertEquals(2, contacts.size());
        JsonNode ana = readContact(contacts.get(0));
        assertEquals("Ana Souza", ana.get("formattedName").asText());
        assertEquals("Acme", ana.get("company").asText());
        assertEquals("contacts.csv", ana.get("updateUser").asText());
        JsonNode phones = ana.get("phoneList");
        assertEquals(2, phones.size());
        assertEquals("+55 11 98765-4321", phones.get(0).get("number").asText());
        assertTrue(phones.get(0).get("defaultPhone").asBoolean());
        assertEquals("(11) 3333-4444", phones.get(1).get("number").asText());
        assertEquals("ana@acme.com", ana.get("emailList").get(0).get("email").asText());
        assertEquals("Rua A, 10", ana.get("addressList").get(0).get("streetAddress").asText());
        assertEquals("Home", ana.get("addressList").get(0).get("type").asText());
        assertEquals("2222-3333", readContact(contacts.get(1)).get("phoneList").get(0).get("number").asText());
    }

    @Test
    public void importReadsAnOutlookCsv() throws Exception {
        // Rows end in CRLF here. Bia again has no phone and is left out. Ana's mobile and home
        // columns become two phones in that order, her two email columns become two emails, and
        // Home Country fills the address country.
        importCsv(String.join("\r\n",
                "First Name,Middle Name,Last Name,Company,Job Title,E-mail Address,E-mail 2 Address,Mobile Phone,Home Phone,Home Street,Home City,Home Country",
                "Ana,,Souza,Acme,Engineer,ana@acme.com,ana@home.com,(11) 98765-4321,(11) 3333-4444,Rua A 10,Campinas,Brasil",
                "Bia,,Lima,,,bia@x.com,,,,,,").getBytes(StandardCharsets.UTF_8));

        JsonNode contacts = contacts();
        assertEquals(1, contacts.size());
        JsonNode ana = readContact(contacts.get(0));
        assertEquals("Engineer", ana.get("jobTitle").asText());
        assertEquals(2, ana.get("phoneList").size());
        assertEquals("(11) 3333-4444", ana.get("phoneList").get(1).get("number").asText());
        assertEquals(2, ana.get("emailList").size());
        assertEquals("Brasil", ana.get("addressList").get(0).get("country").asText());
    }

    @Test
    public void exportWritesAFileThatImportsBackToTheSameContacts() throws Exception {
        for (String type : new String[] { "google", "outlook" }) {
            // Called by hand because the @Before cleanup runs once per test, not once per pass of
            // the loop.
            emptyTables();
            call(post("/api/v1/contacts"), "{'firstName':'Ana','middleName':'Maria','lastName':'Souza',"
                    + "'phoneList':[{'number':'(11) 98765-4321','type':'mobile','defaultPhone':true},{'number':'(11) 3333-4444','type':'home'}],"
                    + "'emailList':[{'email':'ana@acme.com','type':'work','defaultEmail':true}],"
                    + "'addressList':[{'streetAddress':'Rua A, 10','locality':'Campinas','region':'SP','postalCode':'13000-000','country':'Brasil'}]}", 200);
            JsonNode before = readContact(contacts().get(0));

            // Sent through mvc directly, since the answer is CSV and call would try to parse it as
            // JSON.
            byte[] exported = mvc.perform(get("/api/v1/csv/export").param("type", type)).andReturn().getResponse().getContentAsByteArray();
            emptyTables();
            importCsv(exported);

            JsonNode after = readContact(contacts().get(0));
            // defaultNumber and defaultEmail come from the child lists, so equal values show that
            // the default flags also survived the round trip.
            for (String field : new String[] { "firstName", "middleName", "lastName", "defaultNumber", "defaultEmail" }) {
                assertEquals(type + " " + field, before.get(field), after.get(field));
            }
            // Phone order must be kept too, because both numbers are compared by position.
            for (int i = 0; i < 2; i++) {
                assertEquals(before.get("phoneList").get(i).get("number"), after.get("phoneList").get(i).get("number"));
            }
            assertEquals(before.get("emailList").get(0).get("email"), after.get("emailList").get(0).get("email"));
            for (String field : new String[] { "streetAddress", "locality", "region", "postalCode", "country" }) {
                assertEquals(type + " " + field, before.get("addressList").get(0).get(field), after.get("addressList").get(0).get(field));
            }
        }
        // An export type other than google or outlook gives an empty body, and its status is not
        // checked.
        assertEquals(0, mvc.perform(get("/api/v1/csv/export").param("type", "vcard")).andReturn().getResponse().getContentAsByteArray().length);
    }
}
