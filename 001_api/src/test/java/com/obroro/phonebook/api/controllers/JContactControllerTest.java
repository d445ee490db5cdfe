/*
 * Drives the contact endpoints end to end. It covers single and batch create with phones, emails,
 * addresses and tags, the paged listing, read by id or code, filtering, update of child lists, and
 * delete. Several tests share the ANA body, and their assertions show how derived fields such as
 * formattedName, defaultNumber and the upper-cased distinct tags come from what was sent.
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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JContactControllerTest extends JApiTest {

    /**
     * The first number has spaces around it and carries the default flag. The tag field holds two
     * tags separated by a comma.
     */
    static final String ANA = "{'firstName':'Ana','lastName':'Souza','company':'Acme','tag':'vip,friend',"
            + "'phoneList':[{'number':' +55 (11) 98765-4321 ','type':'mobile','defaultPhone':true},{'number':'3333-4444','type':'home'}],"
            + "'emailList':[{'email':'ana@acme.com','type':'work','defaultEmail':true}],"
            + "'addressList':[{'streetAddress':'Rua A, 10','locality':'Campinas','type':'home'}]}";

    /**
     * param is either id or contactCode, and both lead to the same full contact.
     */
    private JsonNode read(String param, String value) throws Exception {
        return call(post("/api/v1/contacts/read").param(param, value)).get("data");
    }

    private JsonNode page(int page) throws Exception {
        return call(get("/api/v1/contacts").param("page", String.valueOf(page))).get("data");
    }

    @Test
    public void createStoresContactWithItsChildrenAndTags() throws Exception {
        JsonNode created = call(post("/api/v1/contacts"), ANA, 200).get("data");

        String code = created.get("contactCode").asText();
        assertFalse(code.isEmpty());
        // formattedName joins the first and last names with a space, and lastUpdate is set when
        // the contact is saved.
        assertEquals("Ana Souza", created.get("formattedName").asText());
        assertTrue(created.get("lastUpdate").asLong() > 0);
        // The default number is the trimmed text of the phone marked defaultPhone. Its normalized
        // form keeps only the plus sign and the digits, so ' +55 (11) 98765-4321 ' gives
        // +5511987654321.
        assertEquals("+55 (11) 98765-4321", created.get("defaultNumber").asText());
        assertEquals("+5511987654321", created.get("defaultNormalizedNumber").asText());
        assertEquals("ana@acme.com", created.get("defaultEmail").asText());

        JsonNode stored = read("contactCode", code);
        assertEquals(2, stored.get("phoneList").size());
        assertEquals(1, stored.get("emailList").size());
        assertEquals("Rua A, 10", stored.get("addressList").get(0).get("streetAddress").asText());

        JsonNode tags = call(get("/api/v1/distinct-tags")).get("data");
        assertEquals(2, tags.size());
        // Tags are stored upper-cased and listed in name order, so vip,friend gives FRIEND and
        // then VIP.
        assertEquals("FRIEND", tags.get(0).get("tagName").asText());
        assertEquals("VIP", tags.get(1).get("tagName").asText());
    }

    @Test
    public void createRejectsAnEmptyEmailAndStoresNothing() throws Exception {
        JsonNode answer = call(post("/api/v1/contacts"), "{'firstName':'Ana','emailList':[{'email':'','type':'work'}]}", 400);

        assertEquals("Email cannot be empty.", answer.get("errors").get(0).asText());
        // One bad contact in a batch refuses the whole batch with the same message, and Bia is not
        // kept even though her entry is valid.
        JsonNode inList = call(post("/api/v1/contacts/creates"), "[{'firstName':'Bia'},{'firstName':'Ana','emailList':[{'email':'','type':'work'}]}]", 400);
        assertEquals("Email cannot be empty.", inList.get("errors").get(0).asText());
        // A null phoneList is also refused with 400.
        call(post("/api/v1/contacts/creates"), "[{'firstName':'Ana','phoneList':null}]", 400);
        assertEquals(0, page(0).get("totalElements").asInt());
    }

    @Test
    public void createsStoresEveryContactWithItsChildren() throws Exception {
        call(post("/api/v1/contacts/creates"), "[" + ANA + ",{'firstName':'Bruno','tag':'work',"
                + "'phoneList':[{'number':'1234','type':'extension'}]}]", 200);

        JsonNode contacts = page(0).get("contacts");
        assertEquals(2, contacts.size());
        // The listing is ordered by formattedName, so Ana Souza comes before Bruno.
        assertEquals("Ana Souza", contacts.get(0).get("formattedName").asText());
        assertEquals(2, read("contactCode", contacts.get(0).get("contactCode").asText()).get("phoneList").size());
        assertEquals("1234", read("id", contacts.get(1).get("id").asText()).get("phoneList").get(0).get("number").asText());
        // vip, friend and work give three distinct tags.
        assertEquals(3, call(get("/api/v1/distinct-tags")).get("data").size());
    }

    @Test
    public void readAllPagesByFormattedName() throws Exception {
        List<String> contacts = new ArrayList<>();
        // Names are sent from Name11 down to Name00, and %02d pads them so that text order matches
        // number order. The page must therefore come back sorted, not in insertion order.
        for (int i = 11; i >= 0; i--) {
            contacts.add(String.format("{'firstName':'Name%02d'}", i));
        }
        // The list's toString gives [a, b, ...], which reads as a JSON array once call swaps the
        // quotes.
        call(post("/api/v1/contacts/creates"), contacts.toString(), 200);

        JsonNode first = page(0);
        assertEquals(12, first.get("totalElements").asInt());
        // Pages hold ten contacts, so twelve contacts give two pages: ten on the first and two on
        // the last.
        assertEquals(2, first.get("totalPages").asInt());
        assertEquals(10, first.get("contacts").size());
        assertEquals("Name00", first.get("contacts").get(0).get("formattedName").asText());
        JsonNode second = page(1);
        assertTrue(second.get("last").asBoolean());
        assertEquals(2, second.get("contacts").size());
        assertEquals("Name11", second.get("contacts").get(1).get("formattedName").asText());
    }

    @Test
    public void readGivesTheFullContactByIdOrCode() throws Exception {
        JsonNode created = call(post("/api/v1/contacts"), ANA, 200).get("data");

        JsonNode byId = read("id", created.get("id").asText());
        JsonNode byCode = read("contactCode", created.get("contactCode").asText());
        // Both lookups must give an identical JSON tree.
        assertEquals(byId, byCode);
        assertEquals("Acme", byId.get("company").asText());
        assertEquals("3333-4444", byId.get("phoneList").get(1).get("number").asText());
        assertEquals("ana@acme.com", byId.get("emailList").get(0).get("email").asText());
        assertEquals("Campinas", byId.get("addressList").get(0).get("locality").asText());
        JsonNode unknown = call(post("/api/v1/contacts/read").param("id", "987654"), null, 400);
        assertEquals("Invalid contact id: 987654", unknown.get("errors").get(0).asText());
        // An unknown contact code is refused with 400 as well.
        call(post("/api/v1/contacts/read").param("contactCode", "none"), null, 400);
    }

    @Test
    public void filterMatchesLongEnoughFiltersAndAnyTag() throws Exception {
        call(post("/api/v1/contacts/creates"), "[" + ANA + ",{'firstName':'Anabela','company':'Beta','tag':'x'},{'firstName':'Carlos'}]", 200);

        JsonNode byName = call(post("/api/v1/contacts/filter").param("firstName", "Ana")).get("data");
        // Ana is part of both Ana and Anabela, so two contacts match.
        assertEquals(2, byName.get("totalElements").asInt());
        JsonNode shortFilter = call(post("/api/v1/contacts/filter").param("company", "Ac")).get("data");
        // Ac is only two letters and is not applied, so all three contacts count.
        assertEquals(3, shortFilter.get("totalElements").asInt());
        JsonNode byNameAndTag = call(post("/api/v1/contacts/filter").param("firstName", "Ana").param("tag", "x")).get("data");
        // The tag filter narrows the Ana match to Anabela, the only contact tagged x.
        assertEquals(1, byNameAndTag.get("totalElements").asInt());
        assertEquals("Anabela", byNameAndTag.get("contacts").get(0).get("firstName").asText());
    }

    @Test
    public void updateKeepsSentChildrenDeletesOmittedOnesAndAddsNewOnes() throws Exception {
        JsonNode created = call(post("/api/v1/contacts"), ANA, 200).get("data");
        String id = created.get("id").asText();
        JsonNode stored = read("id", id);
        String keptPhone = stored.get("phoneList").get(0).get("id").asText();
        String keptEmail = stored.get("emailList").get(0).get("id").asText();

        // Children sent with an id are updated in place, children without an id are added, and
        // stored children left out of the body are deleted. The address has no id, so the old
        // address is replaced.
        JsonNode updated = call(put("/api/v1/contacts/" + id), "{'firstName':'Ana','nickname':'Aninha','tag':'new',"
                + "'phoneList':[{'id':" + keptPhone + ",'number':'(11) 91111-2222','type':'mobile','defaultPhone':true},{'number':'5555','type':'extension'}],"
                + "'emailList':[{'id':" + keptEmail + ",'email':'ana@beta.com','type':'work'}],"
                + "'addressList':[{'locality':'Santos','type':'work'}]}", 200).get("data");

        assertEquals(created.get("contactCode"), updated.get("contactCode"));
        // The formatted name now reads Aninha, the nickname, and no longer the first name.
        assertEquals("Aninha", updated.get("formattedName").asText());
        assertEquals("(11) 91111-2222", updated.get("defaultNumber").asText());
        JsonNode phones = read("id", id).get("phoneList");
        assertEquals(2, phones.size());
        // The kept phone keeps its id and its first place, and the new phone follows it.
        assertEquals(keptPhone, phones.get(0).get("id").asText());
        assertEquals("(11) 91111-2222", phones.get(0).get("number").asText());
        assertEquals("5555", phones.get(1).get("number").asText());
        JsonNode emails = read("id", id).get("emailList");
        assertEquals(1, emails.size());
        assertEquals("ana@beta.com", emails.get(0).get("email").asText());
        JsonNode addresses = read("id", id).get("addressList");
        assertEquals(1, addresses.size());
        assertEquals("Santos", addresses.get(0).get("locality").asText());
        // VIP and FRIEND are still listed after the contact dropped them, and with NEW that makes
        // three.
        assertEquals(3, call(get("/api/v1/distinct-tags")).get("data").size());
    }

    @Test
    public void deleteRemovesTheContactAndItsChildren() throws Exception {
        String id = call(post("/api/v1/contacts"), ANA, 200).get("data").get("id").asText();

        // Deleting a contact also removes its phones, emails and addresses, as the checks below
        // show.
        call(delete("/api/v1/contacts/" + id));

        assertEquals(0, page(0).get("totalElements").asInt());
        assertEquals(0, call(get("/api/v1/phones")).get("data").size());
        assertEquals(0, call(get("/api/v1/emails")).get("data").size());
        assertEquals(0, call(get("/api/v1/addresses")).get("data").size());
        // A second delete of the same id is refused with 400, and the message names the id.
        JsonNode unknown = call(delete("/api/v1/contacts/" + id), null, 400);
        assertEquals("Invalid contact id: " + id, unknown.get("errors").get(0).asText());
    }
}
