/*
 * Exposes contacts over REST and keeps each contact's phones, emails and addresses in step with
 * it. Requests arrive as JContactDto objects and are checked by bean validation. The private
 * converters then map them to entities, and the four services store those entities. A contact and
 * its children share no object link: each child mapped here carries the contact's contact code,
 * which is generated on creation, so reads, updates and deletes fetch the children by that code.
 * Each handler wraps its result or its error messages in a JResponse and answers 400 for
 * validation failures or unknown contacts.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.dtos.JAddressDto;
import com.obroro.phonebook.api.dtos.JContactDto;
import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.dtos.JEmailDto;
import com.obroro.phonebook.api.dtos.JPhoneDto;
import com.obroro.phonebook.api.entities.JAddress;
import com.obroro.phonebook.api.entities.JContact;
import com.obroro.phonebook.api.entities.JEmail;
import com.obroro.phonebook.api.entities.JPhone;
import com.obroro.phonebook.api.response.JResponse;
import com.obroro.phonebook.api.services.IAddressService;
import com.obroro.phonebook.api.services.IContactService;
import com.obroro.phonebook.api.services.IEmailService;
import com.obroro.phonebook.api.services.IPhoneService;
import com.obroro.phonebook.api.utils.JCreateContactCode;
import com.obroro.phonebook.api.utils.JNormalizeNumber;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Accepts cross-origin requests from any origin, and all handlers sit under the versioned contacts
 * path.
 */
@RestController
@RequestMapping("/api/v1/contacts")
@CrossOrigin(origins = "*")
public class JContactController {

	@Autowired
	private IContactService contactService;

	@Autowired
	private IPhoneService phoneService;

	@Autowired
	private IEmailService emailService;

	@Autowired
	private IAddressService addressService;

	@Autowired
	private Validator validator;

	/**
	 * Page size for both listing endpoints, read from the page.size property; readByFilters also
	 * reports this value back as the page size.
	 */
	@Value("${page.size}")
	private int size;

	private static final Logger log = LoggerFactory.getLogger(JContactController.class);

	/**
	 * Saves a new Contact.
	 * 
	 * @param contactDto
	 * @param result
	 * @return ResponseEntity<JResponse<JContactDto>>
	 */
	@PostMapping
	public ResponseEntity<JResponse<JContactDto>> create(@Valid @RequestBody JContactDto contactDto, BindingResult result) {

	    // Logs before validation, so the first name is read even from a request that is then
	    // rejected.
	    log.info("Creating contact: {}", contactDto.getFirstName());

	    JResponse<JContactDto> response = new JResponse<>();

	    // On a validation failure nothing is stored; the default message of each error goes into
	    // the response's error list and the status is 400.
	    if (result.hasErrors()) {

	        log.info("Validation erros: {}", result.getAllErrors());
	        result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
	        return ResponseEntity.badRequest().body(response);
	    }

	    // The mapping also picks the default phone number and default email from the child lists,
	    // so those lists must be present before this call.
	    JContact contact = dtoToContact(contactDto);

	    // The code is generated before any child is built, because each phone, email and address
	    // stores it as its link to this contact.
	    String contactCode = JCreateContactCode.generateString();
	    Timestamp timestamp = new Timestamp(System.currentTimeMillis());

	    contact.setContactCode(contactCode);
	    contact.setLastUpdate(timestamp);
		// Derived from the mapped entity, so the request's nickname or name fields decide it; see
		// getFormattedName.
		contact.setFormattedName(getFormattedName(contact));
	    // The contact is stored before its children, and the returned entity replaces the local
	    // one so the response is built from what the service returned.
	    contact = contactService.create(contact);

	    List<JPhoneDto> phoneDtos = contactDto.getPhoneList();
	    List<JEmailDto> emailDtos = contactDto.getEmailList();
	    List<JAddressDto> addressDtos = contactDto.getAddressList();

	    // Children are stored with one call each, in request order; the lists are iterated without
	    // null checks, so the DTO must carry them, even when empty.
	    phoneDtos.stream().map((phoneDto) -> dtoToPhone(phoneDto, contactCode)).forEachOrdered((phone) -> {
	        phoneService.create(phone);
	    });

	    emailDtos.stream().map((emailDto) -> dtoToEmail(emailDto, contactCode)).forEachOrdered((email) -> {
	        emailService.create(email);
	    });

	    addressDtos.stream().map((addressDto) -> dtoToAddress(addressDto, contactCode)).forEachOrdered((address) -> {
	        addressService.create(address);
	    });

	    // contactToDto leaves the phone, email and address lists unset, so the response carries
	    // only the contact's own fields and defaults.
	    response.setData(contactToDto(contact));

	    return ResponseEntity.ok(response);

	}

	/**
	 * Bulk create: validates every contact first and stores nothing if any fails, then hands
	 * contacts and children to the services' list overloads in batches.
	 */
	@PostMapping(value = "/creates")
	public ResponseEntity<JResponse<List<JContactDto>>> creates(@Valid @RequestBody List<JContactDto> contactDtoList, BindingResult result) {

	    JResponse<List<JContactDto>> response = new JResponse<>();

	    // @Valid on the list does not reach its elements, so each contact is validated here.
	    contactDtoList.forEach(contactDto -> validator.validate(contactDto).forEach(violation -> result.reject("invalid", violation.getMessage())));
	    // Each violation was added as a global error whose message becomes its default message
	    // here; one bad contact rejects the whole list with 400.
	    if (result.hasErrors()) {
	        log.info("Validation erros: {}", result.getAllErrors());
	        result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
	        return ResponseEntity.badRequest().body(response);
	    }
	    
	    // Pending entities for the current batch, gathered here and passed to the services
	    // together.
	    List<JContact> contacts = new ArrayList<>();
	    List<JPhone> phones = new ArrayList<>();
	    List<JEmail> emails = new ArrayList<>();
	    List<JAddress> addresses = new ArrayList<>();
	    // Counts contacts in the current batch; the check below compares its value before the
	    // increment.
	    int i = 0;

	    for (JContactDto contactDto : contactDtoList) {

	    	JContact contact = dtoToContact(contactDto);

		    String contactCode = JCreateContactCode.generateString();
		    Timestamp timestamp = new Timestamp(System.currentTimeMillis());

		    contact.setContactCode(contactCode);
		    contact.setLastUpdate(timestamp);
			contact.setFormattedName(getFormattedName(contact));
		    
		    contacts.add(contact);
		    
		    // Persist in batches to keep the pending lists small
		    if(i++ == 100) {
		    	contactService.create(contacts);
			    phoneService.create(phones);
			    emailService.create(emails);
			    addressService.create(addresses);
			    
			    // Fresh lists rather than clear(), so the lists just passed to the services are
			    // not emptied afterwards by this method.
			    contacts = new ArrayList<>();
			    phones = new ArrayList<>();
			    emails = new ArrayList<>();
			    addresses = new ArrayList<>();
			    i = 0;
		    }    
		    // Like the single create, these lists are read without null checks.
		    List<JPhoneDto> phoneDtos = contactDto.getPhoneList();
		    List<JEmailDto> emailDtos = contactDto.getEmailList();
		    List<JAddressDto> addressDtos = contactDto.getAddressList();

		    // Children take the contact code generated above, which links them to the contact
		    // without needing its database id.
		    for (JPhoneDto phoneDto : phoneDtos) {
		    	JPhone phone = dtoToPhone(phoneDto, contactCode);
		    	phones.add(phone);
		    }

		    for (JEmailDto emailDto : emailDtos) {
		    	JEmail email = dtoToEmail(emailDto, contactCode);
		    	emails.add(email);
		    }

		    for (JAddressDto addressDto : addressDtos) {
		    	JAddress address = dtoToAddress(addressDto, contactCode);
		    	addresses.add(address);
		    }
	    }
	    
    	// Stores the last partial batch; with 101 contacts or fewer this is the only store, and an
    	// empty request list sends empty lists to all four services.
    	contactService.create(contacts);
	    phoneService.create(phones);
	    emailService.create(emails);
	    addressService.create(addresses);
	    
	    // Echoes the submitted DTOs; the generated contact codes, timestamps and formatted names
	    // were set only on the entities and are not copied back into them.
	    response.setData(contactDtoList);

	    return ResponseEntity.ok(response);

	}

    @GetMapping
    public ResponseEntity<JResponse<JContactPaginationDto>> readAll(@RequestParam(value = "page", defaultValue = "0") int page) {

        log.info("Searching all contacts.");

        JResponse<JContactPaginationDto> response = new JResponse<>();

        // page is zero-based and defaults to 0; the size comes from configuration, not from the
        // request.
        PageRequest pageRequest = new PageRequest(page, size);

        Page<JContact> contacts = contactService.readAll(pageRequest);
        
        
    	// Copies the page metadata field by field so clients get paging info alongside the mapped
    	// contacts.
    	JContactPaginationDto contactPaginationDto = new JContactPaginationDto();
    	contactPaginationDto.setFirst(contacts.isFirst());
    	contactPaginationDto.setLast(contacts.isLast());
    	contactPaginationDto.setNumber(contacts.getNumber());
    	contactPaginationDto.setNumberOfElements(contacts.getNumberOfElements());
    	contactPaginationDto.setSize(contacts.getSize());
    	contactPaginationDto.setSort(contacts.getSort());
    	contactPaginationDto.setTotalElements(contacts.getTotalElements());
    	contactPaginationDto.setTotalPages(contacts.getTotalPages());
    	
        List<JContactDto> contactList = new ArrayList<>();
        
        // Mapped with contactToDto, so list entries carry no phone, email or address lists.
        contacts.getContent().forEach(contact -> contactList.add(contactToDto(contact)));
        contactPaginationDto.setContacts(contactList);

        response.setData(contactPaginationDto);
        
        return ResponseEntity.ok(response);

    }

    @PostMapping(value = "/read")
    public ResponseEntity<JResponse<JContactDto>> readByIdOrContactCode(
            @RequestParam(value = "id", required = false) Long id,
            @RequestParam(value = "contactCode", required = false) String contactCode) {

        log.info("Searching contact by id or contact code.");

        JResponse<JContactDto> response = new JResponse<>();

        JContact contact = new JContact();

        // The id takes precedence when both are sent; with neither, an empty contact is used and
        // its null contact code is passed to the child lookups. An id or code of no stored contact
        // is answered with 400.
        if (id != null) {
            contact = contactService.readById(id);
        } else if (contactCode != null) {
            contact = contactService.readByContactCode(contactCode);
        }

        // The message names the id if one was given, otherwise the contact code.
        if (contact == null) {
            response.getErrors().add(id != null ? "Invalid contact id: " + id : "Invalid contact code: " + contactCode);
            return ResponseEntity.badRequest().body(response);
        }

        // Children are looked up by contact code, not by the contact's id.
        List<JPhone> phoneList = phoneService.readByContactCode(contact.getContactCode());

        List<JEmail> emailsList = emailService.readByContactCode(contact.getContactCode());

        List<JAddress> addressList = addressService.readByContactCode(contact.getContactCode());

        // contactInfoToDto turns null child lists into empty ones, so the response always carries
        // the three lists.
        JContactDto contactDto = contactInfoToDto(contact, phoneList, emailsList, addressList);

        response.setData(contactDto);

        return ResponseEntity.ok(response);

    }

    @PostMapping(value = "/filter")
    public ResponseEntity<JResponse<JContactPaginationDto>> readByFilters(
            @RequestParam(value = "firstName", required = false) String firstName,
            @RequestParam(value = "lastName", required = false) String lastName,
            @RequestParam(value = "middleName", required = false) String middleName,
            @RequestParam(value = "formattedName", required = false) String formattedName,
            @RequestParam(value = "jobTitle", required = false) String jobTitle,
            @RequestParam(value = "nickname", required = false) String nickname,
            @RequestParam(value = "department", required = false) String department,
            @RequestParam(value = "company", required = false) String company,
            @RequestParam(value = "tag", required = false) String tag,
            @RequestParam(value = "page", defaultValue = "0", required = true) int page) {

        log.info("Searching all contacts.");

        JResponse<JContactPaginationDto> response = new JResponse<>();

        // Same zero-based page and configured size as readAll.
        PageRequest pageRequest = new PageRequest(page, size);

        // Every filter is optional and is passed as null when absent; how nulls are matched is up
        // to the service.
        Page<JContact> contacts = contactService.readByFilters(firstName, lastName, middleName, formattedName, nickname, jobTitle, department, company, tag, pageRequest);

        List<JContactDto> contactDto = contacts.getContent().stream().map(contact -> {

            return contactToDto(contact);
        }).collect(Collectors.toList());

    	// Only total pages, total elements, size and page number are filled here; first, last,
    	// number of elements and sort keep the DTO's defaults, and size is the configured value
    	// rather than the page's.
    	JContactPaginationDto contactPaginationDto = new JContactPaginationDto();
    	contactPaginationDto.setTotalPages(contacts.getTotalPages());
    	contactPaginationDto.setTotalElements(contacts.getTotalElements());
    	contactPaginationDto.setSize(this.size);
    	contactPaginationDto.setNumber(contacts.getNumber());
        contactPaginationDto.setContacts(contactDto);
        
        response.setData(contactPaginationDto);

        return ResponseEntity.ok(response);

    }

    /**
     * Replaces a contact and reconciles its children with the stored ones: sent children with a
     * known id are updated, the others are created, and stored children that were not sent are
     * deleted.
     */
    @PutMapping(value = "/{id}")
    public ResponseEntity<JResponse<JContactDto>> update(@PathVariable("id") Long id, @Valid @RequestBody JContactDto contactDto, BindingResult result) {

        log.info("Updating contact: {}", contactDto.getFirstName());

        JResponse<JContactDto> response = new JResponse<>();

        if (result.hasErrors()) {
            log.info("Validation errors: {}", result.getAllErrors());
            result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
            return ResponseEntity.badRequest().body(response);
        }

        // The contact code is taken from storage, so any code in the request body is overwritten.
        String contactCode = contactService.readContactCodeById(id);

        contactDto.setContactCode(contactCode);
        // The path id overrides any id in the body, so the update targets the contact named in the
        // URL.
        contactDto.setId(id);

        JContact contact = dtoToContact(contactDto);

        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        contact.setLastUpdate(timestamp);
		// The formatted name is rebuilt from the new field values on each update.
		contact.setFormattedName(getFormattedName(contact));
        contact = contactService.update(contact);

        // Read before any child is written, so the maps below hold only ids that existed before
        // this request.
        List<JPhone> oldPhones = phoneService.readByContactCode(contactCode);
        
        List<JEmail> oldEmails = emailService.readByContactCode(contactCode);
        
        List<JAddress> oldAddresses = addressService.readByContactCode(contactCode);

        // true marks entries that were not sent back and must be deleted
        Map<Long, Boolean> phoneMap = new HashMap<>();
        Map<Long, Boolean> emailMap = new HashMap<>();
        Map<Long, Boolean> addressMap = new HashMap<>();

        oldPhones.forEach((phone) -> {
            phoneMap.put(phone.getId(), true);
        });
        oldEmails.forEach((email) -> {
            emailMap.put(email.getId(), true);
        });
        oldAddresses.forEach((address) -> {
            addressMap.put(address.getId(), true);
        });

        List<JPhoneDto> phoneDtos = contactDto.getPhoneList();
        List<JEmailDto> emailDtos = contactDto.getEmailList();
        List<JAddressDto> addressDtos = contactDto.getAddressList();

        phoneDtos.stream().map((phoneDto) -> dtoToPhone(phoneDto, contactCode)).forEachOrdered((phone) -> {
            // Example: stored phones 5 and 7; the request sends one phone with id 5 and one with
            // no id. Phone 5 is updated and marked false, the other is created, and 7 stays true
            // and is deleted below. An id that belongs to no stored phone of this contact is
            // cleared and the entry is created as new.
            if (phone.getId() != null && phoneMap.containsKey(phone.getId())) {
                phoneService.update(phone);
                phoneMap.put(phone.getId(), false);
            } else {
                phone.setId(null);
                phoneService.create(phone);
            }
        });

        emailDtos.stream().map((emailDto) -> dtoToEmail(emailDto, contactCode)).forEachOrdered((email) -> {
            // Same reconciliation as for phones, keyed by the stored email ids.
            if (email.getId() != null && emailMap.containsKey(email.getId())) {
                emailService.update(email);
                emailMap.put(email.getId(), false);
            } else {
                email.setId(null);
                emailService.create(email);
            }
        });

        addressDtos.stream().map((addressDto) -> dtoToAddress(addressDto, contactCode)).forEachOrdered((address) -> {
            // Same reconciliation again, keyed by the stored address ids.
            if (address.getId() != null && addressMap.containsKey(address.getId())) {
                addressService.update(address);
                addressMap.put(address.getId(), false);
            } else {
                address.setId(null);
                addressService.create(address);
            }
        });

        // Deletion runs after all updates and creates, over the ids still marked true.
        phoneMap.keySet().stream().filter((key) -> (phoneMap.get(key))).forEachOrdered((key) -> {
            phoneService.delete(key);
        });

        emailMap.keySet().stream().filter((key) -> (emailMap.get(key))).forEachOrdered((key) -> {
            emailService.delete(key);
        });

        addressMap.keySet().stream().filter((key) -> (addressMap.get(key))).forEachOrdered((key) -> {
            addressService.delete(key);
        });
        
        // Re-read after the changes so the response shows the stored children, including those
        // just created.
        List<JPhone> phoneList = phoneService.readByContactCode(contactCode);

        List<JEmail> emailsList = emailService.readByContactCode(contactCode);

        List<JAddress> addressList = addressService.readByContactCode(contactCode);

        response.setData(contactInfoToDto(contact, phoneList, emailsList, addressList));

        return ResponseEntity.ok(response);

    }

    @DeleteMapping(value = "/{id}")
    public ResponseEntity<JResponse<String>> delete(@PathVariable("id") Long id) {

        log.info("Removing contact by id: {}", id);

        JResponse<String> response = new JResponse<>();

        // The contact is read first to reject unknown ids with 400 and to get the contact code its
        // children are stored under.
        JContact contact = contactService.readById(id);

        if (contact == null) {

            log.info("Invalid contact id: {}", id);

            response.getErrors().add("Invalid contact id: " + id);

            return ResponseEntity.badRequest().body(response);

        }

        String contactCode = contact.getContactCode();

        List<JPhone> phones = phoneService.readByContactCode(contactCode);
        List<JEmail> emails = emailService.readByContactCode(contactCode);
        List<JAddress> addresses = addressService.readByContactCode(contactCode);

        // Children are removed one at a time before the contact itself, since they are found only
        // through its contact code.
        phones.forEach((phone) -> {
            phoneService.delete(phone.getId());
        });

        emails.forEach((email) -> {
            emailService.delete(email.getId());
        });

        addresses.forEach((address) -> {
            addressService.delete(address.getId());
        });

        contactService.delete(id);
        
        // Success answers with a fresh JResponse that has no data set.
        return ResponseEntity.ok(new JResponse<>());
        
    }
	  
	  /**
	   * Copies request fields onto a new entity, including the id and contact code; create then
	   * sets a new code, while update fills the DTO's code from storage before calling this.
	   */
	  private JContact dtoToContact(JContactDto contactDto) {
		  JContact contact = new JContact();
		  contact.setCompany(contactDto.getCompany());
		  contact.setDepartment(contactDto.getDepartment());
		  contact.setFirstName(contactDto.getFirstName());
		  contact.setId(contactDto.getId());
		  contact.setJobTitle(contactDto.getJobTitle());
		  contact.setLastName(contactDto.getLastName());
		  contact.setMiddleName(contactDto.getMiddleName());
		  contact.setOfficeLocation(contactDto.getOfficeLocation());
		  contact.setPictureBase(contactDto.getPictureBase());
		  contact.setPictureMediatype(contactDto.getPictureMediaType());
		  contact.setPicturePath(contactDto.getPicturePath());
		  contact.setTag(contactDto.getTag());
		  contact.setPrefix(contactDto.getPrefix());
		  contact.setNickname(contactDto.getNickname());
		  contact.setUpdateUser(contactDto.getUpdateUser());
		  contact.setSuffix(contactDto.getSuffix());
		  contact.setContactCode(contactDto.getContactCode());
		  // Null flags count as not default. If several phones are flagged, each overwrites the
		  // one before, so the last in list order wins; with none flagged the default number stays
		  // unset.
		  contactDto.getPhoneList().stream().filter((jPhoneDto) -> (Boolean.TRUE.equals(jPhoneDto.getDefaultPhone()))).forEachOrdered((jPhoneDto) -> {
			  contact.setDefaultNumber(JNormalizeNumber.getCompleteNumber(jPhoneDto.getNumber()));
			  contact.setDefaultNormalizedNumber(JNormalizeNumber.getNormalizedNumber(jPhoneDto.getNumber()));
			});
		  // Same rule for the default email: the last flagged entry wins, and with none it stays
		  // unset.
		  contactDto.getEmailList().stream().filter((jEmailDto) -> (Boolean.TRUE.equals(jEmailDto.getDefaultEmail()))).forEachOrdered((jEmailDto) -> {
			  contact.setDefaultEmail(jEmailDto.getEmail());
			});
		  contact.setGroupId(contactDto.getGroupId());
		  return contact;
	}
	  
    /**
     * Maps only the contact's own fields and leaves the child lists unset; used where contacts are
     * listed or just created.
     */
    public JContactDto contactToDto(JContact contact) {
    	JContactDto contactDto = new JContactDto();
    	contactDto.setId(contact.getId());
    	contactDto.setCompany(contact.getCompany());
    	contactDto.setContactCode(contact.getContactCode());
    	contactDto.setDepartment(contact.getDepartment());
    	contactDto.setFirstName(contact.getFirstName());
    	contactDto.setJobTitle(contact.getJobTitle());
    	contactDto.setLastName(contact.getLastName());
    	contactDto.setLastUpdate(contact.getLastUpdate());
    	contactDto.setMiddleName(contact.getMiddleName());
    	contactDto.setOfficeLocation(contact.getOfficeLocation());
    	contactDto.setPictureBase(contact.getPictureBase());
    	contactDto.setPictureMediaType(contact.getPictureMediatype());
    	contactDto.setPicturePath(contact.getPicturePath());
    	contactDto.setTag(contact.getTag());
    	contactDto.setPrefix(contact.getPrefix());
    	contactDto.setNickname(contact.getNickname());
    	contactDto.setUpdateUser(contact.getUpdateUser());
    	contactDto.setSuffix(contact.getSuffix());
    	contactDto.setDefaultEmail(contact.getDefaultEmail());
    	contactDto.setDefaultNumber(contact.getDefaultNumber());
    	contactDto.setDefaultNormalizedNumber(contact.getDefaultNormalizedNumber());
    	contactDto.setFormattedName(contact.getFormattedName());
    	contactDto.setGroupId(contact.getGroupId());
    	return contactDto;
    }
    
    /**
     * Like contactToDto, but it also fills the three child lists and maps a null list to an empty
     * one.
     */
    public JContactDto contactInfoToDto(JContact contact, List<JPhone> phoneList, List<JEmail> emailList, List<JAddress> addressList){
    	List<JPhoneDto> phoneDtos = new ArrayList<>();
    	List<JEmailDto> emailDtos = new ArrayList<>();
    	List<JAddressDto> addressDtos = new ArrayList<>();
    	if(phoneList != null)
    		phoneList.forEach(phone -> phoneDtos.add(phoneToDto(phone)));
    	if(emailList != null)
    		emailList.forEach(email -> emailDtos.add(emailToDto(email)));
    	if(addressList != null)
    		addressList.forEach(address -> addressDtos.add(addressToDto(address)));
    	
    	JContactDto contactDto = new JContactDto();
    	contactDto.setId(contact.getId());
    	contactDto.setCompany(contact.getCompany());
    	contactDto.setContactCode(contact.getContactCode());
    	contactDto.setDepartment(contact.getDepartment());
    	contactDto.setFirstName(contact.getFirstName());
    	contactDto.setJobTitle(contact.getJobTitle());
    	contactDto.setLastName(contact.getLastName());
    	contactDto.setLastUpdate(contact.getLastUpdate());
    	contactDto.setMiddleName(contact.getMiddleName());
    	contactDto.setOfficeLocation(contact.getOfficeLocation());
    	contactDto.setPictureBase(contact.getPictureBase());
    	contactDto.setPictureMediaType(contact.getPictureMediatype());
    	contactDto.setPicturePath(contact.getPicturePath());
    	contactDto.setTag(contact.getTag());
    	contactDto.setPrefix(contact.getPrefix());
    	contactDto.setNickname(contact.getNickname());
    	contactDto.setUpdateUser(contact.getUpdateUser());
       	contactDto.setSuffix(contact.getSuffix());
    	contactDto.setAddressList(addressDtos);
    	contactDto.setEmailList(emailDtos);
    	contactDto.setPhoneList(phoneDtos);
    	contactDto.setDefaultEmail(contact.getDefaultEmail());
    	contactDto.setDefaultNumber(contact.getDefaultNumber());
    	contactDto.setDefaultNormalizedNumber(contact.getDefaultNormalizedNumber());
    	contactDto.setFormattedName(contact.getFormattedName());
    	contactDto.setGroupId(contact.getGroupId());
    	
    	return contactDto;
    }
    
    /**
     * The stored number and its normalized form are both derived from the raw request number by
     * JNormalizeNumber. The contact code comes from the argument, not the DTO, and links the phone
     * to its contact.
     */
    private JPhone dtoToPhone(JPhoneDto phoneDto, String contactCode) {
        JPhone phone = new JPhone();
        phone.setDefaultNumber(phoneDto.getDefaultPhone());
        phone.setId(phoneDto.getId());
        phone.setNumber(JNormalizeNumber.getCompleteNumber(phoneDto.getNumber()));
        phone.setNormalizedNumber(JNormalizeNumber.getNormalizedNumber(phoneDto.getNumber()));
        phone.setType(phoneDto.getType());
        phone.setContactCode(contactCode);
        phone.setIsRestrict(phoneDto.getIsRestrict());
        return phone;
    }

    /**
     * Reverse of dtoToPhone without the contact code, which responses carry on the contact
     * instead.
     */
    private JPhoneDto phoneToDto(JPhone phone) {
        JPhoneDto phoneDto = new JPhoneDto();
        phoneDto.setDefaultPhone(phone.getDefaultNumber());
        phoneDto.setId(phone.getId());
        phoneDto.setNumber(phone.getNumber());
        phoneDto.setNormalizedNumber(phone.getNormalizedNumber());
        phoneDto.setType(phone.getType());
        phoneDto.setIsRestrict(phone.getIsRestrict());
        return phoneDto;
    }

    /**
     * Copies the email fields and stamps the contact code passed in, as dtoToPhone does.
     */
    private JEmail dtoToEmail(JEmailDto emailDto, String contactCode) {
        JEmail email = new JEmail();
        email.setDefaultEmail(emailDto.getDefaultEmail());
        email.setEmail(emailDto.getEmail());
        email.setId(emailDto.getId());
        email.setType(emailDto.getType());
        email.setContactCode(contactCode);
        return email;
    }

    /**
     * Reverse of dtoToEmail without the contact code.
     */
    private JEmailDto emailToDto(JEmail email) {
        JEmailDto emailDto = new JEmailDto();
        emailDto.setDefaultEmail(email.getDefaultEmail());
        emailDto.setEmail(email.getEmail());
        emailDto.setId(email.getId());
        emailDto.setType(email.getType());
        return emailDto;
    }

    /**
     * Copies the address fields and stamps the contact code passed in.
     */
    private JAddress dtoToAddress(JAddressDto addressDto, String contactCode) {
        JAddress address = new JAddress();
        address.setLocality(addressDto.getLocality());
        address.setContactCode(contactCode);
        address.setCountry(addressDto.getCountry());
        address.setDefaultAddress(addressDto.getDefaultAddress());
        address.setId(addressDto.getId());
        address.setPostalCode(addressDto.getPostalCode());
        address.setRegion(addressDto.getRegion());
        address.setStreetAddress(addressDto.getStreetAddress());
        address.setType(addressDto.getType());
        return address;
    }

    /**
     * Reverse of dtoToAddress without the contact code.
     */
    private JAddressDto addressToDto(JAddress address) {
        JAddressDto addressDto = new JAddressDto();
        addressDto.setLocality(address.getLocality());
        addressDto.setCountry(address.getCountry());
        addressDto.setId(address.getId());
        addressDto.setDefaultAddress(address.getDefaultAddress());
        addressDto.setPostalCode(address.getPostalCode());
        addressDto.setRegion(address.getRegion());
        addressDto.setStreetAddress(address.getStreetAddress());
        addressDto.setType(address.getType());
        return addressDto;
    }
    
    // Nickname wins; otherwise prefix, names and suffix joined by spaces
    private String getFormattedName(JContact contact) {
    	// Example: a nickname of "  " counts as empty, so prefix "Dr", first name "Ann", last name
    	// "Lee" and no suffix give "Dr Ann Lee ", trimmed to "Dr Ann Lee". Values are appended
    	// untrimmed, and with every field empty the result is an empty string.
    	StringBuilder builder = new StringBuilder();
    	if(contact.getNickname() != null && !contact.getNickname().trim().isEmpty()) {
    		builder.append(contact.getNickname());
    	}else{
    		if(contact.getPrefix()!= null && !contact.getPrefix().trim().isEmpty())
    			builder.append(contact.getPrefix()).append(" ");
    		if(contact.getFirstName()!= null && !contact.getFirstName().trim().isEmpty())
    			builder.append(contact.getFirstName()).append(" ");
    		if(contact.getMiddleName()!= null && !contact.getMiddleName().trim().isEmpty())
    			builder.append(contact.getMiddleName()).append(" ");
    		if(contact.getLastName()!= null && !contact.getLastName().trim().isEmpty())
    			builder.append(contact.getLastName()).append(" ");
    		if(contact.getSuffix()!= null && !contact.getSuffix().trim().isEmpty())
    			builder.append(contact.getSuffix());
    	}
    	return builder.toString().trim();
    }
}
