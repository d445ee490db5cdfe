/*
 * Turns parsed CSV rows into contacts with their phones, emails and an optional address, and
 * stores them through the four services. makeImport keeps rows that have a name and a mobile phone
 * and builds one JContact per row under a newly generated contact code. It queues the contact, its
 * phones and its emails in three lists, which are saved in batches of 1000 contacts and once more
 * at the end. createPhone and createEmail add to these lists and set the contact's default number
 * and email, while the address is saved at once for each row. The save methods clear a list after
 * saving it, which is what lets the batch count start again.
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
import com.obroro.phonebook.api.utils.JCreateContactCode;
import com.obroro.phonebook.api.utils.JNormalizeNumber;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Import data from a CSV format file to the Contact, Phone, Email and Address
 * database.
 *
 */
@Service
public class JCSVImporterFile {

    @Autowired
    private IContactService contactService;

    @Autowired
    private IPhoneService phoneService;

    @Autowired
    private IEmailService emailService;

    @Autowired
    private IAddressService addressService;

    /**
     * Make all the process for import in database.
     *
     * @param listContactCSV
     * @param updateUser
     * @return boolean
     */
    public boolean makeImport(List<JContactCSV> listContactCSV, String updateUser) {

        // These lists are shared by every row of the stream below and emptied by the save methods,
        // so they only ever hold the current batch.
        List<JContact> list = new ArrayList<>();
        List<JPhone> phones = new ArrayList<>();
        List<JEmail> emails = new ArrayList<>();

        // Only rows with a non-blank given, additional or last name and a non-blank first mobile
        // phone are imported; a row with only a primary phone is skipped.
        listContactCSV.stream()
                /**
                 * Filters contacts with data and phones numbers
                 */
                .filter((contactCSV) -> ((contactCSV.getGivenName() != null && !contactCSV.getGivenName().trim().isEmpty()
                || (contactCSV.getAdditionalName() != null && !contactCSV.getAdditionalName().trim().isEmpty())
                || (contactCSV.getLastName() != null && !contactCSV.getLastName().trim().isEmpty())))
                && (contactCSV.getMobilePhone() != null && !contactCSV.getMobilePhone().trim().isEmpty())).forEachOrdered((contactCSV) -> {

            JContact contact = new JContact();

            if (contactCSV.getPrefixName() != null && !contactCSV.getPrefixName().trim().isEmpty()) {
                contact.setPrefix(contactCSV.getPrefixName());
            }
            // The first name comes from the first non-blank of given, additional and last name,
            // and a borrowed additional or last name is cleared on the row so it is not used again
            // below. An empty given name, additional Ana and last Silva give first name Ana, no
            // middle name, last name Silva and formatted name "Ana Silva".
            if (contactCSV.getGivenName() != null && !contactCSV.getGivenName().trim().isEmpty()) {
                contact.setFirstName(contactCSV.getGivenName());
                contact.setFormattedName(contactCSV.getGivenName() + " ");
            } else if (contactCSV.getAdditionalName() != null && !contactCSV.getAdditionalName().trim().isEmpty()) {
                contact.setFirstName(contactCSV.getAdditionalName());
                contact.setFormattedName(contactCSV.getAdditionalName() + " ");
                contactCSV.setAdditionalName(null);
            } else if (contactCSV.getLastName() != null && !contactCSV.getLastName().trim().isEmpty()) {
                contact.setFirstName(contactCSV.getLastName());
                contact.setFormattedName(contactCSV.getLastName());
                contactCSV.setLastName(null);
            }
            if (contactCSV.getAdditionalName() != null && !contactCSV.getAdditionalName().trim().isEmpty()) {
                contact.setMiddleName(contactCSV.getAdditionalName());
                contact.setFormattedName(contact.getFormattedName() + contactCSV.getAdditionalName() + " ");
            }
            if (contactCSV.getLastName() != null && !contactCSV.getLastName().trim().isEmpty()) {
                contact.setLastName(contactCSV.getLastName());
                contact.setFormattedName(contact.getFormattedName() + contactCSV.getLastName());
            }
            if (contactCSV.getSuffixName() != null && !contactCSV.getSuffixName().trim().isEmpty()) {
                contact.setSuffix(contactCSV.getSuffixName());
            }
            // A nickname replaces the whole formatted name built above.
            if (contactCSV.getNickname() != null && !contactCSV.getNickname().trim().isEmpty()) {
                contact.setNickname(contactCSV.getNickname());
                contact.setFormattedName(contactCSV.getNickname());
            }
            // Unlike the other fields, company and job title are only checked for null, so blank
            // values are copied.
            if (contactCSV.getCompany() != null) {
                contact.setCompany(contactCSV.getCompany());
            }
            if (contactCSV.getJobTitle() != null) {
                contact.setJobTitle(contactCSV.getJobTitle());
            }

            /**
             * Set contact code
             */
            String contactCode = JCreateContactCode.generateString();
            // Each row gets its own timestamp, taken when that row is processed.
            Timestamp timestamp = new Timestamp(System.currentTimeMillis());

            // The generated code is written into every phone, email and address of this row, and
            // it is what links them to the contact.
            contact.setContactCode(contactCode);
            contact.setLastUpdate(timestamp);
            // The contact is queued next and then still changed by createPhone and createEmail,
            // which set its default number and email; because the batch holds the same object,
            // those values are saved with it.
            contact.setUpdateUser(updateUser);

            /**
             * Set contact in the list for save
             */
            list.add(contact);

            /**
             * Set phones in the list for save
             */
            // mobile 1
            createPhone(phones, contact, contactCSV.getMobilePhoneType(), contactCSV.getMobilePhone(), true);
            // mobile 2
            createPhone(phones, contact, contactCSV.getMobilePhoneType2(), contactCSV.getMobilePhone2(), false);
            // mobile 3
            createPhone(phones, contact, contactCSV.getMobilePhoneType3(), contactCSV.getMobilePhone3(), false);
            // primary
            createPhone(phones, contact, "", contactCSV.getPrimaryPhone(), false);

            /**
             * Set emails in the list for save
             */
            createEmail(emails, contact, contactCSV.getEmail(), true); // email 
            // Only the first email call passes true, so only it becomes the contact's default
            // email; email2 and email3 are stored as non-default.
            createEmail(emails, contact, contactCSV.getEmail2(), false); // email2
            createEmail(emails, contact, contactCSV.getEmail3(), false); // email3

            /**
             * Set address in the list for save
             */
            JAddress address = new JAddress();
            // The address is kept only if at least one of its five parts is non-blank, and its
            // type falls back to other when the row gives none.
            boolean validAddress = false;
            if (contactCSV.getStreet() != null && !contactCSV.getStreet().trim().isEmpty()) {
                address.setStreetAddress(contactCSV.getStreet());
                validAddress = true;
            }
            if (contactCSV.getCity() != null && !contactCSV.getCity().trim().isEmpty()) {
                address.setLocality(contactCSV.getCity());
                validAddress = true;
            }
            if (contactCSV.getState() != null && !contactCSV.getState().trim().isEmpty()) {
                address.setRegion(contactCSV.getState());
                validAddress = true;
            }
            if (contactCSV.getCountry() != null && !contactCSV.getCountry().trim().isEmpty()) {
                address.setCountry(contactCSV.getCountry());
                validAddress = true;
            }
            if (contactCSV.getPostalCode() != null && !contactCSV.getPostalCode().trim().isEmpty()) {
                address.setPostalCode(contactCSV.getPostalCode());
                validAddress = true;
            }

            if (validAddress) {
                if (contactCSV.getTypeAddress() != null && !contactCSV.getTypeAddress().trim().isEmpty()) {
                    address.setType(contactCSV.getTypeAddress());
                }
                if (address.getType() == null || address.getType().trim().isEmpty()) {
                    address.setType("other");
                }

                address.setContactCode(contact.getContactCode());
                address.setDefaultAddress(true);

                // Saved at once, one call per row, unlike the batched lists, so addresses are
                // stored before the contact batch they belong to.
                addressService.create(address);
            }

            /**
             * Save contacts, phones and emails each 1000 itens
             */
            if (list.size() == 1000) {
                saveContacts(list);
                savePhones(phones);
                saveEmails(emails);
            }
        });

        /**
         * Save the remaining contact, phone and email lists
         */
        saveContacts(list);
        // Together with the call above, flushes the rows left after the last full batch: with
        // 2,500 rows this saves the final 500, and empty lists are skipped.
        savePhones(phones);
        saveEmails(emails);

        // Returns true on every path that completes; exceptions from the services propagate to the
        // caller.
        return true;
    }

    /**
     * Set phones to the list for save.
     *
     * @param list
     * @param contact
     * @param type
     * @param number
     * @param defaultNumber
     */
    private void createPhone(List<JPhone> list, JContact contact, String type, String number, boolean defaultNumber) {

        // One CSV cell may hold several numbers joined by " ::: ", and each becomes its own phone.
        // "111 ::: 222" with defaultNumber true makes 111 the default and 222 non-default, since
        // the flag is turned off after the first number.
        if (number != null && !number.trim().isEmpty()) {
            String[] numbers = number.split(" ::: ");
            for (String num : numbers) {
                JPhone phone = new JPhone();
                phone.setNumber(JNormalizeNumber.getCompleteNumber(num));
                phone.setNormalizedNumber(JNormalizeNumber.getNormalizedNumber(num));

                if (type != null) {
                    phone.setType(type);
                }

                // A null or blank type, such as the empty string passed for the primary phone,
                // ends up as other.
                if (phone.getType() == null || phone.getType().trim().isEmpty()) {
                    phone.setType("other");
                }

                phone.setContactCode(contact.getContactCode());

                if (defaultNumber) {
                    // Only a default phone writes the contact's default number, so the first
                    // number of the first mobile phone is the one that is kept.
                    contact.setDefaultNumber(JNormalizeNumber.getCompleteNumber(num));
                    contact.setDefaultNormalizedNumber(JNormalizeNumber.getNormalizedNumber(num));
                }
                phone.setDefaultNumber(defaultNumber);
                list.add(phone);

                if (defaultNumber) {
                    defaultNumber = false;
                }
            }
        }
    }

    /**
     * Set emails to the list for save.
     *
     * @param list
     * @param contact
     * @param value
     * @param defaultEmail
     */
    private void createEmail(List<JEmail> list, JContact contact, String value, boolean defaultEmail) {
        // The blank check trims, but the value is stored as given, and the type is always other.
        if (value != null && !value.trim().isEmpty()) {
            JEmail email = new JEmail();
            email.setEmail(value);
            email.setType("other");
            email.setContactCode(contact.getContactCode());

            if (defaultEmail) {
                contact.setDefaultEmail(value);
            }

            email.setDefaultEmail(defaultEmail);
            list.add(email);
        }
    }

    /**
     * Saves a list of contact to the database and clear the list.
     *
     * @param list
     */
    private void saveContacts(List<JContact> list) {
        // Empty lists are skipped, so the final flush makes no service call when nothing is left;
        // clearing after the save is what lets the size check in makeImport hold again.
        if (!list.isEmpty()) {
            contactService.create(list);

            list.clear();
        }
    }

    /**
     * Saves a list of phones to the database and clear the list.
     *
     * @param list
     */
    private void savePhones(List<JPhone> list) {
        if (!list.isEmpty()) {
            phoneService.create(list);

            list.clear();
        }
    }

    /**
     * Saves a list of emails to the database and clear the list.
     *
     * @param list
     */
    private void saveEmails(List<JEmail> list) {
        if (!list.isEmpty()) {
            emailService.create(list);

            list.clear();
        }
    }
}
