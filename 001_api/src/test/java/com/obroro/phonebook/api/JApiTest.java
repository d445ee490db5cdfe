/*
 * Base class for the controller tests, in which each subclass runs against the full application
 * context and sends HTTP requests through MockMvc. Before every test all seven tables are emptied,
 * so tests never see each other's rows and can count results exactly. Tests go through call, which
 * turns single-quoted JSON into real JSON, checks the status and parses the answer. createContact
 * builds on call to make an owner for child records and returns its contact code.
 */
package com.obroro.phonebook.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obroro.phonebook.api.repositories.IAddressRepository;
import com.obroro.phonebook.api.repositories.IContactGroupRepository;
import com.obroro.phonebook.api.repositories.IContactRepository;
import com.obroro.phonebook.api.repositories.IDistinctTagsRepository;
import com.obroro.phonebook.api.repositories.IEmailRepository;
import com.obroro.phonebook.api.repositories.IPhoneRepository;
import com.obroro.phonebook.api.repositories.IUserPreferencesRepository;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The application's context against the test database, driven through MockMvc with the licence
 * filter left out of the chain. Every table is emptied before each test.
 */
@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc(addFilters = false)
public abstract class JApiTest {

    /**
     * One reader is shared by all tests, and it only parses answer bodies.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Autowired
    protected MockMvc mvc;

    @Autowired
    private IContactRepository contactRepository;
    @Autowired
    private IPhoneRepository phoneRepository;
    @Autowired
    private IEmailRepository emailRepository;
    @Autowired
    private IAddressRepository addressRepository;
    @Autowired
    private IContactGroupRepository contactGroupRepository;
    @Autowired
    private IDistinctTagsRepository distinctTagsRepository;
    @Autowired
    private IUserPreferencesRepository userPreferencesRepository;

    @Before
    public void emptyTables() {
        // deleteAllInBatch issues one bulk delete per table without loading the rows, so each
        // table is cleared in a single statement whatever its size.
        contactRepository.deleteAllInBatch();
        phoneRepository.deleteAllInBatch();
        emailRepository.deleteAllInBatch();
        addressRepository.deleteAllInBatch();
        contactGroupRepository.deleteAllInBatch();
        distinctTagsRepository.deleteAllInBatch();
        userPreferencesRepository.deleteAllInBatch();
    }

    /**
     * Performs the request with a JSON body written with single quotes, and returns the answer's
     * JSON after checking its status.
     */
    protected JsonNode call(MockHttpServletRequestBuilder request, String body, int expectedStatus) throws Exception {
        if (body != null) {
            // Every apostrophe becomes a double quote, so a value in a test body cannot hold an
            // apostrophe of its own. A null body sends neither content nor a content type.
            request.contentType(MediaType.APPLICATION_JSON).content(body.replace('\'', '"'));
        }
        String answer = mvc.perform(request).andExpect(status().is(expectedStatus)).andReturn().getResponse().getContentAsString();
        // An empty answer body is parsed as the text null, which gives a JSON null node instead of
        // an exception.
        return MAPPER.readTree(answer.isEmpty() ? "null" : answer);
    }

    protected JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        return call(request, null, 200);
    }

    protected String createContact(String firstName) throws Exception {
        // The name goes into the JSON unescaped, and the contactCode is read from the data of the
        // created contact.
        return call(post("/api/v1/contacts"), "{'firstName':'" + firstName + "'}", 200).get("data").get("contactCode").asText();
    }
}
