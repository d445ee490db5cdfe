/*
 * Checks that IContactService.readJoin returns each contact exactly once, with its group id and
 * its full phone list, including contacts that have no phones. Contacts are created over HTTP.
 * readJoin then runs inside a TransactionTemplate built on the injected transaction manager.
 */
package com.obroro.phonebook.api.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.obroro.phonebook.api.JApiTest;
import com.obroro.phonebook.api.entities.JContact;
import com.obroro.phonebook.api.services.IContactService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class JContactServiceImplTest extends JApiTest {

    @Autowired
    private IContactService contactService;

    @Autowired
    private PlatformTransactionManager transactionManager;

    // within an entity manager that stays open, as during a request
    private List<JContact> readJoin() {
        // The asserts read the phones after this transaction has ended, so they see what readJoin
        // loaded before returning.
        return new TransactionTemplate(transactionManager).execute(status -> contactService.readJoin());
    }

    @Test
    public void readJoinGivesEachContactWithAllItsPhones() throws Exception {
        assertTrue(readJoin().isEmpty());
        String group = call(post("/api/v1/contact-groups"), "{'groupName':'Family','tag':'home'}", 200).get("data").get("id").asText();
        // Three contacts in one request, with two phones and a group, with none, and with one; two
        // of them share a first name.
        call(post("/api/v1/contacts/creates"), "[{'firstName':'Ana','lastName':'Souza','groupId':" + group
                + ",'phoneList':[{'number':'1111','type':'home'},{'number':'2222','type':'work'}]},{'firstName':'Ana','lastName':'Lima'},"
                + "{'firstName':'Bruno','lastName':'Costa','phoneList':[{'number':'3333','type':'home'}]}]", 200);

        List<JContact> contacts = readJoin();
        // Three, not four or two: the contact with two phones appears once, and the one without
        // phones is kept.
        assertEquals(3, contacts.size());
        // toMap throws on a repeated key, so the last names in this data must stay distinct.
        Map<String, JContact> byLastName = contacts.stream().collect(Collectors.toMap(JContact::getLastName, contact -> contact));
        assertEquals(2, byLastName.get("Souza").getPhones().size());
        assertEquals(Long.valueOf(group), byLastName.get("Souza").getGroupId());
        assertEquals("3333", byLastName.get("Costa").getPhones().get(0).getNumber());
    }
}
