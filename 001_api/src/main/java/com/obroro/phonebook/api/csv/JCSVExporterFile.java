/*
 * Turns stored contacts into JContactCSV rows, one per contact, in the order the contact service
 * returns them. For each contact it copies the non-empty name and job fields, then fills up to
 * three phone slots, up to three email slots and the fields of one address, each looked up by the
 * contact's contact code. The novo flag picks the data source: a joined read whose contacts carry
 * their phones, or a plain read with a separate phone lookup per contact. Fields with no stored
 * value stay at the JContactCSV defaults.
 */
package com.obroro.phonebook.api.csv;

import com.obroro.phonebook.api.entities.JAddress;
import com.obroro.phonebook.api.entities.JContact;
import com.obroro.phonebook.api.entities.JEmail;
import com.obroro.phonebook.api.entities.JPhone;
import com.obroro.phonebook.api.services.IAddressService;
import com.obroro.phonebook.api.services.IContactService;
import com.obroro.phonebook.api.services.IEmailService;
import com.obroro.phonebook.api.services.IPhoneService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Exports the Contact, Phone, Email and Address database in the CSV format.
 *
 */
@Service
public class JCSVExporterFile {

    /**
     * Set only here and never changed within this class, so every export takes the readAll path
     * with a phone query per contact.
     */
    private boolean novo = false;

    @Autowired
    private IContactService contactService;

    @Autowired
    private IPhoneService phoneService;

    @Autowired
    private IEmailService emailService;

    @Autowired
    private IAddressService addressService;

    /**
     * Builds the list of contacts in the CSV format.
     *
     * @return List<JContactCSV>
     */
    public List<JContactCSV> makeExport() {

        List<JContact> listContacts = null;

        if (novo) {
            listContacts = contactService.readJoin();
        } else {
            listContacts = contactService.readAll();
        }

        List<JContactCSV> listContactCSV = new ArrayList<>();

        // Rows are built in a map step and collected with forEachOrdered, which keeps the output
        // in contact order.
        listContacts.stream().map((contact) -> {

            JContactCSV contactCSV = new JContactCSV();

            // Each name field is copied only when non-null and non-empty, so an empty string
            // leaves the CSV field unset rather than blank.
            if (contact.getPrefix() != null && !contact.getPrefix().isEmpty()) {
                contactCSV.setPrefixName(contact.getPrefix());
            }
            if (contact.getFirstName() != null && !contact.getFirstName().isEmpty()) {
                contactCSV.setGivenName(contact.getFirstName());
            }
            if (contact.getMiddleName() != null && !contact.getMiddleName().isEmpty()) {
                contactCSV.setAdditionalName(contact.getMiddleName());
            }
            if (contact.getLastName() != null && !contact.getLastName().isEmpty()) {
                contactCSV.setLastName(contact.getLastName());
            }
            if (contact.getSuffix() != null && !contact.getSuffix().isEmpty()) {
                contactCSV.setSuffixName(contact.getSuffix());
            }
            if (contact.getNickname() != null && !contact.getNickname().isEmpty()) {
                contactCSV.setNickname(contact.getNickname());
            }
            if (contact.getCompany() != null && !contact.getCompany().isEmpty()) {
                contactCSV.setCompany(contact.getCompany());
            }
            if (contact.getJobTitle() != null && !contact.getJobTitle().isEmpty()) {
                contactCSV.setJobTitle(contact.getJobTitle());
            }

            makePhones(contact, contactCSV);

            // One email query per contact, keyed on the contact code.
            List<JEmail> listEmails = emailService.readByContactCode(contact.getContactCode());

            // Empty emails are skipped and the rest fill the first free slot, so emails [a, "", b,
            // c, d] give email a, email2 b and email3 c, and d is not exported.
            listEmails.stream().filter((email) -> (email.getEmail() != null && !email.getEmail().isEmpty())).forEachOrdered((email) -> {
                if (contactCSV.getEmail() == null || contactCSV.getEmail().isEmpty()) {
                    contactCSV.setEmail(email.getEmail());
                } else if (contactCSV.getEmail2() == null || contactCSV.getEmail2().isEmpty()) {
                    contactCSV.setEmail2(email.getEmail());
                } else if (contactCSV.getEmail3() == null || contactCSV.getEmail3().isEmpty()) {
                    contactCSV.setEmail3(email.getEmail());
                }
            });

            List<JAddress> listAddress = addressService.readByContactCode(contact.getContactCode());

            // Only the first address in the returned list is exported; a null or empty list leaves
            // all address fields unset.
            if(listAddress != null && !listAddress.isEmpty()){
                JAddress address = listAddress.get(0);
                if (address.getStreetAddress() != null && !address.getStreetAddress().isEmpty()) {
                    contactCSV.setStreet(address.getStreetAddress());
                }
                if (address.getLocality() != null && !address.getLocality().isEmpty()) {
                    contactCSV.setCity(address.getLocality());
                }
                if (address.getRegion() != null && !address.getRegion().isEmpty()) {
                    contactCSV.setState(address.getRegion());
                }
                if (address.getCountry() != null && !address.getCountry().isEmpty()) {
                    contactCSV.setCountry(address.getCountry());
                }
                if (address.getPostalCode() != null && !address.getPostalCode().isEmpty()) {
                    contactCSV.setPostalCode(address.getPostalCode());
                }
            }

            return contactCSV;
        }).forEachOrdered((csvContact) -> {
            listContactCSV.add(csvContact);
        });

        return listContactCSV;
    }

    /**
     * Method for make the list of phone numbers for each contact.
     *
     * @param contact
     * @param contactCSV
     */
    private void makePhones(JContact contact, JContactCSV contactCSV) {
        List<JPhone> listPhones = null;
        // Follows the same novo switch as makeExport, so the phone source matches the contact
        // source.
        if (novo) {
            listPhones = contact.getPhones();
        } else {
            listPhones = phoneService.readByContactCode(contact.getContactCode());
        }

        // Local to the call, since exports may run at the same time on this shared service.
        AtomicInteger i = new AtomicInteger();

        // The counter is an AtomicInteger because a lambda can only capture effectively final
        // locals. It counts only non-empty numbers and keeps rising after the third, so the fourth
        // and later numbers match no case and are not exported.
        listPhones.stream().filter((phone) -> (phone.getNumber() != null && !phone.getNumber().isEmpty())).forEachOrdered((phone) -> {
            switch (i.get()) {
                case 0:
                    try {
                        contactCSV.setMobilePhone(phone.getNumber());
                        contactCSV.setMobilePhoneType(phone.getType());
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    try {
                        contactCSV.setMobilePhone2(phone.getNumber());
                        contactCSV.setMobilePhoneType2(phone.getType());
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        contactCSV.setMobilePhone3(phone.getNumber());
                        contactCSV.setMobilePhoneType3(phone.getType());
                    } catch (Exception e) {
                    }
                    break;
            }
            i.incrementAndGet();
        });

    }

    public static void main(String[] args) {
        new JCSVExporterFile().makeExport();
    }
}
