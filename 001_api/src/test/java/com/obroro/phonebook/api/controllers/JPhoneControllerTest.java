/*
 * Drives the phone endpoints through the call helper: create, list, update and delete, refused
 * input, the paged filter of phone owners, and matching a caller's number to a contact. Phones
 * belong to contacts, so each test first makes contacts with createContact. That helper posts one
 * default phone and returns the contactCode that later phone bodies refer to. Listed counts
 * therefore include those first phones.
 */
package com.obroro.phonebook.api.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.obroro.phonebook.api.JApiTest;

import org.junit.Test;

public class JPhoneControllerTest extends JApiTest {

    private String createContact(String firstName, String number, String type) throws Exception {
        return call(post("/api/v1/contacts"), "{'firstName':'" + firstName + "','phoneList':[{'number':'" + number
                + "','type':'" + type + "','defaultPhone':true}]}", 200).get("data").get("contactCode").asText();
    }

    private String lookUp(String number) throws Exception {
        return call(post("/api/v1/phones/name").param("number", number)).get("data").get("firstName").asText();
    }

    @Test
    public void phonesAreCreatedListedUpdatedAndDeleted() throws Exception {
        String code = createContact("Ana", "1111-2222", "home");

        // The sent normalizedNumber is ignored: the answer trims the leading space from number and
        // derives the normalized form from its digits, so ' (11) 98765-4321' gives '11987654321'.
        JsonNode created = call(post("/api/v1/phones"), "{'number':' (11) 98765-4321','normalizedNumber':'x','type':'mobile','contactCode':'" + code + "'}", 200).get("data");
        assertEquals("(11) 98765-4321", created.get("number").asText());
        assertEquals("11987654321", created.get("normalizedNumber").asText());
        // Two phones: the one createContact added and this one.
        assertEquals(2, call(get("/api/v1/phones")).get("data").size());

        String id = created.get("id").asText();
        JsonNode updated = call(put("/api/v1/phones/" + id), "{'number':'3333','normalizedNumber':'3333','type':'extension','contactCode':'" + code + "'}", 200).get("data");
        assertEquals(id, updated.get("id").asText());
        // The test expects the list in creation order, so index 1 is the phone just updated.
        assertEquals("extension", call(get("/api/v1/phones")).get("data").get(1).get("type").asText());

        call(delete("/api/v1/phones/" + id));
        assertEquals(1, call(get("/api/v1/phones")).get("data").size());
    }

    @Test
    public void invalidPhonesAreRefused() throws Exception {
        JsonNode empty = call(post("/api/v1/phones"), "{'number':'','normalizedNumber':'1','type':'mobile','contactCode':'c'}", 400);
        assertEquals("Number cannot be empty.", empty.get("errors").get(0).asText());

        // An id with no phone is refused with 400 and an error that names the id, rather than
        // ignored.
        JsonNode unknown = call(delete("/api/v1/phones/987654"), null, 400);
        assertEquals("Invalid phone id: 987654", unknown.get("errors").get(0).asText());
    }

    @Test
    public void filterPagesTheOwnersOfMatchingPhones() throws Exception {
        for (int i = 0; i < 12; i++) {
            createContact("Name" + i, "(11) 9000-00" + (10 + i), "mobile");
        }
        createContact("Other", "4455", "extension");

        JsonNode first = call(post("/api/v1/phones/filter").param("type", "mobile")).get("data");
        // Ten owners per page: 12 mobile matches make 2 pages, and the owner of the extension is
        // left out by the type filter.
        assertEquals(12, first.get("totalElements").asInt());
        assertEquals(2, first.get("totalPages").asInt());
        assertEquals(10, first.get("contacts").size());
        assertEquals(10, first.get("numberOfElements").asInt());
        assertTrue(first.get("first").asBoolean());
        // Pages count from zero, so page 1 is the second and last page and holds the remaining two
        // owners.
        JsonNode second = call(post("/api/v1/phones/filter").param("type", "mobile").param("page", "1")).get("data");
        assertEquals(2, second.get("contacts").size());
        assertEquals(2, second.get("numberOfElements").asInt());
        assertTrue(second.get("last").asBoolean());
        assertEquals(1, second.get("number").asInt());

        // The number filter matches part of a stored number; 9000-0015 occurs only in the number
        // built with i = 5.
        JsonNode byNumber = call(post("/api/v1/phones/filter").param("number", "9000-0015")).get("data");
        assertEquals(1, byNumber.get("totalElements").asInt());
        assertTrue(byNumber.get("last").asBoolean());
        // A page past the end, here 3 of 2, gives an empty page instead of an error.
        assertEquals(0, call(post("/api/v1/phones/filter").param("type", "mobile").param("page", "3")).get("data").get("numberOfElements").asInt());
        assertEquals("Name5", byNumber.get("contacts").get(0).get("firstName").asText());
    }

    @Test
    public void callerLookupMatchesTheEndOfTheStoredNumber() throws Exception {
        createContact("Ana", "+55 11 98765-4321", "mobile");
        createContact("Bruno", "(21) 91234-5678", "mobile");
        String carla = createContact("Carla", "2045", "extension");
        createContact("Davi", "2045", "home");

        // Digits are matched by their ends: here the stored number carries an extra country code,
        // and in the next line the searched one does.
        assertEquals("Ana", lookUp("(11) 98765-4321"));
        assertEquals("Bruno", lookUp("+55 (21) 91234-5678"));
        // Two contacts hold 2045; the test expects the one whose phone is an extension, which is
        // also the one created first.
        assertEquals("Carla", lookUp("2045"));
        // Answers a bare array of contact codes, only for phones of type extension, so the home
        // phone with the same number is not listed; an unknown number gives an empty array.
        JsonNode extensions = call(post("/api/v1/phones/extension").param("number", "2045"));
        assertEquals(1, extensions.size());
        assertEquals(carla, extensions.get(0).asText());
        assertFalse(call(post("/api/v1/phones/extension").param("number", "9999")).has(0));
    }
}
