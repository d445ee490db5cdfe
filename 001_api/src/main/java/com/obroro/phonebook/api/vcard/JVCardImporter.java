/*
 * Turns parsed vCards into contact, phone, email and address rows and writes them through the four
 * services in batches. Cards with no given name or no telephone are dropped. Each kept card gets a
 * fresh UUID contact code that ties its child rows to it, and its first phone and first email
 * become the contact's defaults. The four pending lists are shared across the whole stream: they
 * are flushed each time the contact list reaches 1000, and once more at the end.
 */
package com.obroro.phonebook.api.vcard;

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

import ezvcard.VCard;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JVCardImporter {

	@Autowired
	private IContactService contactService;

	@Autowired
	private IPhoneService phoneService;

	@Autowired
	private IEmailService emailService;

	@Autowired
	private IAddressService addressService;

	/**
	 * Stamps every imported contact with updateUser and the current time, and returns true once
	 * all batches are written; an exception thrown by a service propagates instead.
	 */
	public boolean makeImport(List<VCard> listVCards, String updateUser) {

		List<JContact> list = new ArrayList<JContact>();
		List<JPhone> phones = new ArrayList<JPhone>();
		List<JEmail> emails = new ArrayList<JEmail>();
		List<JAddress> listAddress = new ArrayList<JAddress>();

		// A given name of only spaces counts as missing, so a card with given "  " is skipped even
		// if it has phones.
		listVCards.stream()

		        .filter((vcard) -> !(
		                vcard.getStructuredName() == null
		                || (vcard.getStructuredName().getGiven() == null) || vcard.getStructuredName().getGiven().trim().isEmpty()
		                || vcard.getTelephoneNumbers() == null
		                || vcard.getTelephoneNumbers().size() <= 0)
		        ).forEachOrdered((vcard) -> {

			JContact contact = new JContact();

			// Each prefix overwrites the previous one, so the last prefix wins; for example,
			// ["Dr.", "Prof."] stores "Prof.".
			if (vcard.getStructuredName().getPrefixes() != null) {
				for (int i = 0; i < vcard.getStructuredName().getPrefixes().size(); i++) {
					contact.setPrefix(vcard.getStructuredName().getPrefixes().get(i));
				}
			}

			if (vcard.getStructuredName().getGiven() != null && !vcard.getStructuredName().getGiven().trim().isEmpty()) {
				contact.setFirstName(vcard.getStructuredName().getGiven());
				// The formatted name is built in steps: the given name plus a space, then each
				// middle name plus a space, then the family name. For example, "Ana", ["Maria"],
				// "Silva" gives "Ana Maria Silva", and "Ana" alone gives "Ana " with a trailing
				// space.
				contact.setFormattedName(vcard.getStructuredName().getGiven() + " ");

			}

			if (vcard.getStructuredName().getAdditionalNames() != null) {
				for (int i = 0; i < vcard.getStructuredName().getAdditionalNames().size(); i++) {
					// Only the last middle name is kept in the middle-name field, but every middle
					// name is added to the formatted name.
					contact.setMiddleName(vcard.getStructuredName().getAdditionalNames().get(i));
					contact.setFormattedName(contact.getFormattedName() + vcard.getStructuredName().getAdditionalNames().get(i) + " ");
				}
			}

			if (vcard.getStructuredName().getFamily() != null && !vcard.getStructuredName().getFamily().trim().isEmpty()) {
				contact.setLastName(vcard.getStructuredName().getFamily());
				contact.setFormattedName(contact.getFormattedName() + vcard.getStructuredName().getFamily());
			}

			if (vcard.getStructuredName().getSuffixes() != null) {
				for (int i = 0; i < vcard.getStructuredName().getSuffixes().size(); i++) {
					contact.setSuffix(vcard.getStructuredName().getSuffixes().get(i));
				}
			}

			if (vcard.getNickname() != null) {
				for (int i = 0; i < vcard.getNickname().getValues().size(); i++) {
					contact.setNickname(vcard.getNickname().getValues().get(i));
					// A nickname replaces the whole formatted name built above, and the last
					// nickname wins.
					contact.setFormattedName(vcard.getNickname().getValues().get(i));
				}
			}

			if (vcard.getOrganization() != null && vcard.getOrganization().getValues() != null) {
				for (int i = 0; i < vcard.getOrganization().getValues().size(); i++) {
					// When the organization has several values, such as a company and then a
					// department, the last one is stored as the company.
					contact.setCompany(vcard.getOrganization().getValues().get(i));
				}
			}

			if (vcard.getTitles() != null) {

				for (int i = 0; i < vcard.getTitles().size(); i++) {
					// Only the last title is kept as the job title.
					contact.setJobTitle(vcard.getTitles().get(i).getValue());
				}
			}

			String contactCode = JCreateContactCode.generateString();
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());

			contact.setContactCode(contactCode);
			contact.setLastUpdate(timestamp);
			contact.setUpdateUser(updateUser);

			// The contact is queued before its children are built, but the batch check runs only
			// after all its phones, emails and addresses are queued, so a flush never splits a
			// card from its child rows.
			list.add(contact);

			for (int i = 0; i < vcard.getTelephoneNumbers().size(); i++) {
				JPhone phone = new JPhone();
				// A version 4.0 card may give the number as a tel: link instead of text.
				String number = vcard.getTelephoneNumbers().get(i).getText() != null ? vcard.getTelephoneNumbers().get(i).getText() : vcard.getTelephoneNumbers().get(i).getUri().getNumber();
				// Both forms come from the same raw text; for example, "+1 (555) 010-9999" is kept
				// as-is for display and normalized to "+15550109999".
				phone.setNumber(JNormalizeNumber.getCompleteNumber(number));
				phone.setNormalizedNumber(JNormalizeNumber.getNormalizedNumber(number));

				if (vcard.getTelephoneNumbers().get(i).getTypes() != null && vcard.getTelephoneNumbers().get(i).getTypes().size() > 0) {
					// When a phone has several types, the last one is used; for example, [cell,
					// voice] gives "voice".
					phone.setType(vcard.getTelephoneNumbers().get(i).getTypes().get(vcard.getTelephoneNumbers().get(i).getTypes().size() - 1).getValue());

				}

				if (phone.getType() == null || phone.getType().isEmpty()) {
					phone.setType("other");
				}

				phone.setContactCode(contact.getContactCode());

				// Only the first telephone is marked default, and its two number forms are copied
				// onto the contact.
				if (i == 0) {
					contact.setDefaultNumber(JNormalizeNumber.getCompleteNumber(number));
					contact.setDefaultNormalizedNumber(JNormalizeNumber.getNormalizedNumber(number));
					phone.setDefaultNumber(true);

				} else {
					phone.setDefaultNumber(false);
				}

				phones.add(phone);
			}

			if (vcard.getEmails() != null && vcard.getEmails().size() > 0) {
				for (int i = 0; i < vcard.getEmails().size(); i++) {
					JEmail email = new JEmail();
					email.setEmail(vcard.getEmails().get(i).getValue());

					if (vcard.getEmails().get(i).getTypes() != null && vcard.getEmails().get(i).getTypes().size() > 0) {
						// Emails follow the phone pattern: the last type wins and a missing type
						// becomes "other".
						email.setType(vcard.getEmails().get(i).getTypes().get(vcard.getEmails().get(i).getTypes().size() - 1).getValue());
					}

					if (email.getType() == null || email.getType().isEmpty()) {
						email.setType("other");
					}

					email.setContactCode(contact.getContactCode());
					// The first email on the card becomes both the contact's default email and the
					// default email row.
					if (i == 0) {
						contact.setDefaultEmail(vcard.getEmails().get(i).getValue());
						email.setDefaultEmail(true);

					} else {
						email.setDefaultEmail(false);
					}

					emails.add(email);
				}
			}

			if (vcard.getAddresses() != null && vcard.getAddresses().size() > 0) {
				for (int i = 0; i < vcard.getAddresses().size(); i++) {
					JAddress address = new JAddress();
					boolean validAddress = false;

					// An address is kept only if at least one of street, locality, region, country
					// or postal code has text.
					if (vcard.getAddresses().get(i).getStreetAddress() != null && !vcard.getAddresses().get(i).getStreetAddress().isEmpty()) {
						address.setStreetAddress(vcard.getAddresses().get(i).getStreetAddress());
						validAddress = true;
					}

					if (vcard.getAddresses().get(i).getLocality() != null && !vcard.getAddresses().get(i).getLocality().isEmpty()) {
						address.setLocality(vcard.getAddresses().get(i).getLocality());
						validAddress = true;
					}

					if (vcard.getAddresses().get(i).getRegion() != null && !vcard.getAddresses().get(i).getRegion().isEmpty()) {
						address.setRegion(vcard.getAddresses().get(i).getRegion());
						validAddress = true;
					}

					if (vcard.getAddresses().get(i).getCountry() != null && !vcard.getAddresses().get(i).getCountry().isEmpty()) {
						address.setCountry(vcard.getAddresses().get(i).getCountry());
						validAddress = true;
					}

					if (vcard.getAddresses().get(i).getPostalCode() != null && !vcard.getAddresses().get(i).getPostalCode().isEmpty()) {
						address.setPostalCode(vcard.getAddresses().get(i).getPostalCode());
						validAddress = true;
					}

					if (validAddress) {

						if (vcard.getAddresses().get(i).getTypes() != null && vcard.getAddresses().get(i).getTypes().size() > 0) {
							address.setType(vcard.getAddresses().get(i).getTypes().get(vcard.getAddresses().get(i).getTypes().size() - 1).getValue());
						}

						if (address.getType() == null || address.getType().isEmpty()) {
							address.setType("other");
						}

						address.setContactCode(contact.getContactCode());

						// The default flag depends on the card index, so if the first address has
						// no fields, no address of this contact is marked default.
						if (i == 0) {
							address.setDefaultAddress(true);

						} else {
							address.setDefaultAddress(false);
						}

						listAddress.add(address);
					}
				}
			}

			// Save all every thousand contact
			if (list.size() == 1000) {
				// Contacts are written before their phones, emails and addresses. Because each
				// save clears its list, the contact count restarts at zero after a flush, so the
				// check for exactly 1000 fires again for each later batch.
				saveContacts(list);
				savePhones(phones);
				saveEmails(emails);
				saveAddress(listAddress);

			}
		});

		// Save the remnant
		saveContacts(list);
		// Each helper makes no call when its list is empty, so an import in which every card was
		// filtered out writes nothing.
		savePhones(phones);
		saveEmails(emails);
		saveAddress(listAddress);

		return true;
	}

	/**
	 * create is handed the live list, which is cleared right after create returns. Anything still
	 * holding that list later sees it empty. The three helpers below work the same way.
	 */
	private void saveContacts(List<JContact> list) {

		if (!list.isEmpty()) {

			contactService.create(list);
			// Clearing the list is what resets the batch count that makeImport compares to 1000.
			list.clear();

		}
	}

	private void savePhones(List<JPhone> list) {

		if (!list.isEmpty()) {

			phoneService.create(list);
			list.clear();
		}

	}

	private void saveEmails(List<JEmail> list) {

		if (!list.isEmpty()) {

			emailService.create(list);
			list.clear();
		}

	}

	private void saveAddress(List<JAddress> list) {

		if (!list.isEmpty()) {

			addressService.create(list);
			list.clear();
		}
	}
}
