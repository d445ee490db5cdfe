/*
 * Tests the user-preferences endpoints, where the client chooses the numeric id. The read helper
 * posts that id and returns the data node, which is JSON null once no record exists.
 */
package com.obroro.phonebook.api.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.obroro.phonebook.api.JApiTest;

import org.junit.Test;

public class JUserPreferencesControllerTest extends JApiTest {

    private JsonNode read(String id) throws Exception {
        return call(post("/api/v1/user_preferences/read").param("id", id)).get("data");
    }

    @Test
    public void preferencesAreCreatedReadUpdatedAndDeleted() throws Exception {
        call(post("/api/v1/user_preferences"), "{'id':7,'allPreferences':'{}','themeBlack':false}", 200);
        assertEquals("{}", read("7").get("allPreferences").asText());

        call(put("/api/v1/user_preferences"), "{'id':7,'allPreferences':'columns=name','themeBlack':false}", 200);
        assertEquals("columns=name", read("7").get("allPreferences").asText());

        // update_theme changes only themeBlack; the asserts that follow check that allPreferences
        // keeps its earlier value.
        assertTrue(call(put("/api/v1/user_preferences/update_theme").param("id", "7").param("themeBlack", "true")).asBoolean());
        assertTrue(read("7").get("themeBlack").asBoolean());
        assertEquals("columns=name", read("7").get("allPreferences").asText());

        call(delete("/api/v1/user_preferences").param("id", "7"));
        // After the delete, the read answers null data rather than an error.
        assertTrue(read("7").isNull());
    }

    @Test
    public void invalidPreferencesAreRefused() throws Exception {
        StringBuilder tooLong = new StringBuilder();
        // 2049 characters, one more than the 2048 limit named in the error.
        for (int i = 0; i < 2049; i++) {
            tooLong.append('x');
        }
        JsonNode answer = call(post("/api/v1/user_preferences"), "{'id':8,'allPreferences':'" + tooLong + "'}", 400);
        assertEquals("All preferences must be contain a maximum of 2048 characters.", answer.get("errors").get(0).asText());
        // The refused create stores nothing, which is why the delete of id 8 below finds no
        // record.
        assertTrue(read("8").isNull());

        JsonNode unknown = call(delete("/api/v1/user_preferences").param("id", "8"), null, 400);
        assertEquals("Invalid user preferences id: 8", unknown.get("errors").get(0).asText());
    }
}
