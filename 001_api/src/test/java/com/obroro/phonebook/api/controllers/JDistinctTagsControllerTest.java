/*
 * Tests the distinct tags endpoints: tags taken from saved contacts are listed once each, then
 * read by id, filtered by part of the name and deleted.
 */
package com.obroro.phonebook.api.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.obroro.phonebook.api.JApiTest;

import org.junit.Test;

public class JDistinctTagsControllerTest extends JApiTest {

    @Test
    public void tagsOfSavedContactsAreListedOnceReadFilteredAndDeleted() throws Exception {
        // work and WORK are the same tag once upper-cased, so four tags give three.
        call(post("/api/v1/contacts/creates"), "[{'firstName':'Ana','tag':'work,Family'},{'firstName':'Bruno','tag':'WORK'},"
                + "{'firstName':'Carla','tag':'friends'}]", 200);

        JsonNode all = call(get("/api/v1/distinct-tags")).get("data");
        assertEquals(3, all.size());
        assertEquals("FAMILY", all.get(0).get("tagName").asText());
        assertEquals("FRIENDS", all.get(1).get("tagName").asText());
        assertEquals("WORK", all.get(2).get("tagName").asText());

        String id = all.get(2).get("id").asText();
        assertEquals("WORK", call(post("/api/v1/distinct-tags/read").param("id", id)).get("data").get("tagName").asText());

        // The filter ignores case and answers with a plain list, not a page.
        JsonNode filtered = call(post("/api/v1/distinct-tags/filter").param("tagName", "fa")).get("data");
        assertEquals(1, filtered.size());
        assertEquals("FAMILY", filtered.get(0).get("tagName").asText());
        // Even a single letter is applied here, and it matches FAMILY and FRIENDS.
        assertEquals(2, call(post("/api/v1/distinct-tags/filter").param("tagName", "F")).get("data").size());

        call(delete("/api/v1/distinct-tags/" + id));
        // Reading a deleted tag gives null data instead of an error.
        assertTrue(call(post("/api/v1/distinct-tags/read").param("id", id)).get("data").isNull());
        JsonNode unknown = call(delete("/api/v1/distinct-tags/" + id), null, 400);
        assertEquals("Invalid distinct tags id: " + id, unknown.get("errors").get(0).asText());
    }
}
