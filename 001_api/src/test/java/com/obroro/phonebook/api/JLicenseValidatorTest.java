/*
 * Checks that, with the licence filter active (JApiTest switches it off), a request for the
 * contact listing is refused.
 */
package com.obroro.phonebook.api;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The licence filter stays in the chain here, as in the running program.
 */
@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class JLicenseValidatorTest {

    @Autowired
    private MockMvc mvc;

    @Test
    public void refusesEveryRequestWithoutLicence() throws Exception {
        // The test expects status 402 with a reason saying that no licence server answered, so it
        // relies on no licence server being reachable while the tests run.
        mvc.perform(get("/api/v1/contacts").param("page", "0"))
                .andExpect(status().is(402))
                .andExpect(status().reason(containsString("No licence server answered")));
    }
}
