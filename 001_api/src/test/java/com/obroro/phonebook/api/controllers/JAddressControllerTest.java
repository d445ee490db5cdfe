/*
 * Exercises the address endpoints: create, list, update and delete for one contact, the messages
 * for refused input, and a filter that answers with a page of the contacts that own matching
 * addresses.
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

public class JAddressControllerTest extends JApiTest {

    /**
     * fields must not be empty, because a comma is always put in front of contactCode.
     */
    private JsonNode createAddress(String fields, String code) throws Exception {
        return call(post("/api/v1/addresses"), "{" + fields + ",'contactCode':'" + code + "'}", 200).get("data");
    }

    @Test
    public void addressesAreCreatedListedUpdatedAndDeleted() throws Exception {
        String code = createContact("Ana");

        JsonNode created = createAddress("'streetAddress':'Rua A, 10','locality':'Campinas','region':'SP','country':'Brasil','postalCode':'13000-000','type':'home','defaultAddress':true", code);
        assertEquals("13000-000", created.get("postalCode").asText());
        // The one stored address comes back with its default flag still true.
        assertTrue(call(get("/api/v1/addresses")).get("data").get(0).get("defaultAddress").asBoolean());
        assertEquals(1, call(get("/api/v1/addresses")).get("data").size());

        String id = created.get("id").asText();
        // The update body leaves out region, country and postal code, and only street and locality
        // are checked afterwards.
        call(put("/api/v1/addresses/" + id), "{'streetAddress':'Rua B, 20','locality':'Santos','type':'work','contactCode':'" + code + "'}", 200);
        JsonNode stored = call(get("/api/v1/addresses")).get("data").get(0);
        assertEquals("Rua B, 20", stored.get("streetAddress").asText());
        assertEquals("Santos", stored.get("locality").asText());

        call(delete("/api/v1/addresses/" + id));
        assertEquals(0, call(get("/api/v1/addresses")).get("data").size());
    }

    @Test
    public void invalidAddressesAreRefused() throws Exception {
        // An empty contactCode is refused with 400, and the message is the first entry of errors.
        JsonNode empty = call(post("/api/v1/addresses"), "{'locality':'Santos','contactCode':''}", 400);
        assertEquals("Contact code cannot be empty.", empty.get("errors").get(0).asText());

        // An id that matches no address is also refused with 400, and the message repeats the id.
        JsonNode unknown = call(delete("/api/v1/addresses/987654"), null, 400);
        assertEquals("Invalid address id: 987654", unknown.get("errors").get(0).asText());
    }

    @Test
    public void filterPagesTheOwnersOfMatchingAddresses() throws Exception {
        createAddress("'streetAddress':'Rua das Flores','locality':'Campinas','region':'SP','country':'Brasil','postalCode':'13000','type':'home'", createContact("Ana"));
        createAddress("'streetAddress':'Rua das Flores','locality':'Santos','region':'SP','country':'Brasil','postalCode':'11000','type':'work'", createContact("Bruno"));
        createAddress("'streetAddress':'Main Street','locality':'Lisboa','country':'Portugal','type':'home'", createContact("Carla"));

        // Flores is part of the street of both Ana and Bruno, and Brasil keeps both of them, so
        // the page counts two owners and is the last page.
        JsonNode byStreet = call(post("/api/v1/addresses/filter").param("streetAddress", "Flores").param("country", "Brasil")).get("data");
        assertEquals(2, byStreet.get("totalElements").asInt());
        assertTrue(byStreet.get("last").asBoolean());
        // Page 2 lies past the only page, so it holds no elements instead of failing.
        assertEquals(0, call(post("/api/v1/addresses/filter").param("streetAddress", "Flores").param("page", "2")).get("data").get("numberOfElements").asInt());
        // Every filter must match at once: 110 is part of Bruno's postal code 11000, and his is
        // the only address in Santos of type work.
        JsonNode one = call(post("/api/v1/addresses/filter").param("region", "SP").param("locality", "Santos")
                .param("postalCode", "110").param("type", "work")).get("data");
        assertEquals(1, one.get("totalElements").asInt());
        assertEquals("Bruno", one.get("contacts").get(0).get("firstName").asText());
    }
}
