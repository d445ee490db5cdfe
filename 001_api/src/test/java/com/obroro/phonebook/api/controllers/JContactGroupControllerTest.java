/*
 * Tests the contact group endpoints: create, read, sorted listing, update and delete of groups. It
 * also covers a filter that pages the contacts belonging to groups matched by part of the name and
 * by tag.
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

public class JContactGroupControllerTest extends JApiTest {

    private String createGroup(String name, String tag) throws Exception {
        // Returns the new group's id as text, which later bodies insert as a bare JSON number.
        return call(post("/api/v1/contact-groups"), "{'groupName':'" + name + "','tag':'" + tag + "'}", 200).get("data").get("id").asText();
    }

    @Test
    public void groupsAreCreatedReadListedUpdatedAndDeleted() throws Exception {
        String family = createGroup("Family", "home");
        createGroup("Clients", "work");

        assertEquals("Family", call(post("/api/v1/contact-groups/read").param("id", family)).get("data").get("groupName").asText());
        JsonNode all = call(get("/api/v1/contact-groups")).get("data");
        // Groups are listed by name, so Clients comes before Family although it was created
        // second.
        assertEquals("Clients", all.get(0).get("groupName").asText());
        assertEquals("Family", all.get(1).get("groupName").asText());

        call(put("/api/v1/contact-groups/" + family), "{'groupName':'Relatives','tag':'home'}", 200);
        assertEquals("Relatives", call(post("/api/v1/contact-groups/read").param("id", family)).get("data").get("groupName").asText());

        call(delete("/api/v1/contact-groups/" + family));
        // Reading a deleted group answers 200 with null data, unlike an unknown contact, which is
        // refused with 400.
        assertTrue(call(post("/api/v1/contact-groups/read").param("id", family)).get("data").isNull());
        JsonNode unknown = call(delete("/api/v1/contact-groups/" + family), null, 400);
        assertEquals("Invalid contact group id: " + family, unknown.get("errors").get(0).asText());
    }

    @Test
    public void filterPagesTheContactsOfMatchingGroups() throws Exception {
        String family = createGroup("Family", "home");
        String friends = createGroup("Friends", "home");
        String clients = createGroup("Clients", "work");
        // Davi has no group, so no group filter can reach him.
        call(post("/api/v1/contacts/creates"), "[{'firstName':'Ana','groupId':" + family + "},{'firstName':'Bruno','groupId':" + friends + "},"
                + "{'firstName':'Carla','groupId':" + clients + "},{'firstName':'Davi'}]", 200);

        JsonNode byTag = call(post("/api/v1/contact-groups/filter").param("groupTag", "home")).get("data");
        // Family and Friends both carry the tag home, so their two contacts match.
        assertEquals(2, byTag.get("totalElements").asInt());
        JsonNode byName = call(post("/api/v1/contact-groups/filter").param("groupName", "Fam").param("groupTag", "home")).get("data");
        assertEquals(1, byName.get("totalElements").asInt());
        assertTrue(byName.get("last").asBoolean());
        // Page 2 lies beyond the results and holds nothing.
        assertEquals(0, call(post("/api/v1/contact-groups/filter").param("groupTag", "home").param("page", "2")).get("data").get("numberOfElements").asInt());
        assertEquals("Ana", byName.get("contacts").get(0).get("firstName").asText());
        // Fa is only two letters and is not applied, so all three contacts in a group count, while
        // Davi still does not.
        assertEquals(3, call(post("/api/v1/contact-groups/filter").param("groupName", "Fa")).get("data").get("totalElements").asInt());
    }
}
