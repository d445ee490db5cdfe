/*
 * Tests the email endpoints: create, list, update and delete of one contact's email, the messages
 * for refused input, and a filter that pages the contacts owning matching emails.
 */
package com.obroro.phonebook.api.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.obroro.phonebook.api.JApiTest;

import org.junit.Test;

public class JEmailControllerTest extends JApiTest {

    /**
     * The email is tied to its owner only through contactCode.
     */
    private JsonNode createEmail(String email, String type, String code) throws Exception {
        return call(post("/api/v1/emails"), "{'email':'" + email + "','type':'" + type + "','contactCode':'" + code + "'}", 200).get("data");
    }

    @Test
    public void emailsAreCreatedListedUpdatedAndDeleted() throws Exception {
        String code = createContact("Ana");

        JsonNode created = createEmail("ana@acme.com", "work", code);
        // The answer echoes the contact code the email was created with.
        assertEquals(code, created.get("contactCode").asText());
        assertEquals(1, call(get("/api/v1/emails")).get("data").size());

        String id = created.get("id").asText();
        call(put("/api/v1/emails/" + id), "{'email':'ana@home.com','type':'home','contactCode':'" + code + "'}", 200);
        assertEquals("ana@home.com", call(get("/api/v1/emails")).get("data").get(0).get("email").asText());

        call(delete("/api/v1/emails/" + id));
        assertEquals(0, call(get("/api/v1/emails")).get("data").size());
    }

    @Test
    public void invalidEmailsAreRefused() throws Exception {
        // No contact has the code c, yet the error reported is the one for the empty email.
        JsonNode empty = call(post("/api/v1/emails"), "{'email':'','type':'work','contactCode':'c'}", 400);
        assertEquals("Email cannot be empty.", empty.get("errors").get(0).asText());

        JsonNode unknown = call(delete("/api/v1/emails/987654"), null, 400);
        assertEquals("Invalid email id: 987654", unknown.get("errors").get(0).asText());
    }

    @Test
    public void filterPagesTheOwnersOfMatchingEmails() throws Exception {
        String ana = createContact("Ana");
        createEmail("ana@acme.com", "work", ana);
        createEmail("ana@acme.org", "work", ana);
        createEmail("bruno@acme.com", "home", createContact("Bruno"));
        createEmail("carla@beta.com", "work", createContact("Carla"));

        JsonNode byEmail = call(post("/api/v1/emails/filter").param("email", "acme")).get("data");
        // Three emails contain acme, but only Ana and Bruno own them, so the page counts two
        // contacts, not three emails.
        assertEquals(2, byEmail.get("totalElements").asInt());
        assertEquals(2, byEmail.get("contacts").size());
        assertTrue(byEmail.get("last").asBoolean());
        // Page 2 is past the end and holds no elements.
        assertEquals(0, call(post("/api/v1/emails/filter").param("email", "acme").param("page", "2")).get("data").get("numberOfElements").asInt());
        JsonNode byBoth = call(post("/api/v1/emails/filter").param("email", "acme").param("type", "work")).get("data");
        // Adding type work drops Bruno, whose acme email is of type home. Ana is counted once even
        // though two of her emails match.
        assertEquals(1, byBoth.get("totalElements").asInt());
        assertEquals("Ana", byBoth.get("contacts").get(0).get("firstName").asText());
    }
}
