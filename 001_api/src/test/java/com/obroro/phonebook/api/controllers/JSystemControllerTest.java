/*
 * Tests the system endpoints: saving and reading the database address, refusing an incomplete
 * address, reporting whether a fixed directory exists, and restarting the service. The saved
 * address goes into a properties file under user.home. The first test checks that it is applied at
 * a start of JApplication.main made while the test context is running.
 */
package com.obroro.phonebook.api.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.fasterxml.jackson.databind.JsonNode;
import com.obroro.phonebook.api.JApiTest;
import com.obroro.phonebook.api.JApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * user.home points at the build folder for the tests, so the configuration written here is not
 * the real user's.
 */
public class JSystemControllerTest extends JApiTest {

    @Autowired
    private Environment environment;

    @Test
    public void databaseAddressIsSavedReadBackAndUsedAtTheNextStart() throws Exception {
        assertTrue(call(post("/api/v1/system/updateDatabaseAddress"), "{'host':'127.0.0.1','port':'3306'}", 200).asBoolean());

        JsonNode saved = call(post("/api/v1/system/getDatabaseAddress")).get("data");
        assertEquals("127.0.0.1", saved.get("host").asText());
        assertEquals("3306", saved.get("port").asText());
        Path config = Paths.get(System.getProperty("user.home"), ".obroro", "phonebook", "config.properties");
        assertTrue(new String(Files.readAllBytes(config), StandardCharsets.UTF_8).contains("db.addr=127.0.0.1"));

        try {
            // Port 0 takes a free port and JMX is switched off, so the second application does not
            // clash with the test context.
            JApplication.main(new String[] { "--server.port=0", "--spring.jmx.enabled=false" });
            // The asserts show this start placing the saved host and port in the db.addr and
            // db.port system properties, from which the test context resolves its datasource url
            // on each read. Text after ? is cut off before comparing.
            assertEquals("jdbc:mysql://127.0.0.1:3306/phonebook", environment.getProperty("spring.datasource.url").split("\\?")[0]);
        } finally {
            // Clearing both properties brings back the default host for the other tests, as the
            // last assert checks.
            System.clearProperty("db.addr");
            System.clearProperty("db.port");
        }
        assertEquals("jdbc:mysql://localhost:3306/phonebook", environment.getProperty("spring.datasource.url").split("\\?")[0]);
    }

    @Test
    public void anEmptyDatabaseAddressIsRefused() throws Exception {
        call(post("/api/v1/system/updateDatabaseAddress"), "{'host':'','port':'3306'}", 400);
        // A missing port is refused just like an empty host.
        call(post("/api/v1/system/updateDatabaseAddress"), "{'host':'db.local'}", 400);
    }

    @Test
    public void ipHostIsReportedWhenItsDirectoryExists() throws Exception {
        Path ipHost = Paths.get("/usr/local/acmetel/iphost");
        // Skipped where the parent directory already exists, so the cleanup below only deletes
        // directories this test made.
        assumeFalse(Files.exists(ipHost.getParent()));
        assertFalse(call(get("/api/v1/system")).asBoolean());

        Files.createDirectories(ipHost);
        try {
            assertTrue(call(get("/api/v1/system")).asBoolean());
        } finally {
            // The child goes first, because a directory that still holds entries cannot be
            // deleted.
            Files.delete(ipHost);
            Files.delete(ipHost.getParent());
        }
    }

    @Test
    public void restartRunsSystemctlAndRedirects() throws Exception {
        Path log = Paths.get(System.getenv("PHONEBOOK_SYSTEMCTL_LOG"));
        // Removed first so a file left by an earlier run cannot satisfy the check.
        Files.deleteIfExists(log);

        mvc.perform(post("/api/v1/system/restartApplication")).andExpect(redirectedUrl("/admin/ssl"));

        // The command may finish after the redirect is answered, so the file is polled for up to
        // 50 times 100 ms, five seconds in all.
        for (int i = 0; i < 50 && !Files.exists(log); i++) {
            Thread.sleep(100);
        }
        assertEquals("systemctl restart phonebook-api.service", new String(Files.readAllBytes(log), StandardCharsets.UTF_8).trim());
    }
}
