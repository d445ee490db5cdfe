/*
 * Builds one ezvcard VCard for each stored contact by reading all contacts and then, for each
 * contact, its phones, emails and addresses by contact code. Null or empty fields are left out of
 * the card rather than written as blank properties. The returned list keeps the order the contact
 * service gave.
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

import ezvcard.VCard;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Organization;
import ezvcard.property.StructuredName;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JVCardExporter {

	@Autowired
	private IContactService contactService;

	@Autowired
	private IPhoneService phoneService;

	@Autowired
	private IEmailService emailService;

	@Autowired
	private IAddressService addressService;

	/**
	 * Issues one read for all contacts and then three lookups per contact, so N contacts cost 3N+1
	 * service calls; with no contacts it returns an empty list.
	 */
	public List<VCard> makeExport() {

		List<JContact> listContacts = contactService.readAll();

		List<VCard> listVCards = new ArrayList<VCard>();

		// The map builds the card and forEachOrdered appends it, so the result order matches the
		// contact order.
		listContacts.stream().map((contact) -> {
			VCard vcard = new VCard();

			StructuredName structuredName = new StructuredName();

			if (contact.getPrefix() != null && !contact.getPrefix().isEmpty()) {
				structuredName.getPrefixes().add(contact.getPrefix());
			}

			if (contact.getFirstName() != null && !contact.getFirstName().isEmpty()) {
				structuredName.setGiven(contact.getFirstName());
			}

			if (contact.getMiddleName() != null && !contact.getMiddleName().isEmpty()) {
				structuredName.getAdditionalNames().add(contact.getMiddleName());
			}

			if (contact.getLastName() != null && !contact.getLastName().isEmpty()) {
				structuredName.setFamily(contact.getLastName());
			}

			if (contact.getSuffix() != null && !contact.getSuffix().isEmpty()) {
				structuredName.getSuffixes().add(contact.getSuffix());
			}

			// The structured name is attached even when every name part was empty, which leaves an
			// empty name property.
			vcard.setStructuredName(structuredName);

			// Unlike the other fields, the formatted name is copied without a null or empty check.
			vcard.setFormattedName(contact.getFormattedName());

			if (contact.getNickname() != null && !contact.getNickname().isEmpty()) {
				vcard.setNickname(contact.getNickname());
			}

			if (contact.getCompany() != null && !contact.getCompany().isEmpty()) {
				Organization organization = new Organization();
				organization.getValues().add(contact.getCompany());
				vcard.setOrganization(organization);
			}

			if (contact.getJobTitle() != null && !contact.getJobTitle().isEmpty()) {
				vcard.addTitle(contact.getJobTitle());
			}

			// The contact code is the only link between a contact and its phone, email and address
			// rows.
			List<JPhone> listPhones = phoneService.readByContactCode(contact.getContactCode());

			listPhones.stream().filter((phone) -> !(phone.getNumber() == null || phone.getNumber().isEmpty())).forEachOrdered((phone) -> {
				try {
					// If the typed call throws for any reason, the catch adds the bare number with
					// no type instead.
					vcard.addTelephoneNumber(phone.getNumber(), TelephoneType.find(phone.getType()));
				} catch (Exception ex) {
					vcard.addTelephoneNumber(phone.getNumber());
				}
			});

			List<JEmail> listEmails = emailService.readByContactCode(contact.getContactCode());

			listEmails.stream().filter((email) -> !(email.getEmail() == null || email.getEmail().isEmpty())).forEachOrdered((email) -> {
				try {
					// The same fallback applies to emails: any exception drops the type and keeps
					// the address.
					vcard.addEmail(email.getEmail(), EmailType.find(email.getType()));
				} catch (Exception ex) {
					vcard.addEmail(email.getEmail());
				}
			});

			List<JAddress> listAddress = addressService.readByContactCode(contact.getContactCode());

			// An address is exported if at least one of its five fields has text, so a row with
			// only a postal code still becomes an address; the stored address type is not written
			// to the card.
			listAddress.forEach((address) -> {
				Address ezAddress = new Address();
				boolean validAddress = false;

				if (address.getStreetAddress() != null && !address.getStreetAddress().isEmpty()) {
					ezAddress.setStreetAddress(address.getStreetAddress());
					validAddress = true;
				}

				if (address.getLocality() != null && !address.getLocality().isEmpty()) {
					ezAddress.setLocality(address.getLocality());
					validAddress = true;
				}

				if (address.getRegion() != null && !address.getRegion().isEmpty()) {
					ezAddress.setRegion(address.getRegion());
					validAddress = true;
				}

				if (address.getCountry() != null && !address.getCountry().isEmpty()) {
					ezAddress.setCountry(address.getCountry());
					validAddress = true;
				}

				if (address.getPostalCode() != null && !address.getPostalCode().isEmpty()) {
					ezAddress.setPostalCode(address.getPostalCode());
					validAddress = true;
				}

				if (validAddress) {
					vcard.addAddress(ezAddress);
				}

			});

			return vcard;
		}).forEachOrdered((vcard) -> {
			listVCards.add(vcard);
		});

		return listVCards;
	}
}
