/*
 * Tests vCard import and export through the API. Four cards are uploaded as one multipart file.
 * The card without a telephone is skipped, so three contacts are stored. The export test parses
 * the downloaded text with ez-vcard and expects the same three back in the same order.
 */
package com.obroro.phonebook.api.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.obroro.phonebook.api.JApiTest;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.TelephoneType;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

public class JVCardControllerTest extends JApiTest {

    /**
     * Cards are joined with CRLF, the vCard line ending, and the trailing empty string ends the
     * last line too. The third card has only an e-mail, and the fourth is version 4.0 with its
     * number given as a tel URI.
     */
    private static final String CARDS = String.join("\r\n",
            "BEGIN:VCARD", "VERSION:3.0", "N:Souza;Ana;Maria;Dr.;Jr.", "FN:Ana Souza", "NICKNAME:Aninha", "ORG:Acme",
            "TITLE:Engineer", "TEL;TYPE=cell:+55 11 98765-4321", "TEL;TYPE=home:(11) 3333-4444", "EMAIL;TYPE=work:ana@acme.com",
            "ADR;TYPE=home:;;Rua A 10;Campinas;SP;13000-000;Brasil", "END:VCARD",
            "BEGIN:VCARD", "VERSION:3.0", "N:Lima;Bruno;;;", "FN:Bruno Lima", "TEL:1234", "END:VCARD",
            "BEGIN:VCARD", "VERSION:3.0", "N:Costa;Carla;;;", "FN:Carla Costa", "EMAIL:carla@x.com", "END:VCARD",
            "BEGIN:VCARD", "VERSION:4.0", "N:Dias;Davi;;;", "FN:Davi Dias", "TEL;VALUE=uri:tel:+55-11-5555-6666", "END:VCARD", "");

    private void importCards() throws Exception {
        // The part must be named file, and its file name is what the import stores as updateUser.
        MockMultipartFile file = new MockMultipartFile("file", "contacts.vcf", "text/vcard", CARDS.getBytes(StandardCharsets.UTF_8));
        assertTrue(call(fileUpload("/api/v1/vcard/import").file(file)).asBoolean());
    }

    @Test
    public void importStoresTheCardsThatHaveATelephone() throws Exception {
        importCards();

        JsonNode contacts = call(get("/api/v1/contacts").param("page", "0")).get("data").get("contacts");
        assertEquals(3, contacts.size());
        JsonNode ana = call(post("/api/v1/contacts/read").param("id", contacts.get(0).get("id").asText())).get("data");
        assertEquals("Ana", ana.get("firstName").asText());
        // N is split as family;given;additional;prefix;suffix into lastName, firstName,
        // middleName, prefix and suffix.
        assertEquals("Maria", ana.get("middleName").asText());
        assertEquals("Souza", ana.get("lastName").asText());
        assertEquals("Dr.", ana.get("prefix").asText());
        assertEquals("Jr.", ana.get("suffix").asText());
        // formattedName takes the NICKNAME value when the card has one; the second card has no
        // nickname and keeps its FN.
        assertEquals("Aninha", ana.get("formattedName").asText());
        assertEquals("Acme", ana.get("company").asText());
        assertEquals("Engineer", ana.get("jobTitle").asText());
        assertEquals("contacts.vcf", ana.get("updateUser").asText());
        // The first TEL becomes defaultNumber and the first phone is marked default; the TYPE
        // parameter is kept as the phone type.
        assertEquals("+55 11 98765-4321", ana.get("defaultNumber").asText());
        JsonNode phones = ana.get("phoneList");
        assertEquals(2, phones.size());
        assertEquals("cell", phones.get(0).get("type").asText());
        assertTrue(phones.get(0).get("defaultPhone").asBoolean());
        assertEquals("(11) 3333-4444", phones.get(1).get("number").asText());
        assertEquals("work", ana.get("emailList").get(0).get("type").asText());
        assertEquals("Campinas", ana.get("addressList").get(0).get("locality").asText());
        assertEquals("13000-000", ana.get("addressList").get(0).get("postalCode").asText());
        assertEquals("Bruno Lima", contacts.get(1).get("formattedName").asText());
        // From the version 4.0 card the tel: scheme is dropped, leaving the number with its
        // dashes.
        assertEquals("+55-11-5555-6666", contacts.get(2).get("defaultNumber").asText());
    }

    @Test
    public void exportWritesACardForEachContact() throws Exception {
        importCards();

        String exported = mvc.perform(get("/api/v1/vcard/export")).andReturn().getResponse().getContentAsString();
        List<VCard> cards = Ezvcard.parse(exported).all();

        assertEquals(3, cards.size());
        VCard ana = cards.get(0);
        // The first card comes out as version 3.0, and its NICKNAME carries the formattedName
        // value back.
        assertEquals(VCardVersion.V3_0, ana.getVersion());
        assertEquals("Ana", ana.getStructuredName().getGiven());
        assertEquals("Souza", ana.getStructuredName().getFamily());
        assertEquals("Aninha", ana.getNickname().getValues().get(0));
        assertEquals(2, ana.getTelephoneNumbers().size());
        assertEquals("+55 11 98765-4321", ana.getTelephoneNumbers().get(0).getText());
        // The stored type cell maps back to the library's CELL telephone type.
        assertEquals(TelephoneType.CELL, ana.getTelephoneNumbers().get(0).getTypes().get(0));
        assertEquals("ana@acme.com", ana.getEmails().get(0).getValue());
        assertEquals("Rua A 10", ana.getAddresses().get(0).getStreetAddress());
        assertEquals("1234", cards.get(1).getTelephoneNumbers().get(0).getText());
    }
}
