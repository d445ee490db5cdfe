/*
 * Manages phone numbers over REST under one base path, with storage, filtering and number lookups
 * handed to the injected IPhoneService. On create and update, a validated JNewPhoneDto is turned
 * into a JPhone by dtoToNewPhone. Both the complete and the normalized form of the number are
 * derived there from the single number the client sent. The stored entity returned by the service
 * goes back out through phoneToDto. Two lookup endpoints take a raw number: one returns the owning
 * contact mapped by contactToDto, the other returns a bare list of strings without the JResponse
 * wrapper. Validation errors and unknown ids in delete give 400 replies, and everything else gives
 * 200.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.dtos.JContactDto;
import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.dtos.JNewPhoneDto;
import com.obroro.phonebook.api.entities.JContact;
import com.obroro.phonebook.api.entities.JPhone;
import com.obroro.phonebook.api.response.JResponse;
import com.obroro.phonebook.api.services.IPhoneService;
import com.obroro.phonebook.api.utils.JNormalizeNumber;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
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

@RestController
@RequestMapping("/api/v1/phones")
@CrossOrigin(origins = "*")
public class JPhoneController {
	
	@Autowired
	private IPhoneService phoneService;
	
	/**
	 * Rows per page for readByFilters, taken from the page.size property.
	 */
	@Value("${page.size}")
	private int size;
	
	private static final Logger log = LoggerFactory.getLogger(JPhoneController.class);
	
	
	/**
	 * Create a new phone
	 */
	@PostMapping
	public ResponseEntity<JResponse<JNewPhoneDto>> create(@Valid @RequestBody JNewPhoneDto newPhoneDto, BindingResult result){
		// Logged before validation, so numbers from rejected bodies are logged as well.
		log.info("Creating phone: {}", newPhoneDto.getNumber());
		
		JResponse<JNewPhoneDto> response = new JResponse<JNewPhoneDto>();
		
		// Spring reports errors here only because BindingResult directly follows the @Valid body;
		// the messages go into the reply and the service is skipped.
		if(result.hasErrors()) {
			log.info("Validation erros: {}", result.getAllErrors());
			result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
			return ResponseEntity.badRequest().body(response);
		}
		// Number normalization happens during this mapping, before the service sees the phone.
		JPhone phone = dtoToNewPhone(newPhoneDto);
		
		// The reply is rebuilt from the entity the service returns, so both stored number forms
		// are echoed back.
		phone = this.phoneService.create(phone);
		response.setData(phoneToDto(phone));
		return ResponseEntity.ok(response);
	}
	
	
	@GetMapping
	public ResponseEntity<JResponse<List<JNewPhoneDto>>> readAll(){
		log.info("Searching all phones.");
		JResponse<List<JNewPhoneDto>> response = new JResponse<>();
		
		List<JPhone> phones = this.phoneService.readAll();
		
		// Each phone is mapped individually; no phones yields an empty data list, not null.
		List<JNewPhoneDto> newPhoneDto = phones.stream().map(phone -> phoneToDto(phone)).collect(Collectors.toList());
		
		response.setData(newPhoneDto);
		return ResponseEntity.ok(response);
	}

	@PostMapping("/filter")
	public ResponseEntity<JResponse<JContactPaginationDto>> readByFilters(@RequestParam(value = "number", required = false) String number,
			@RequestParam(value = "type", required = false) String type,
			@RequestParam(value = "page", defaultValue = "0", required = true) int page) {

		log.info("Searching all filtered phones.");

		JResponse<JContactPaginationDto> response = new JResponse<>();

		// Zero-based paging: with page.size 25, page=1 covers rows 25 to 49; a negative page makes
		// PageRequest throw IllegalArgumentException.
		PageRequest pageRequest = new PageRequest(page, this.size);

		// Either filter is null when its parameter is omitted; how nulls match is decided by the
		// service.
		JContactPaginationDto contactPaginationDto = this.phoneService.readByFilters(number, type, pageRequest);
		
		System.out.println(contactPaginationDto.toString());

		response.setData(contactPaginationDto);

		return ResponseEntity.ok(response);
	}
	
	/**
	 * Passes the raw number straight to the service, with no normalization in this controller, and
	 * wraps the matching contact's full details in a JResponse.
	 */
	@PostMapping("/name")
	public ResponseEntity<JResponse<JContactDto>> readContactByNumber(@RequestParam("number") String number){

		log.info("Searching Contact's first and last name");
		
		JResponse<JContactDto> response = new JResponse<>();
		
		response.setData(contactToDto(this.phoneService.readContactNameByNumber(number)));
		
		return ResponseEntity.ok(response);
	}
	
	/**
	 * Unlike the other handlers, the list is returned bare rather than inside a JResponse, so
	 * clients receive a plain JSON array.
	 */
	@PostMapping("/extension")
	public ResponseEntity<List<String>> readExtensionByNumber(@RequestParam("number") String number){
		log.info("Searching Contact if extension equal");
		return ResponseEntity.ok(this.phoneService.readExtensionByNumber(number));
	}


	@PutMapping("/{id}")
	public ResponseEntity<JResponse<JNewPhoneDto>> update(@PathVariable("id") Long id, @Valid @RequestBody JNewPhoneDto newPhoneDto,
			BindingResult result){
		log.info("Updating phone: {}", newPhoneDto.getNumber());
		
		JResponse<JNewPhoneDto> response = new JResponse<>();
		
		if(result.hasErrors()) {
			log.info("Validation errors: {}", result.getAllErrors());
			result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
			return ResponseEntity.badRequest().body(response);
		}
		
		// The path id overrides any id in the body, so the phone updated is always the one named
		// in the URL.
		newPhoneDto.setId(id);
		
		JPhone phone = dtoToNewPhone(newPhoneDto);
		
		phone = this.phoneService.update(phone);
		
		response.setData(phoneToDto(phone));
		
		return ResponseEntity.ok(response);
	}
	
	@DeleteMapping("/{id}")
	public ResponseEntity<JResponse<String>> delete(@PathVariable("id") Long id){
		log.info("Removing phone by id: {}", id);
		
		JResponse<String> response = new JResponse<>();
		
		// Checked first so an unknown id yields a 400 with a message before delete is reached.
		Optional<JPhone> phone = this.phoneService.readById(id);
		
		if(!phone.isPresent()) {
			log.info("Invalid phone id: {}", id);
			response.getErrors().add("Invalid phone id: " + id);
			return ResponseEntity.badRequest().body(response);
		}
		
		this.phoneService.delete(id);
		
		// A fresh JResponse is returned, leaving data unset and errors empty.
		return ResponseEntity.ok(new JResponse<>());
	}
	
	/**
	 * Both stored forms come from the one number the client sent, getCompleteNumber for number and
	 * getNormalizedNumber for normalizedNumber, so any normalizedNumber in the body is ignored.
	 */
	private JPhone dtoToNewPhone(JNewPhoneDto newPhoneDto) {
		
		JPhone phone = new JPhone();
		
		phone.setContactCode(newPhoneDto.getContactCode());
		// Names differ across the mapping: the DTO's defaultPhone fills the entity's
		// defaultNumber, and phoneToDto reverses this.
		phone.setDefaultNumber(newPhoneDto.getDefaultPhone());
		phone.setId(newPhoneDto.getId());
		phone.setNumber(JNormalizeNumber.getCompleteNumber(newPhoneDto.getNumber()));
		phone.setNormalizedNumber(JNormalizeNumber.getNormalizedNumber(newPhoneDto.getNumber()));
		phone.setType(newPhoneDto.getType());
		phone.setIsRestrict(newPhoneDto.getIsRestrict());
		return phone;
	}
	
	/**
	 * Copies the stored normalized number back too, so clients see both forms; keep it in step
	 * with dtoToNewPhone when fields change.
	 */
	private JNewPhoneDto phoneToDto(JPhone phone) {
		
		JNewPhoneDto newPhoneDto = new JNewPhoneDto();
		
		newPhoneDto.setContactCode(phone.getContactCode());
		newPhoneDto.setDefaultPhone(phone.getDefaultNumber());
		newPhoneDto.setId(phone.getId());
		newPhoneDto.setNumber(phone.getNumber());
		newPhoneDto.setNormalizedNumber(phone.getNormalizedNumber());
		newPhoneDto.setType(phone.getType());
		newPhoneDto.setIsRestrict(phone.getIsRestrict());
		
		return newPhoneDto;
	}
	
	/**
	 * Public, but used here only by readContactByNumber; copies every contact field one to one
	 * into a new JContactDto, including picture data and the default email and numbers.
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
		// Getter and setter spell the media type differently (Mediatype versus MediaType); both
		// refer to the same value.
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
}
