/*
 * Serves email records under one REST base path, with persistence and filtering handed to the
 * injected IEmailService. JNewEmailDto is both the request body and the reply shape. dtoToEmail
 * turns validated input into a JEmail, the service returns the stored JEmail, and emailToDto maps
 * that back. Create and update reject bean-validation errors with a 400 listing each message, and
 * delete answers 400 for an unknown id. Everything else returns 200 inside a JResponse, with the
 * filter endpoint returning the same JContactPaginationDto used by the other controllers for paged
 * results.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.dtos.JNewEmailDto;
import com.obroro.phonebook.api.entities.JEmail;
import com.obroro.phonebook.api.response.JResponse;
import com.obroro.phonebook.api.services.IEmailService;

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
@RequestMapping("/api/v1/emails")
@CrossOrigin(origins = "*")
public class JEmailController {
	
	@Autowired
	private IEmailService emailService;
	
	/**
	 * Rows per page for readByFilters, taken from the page.size property.
	 */
	@Value("${page.size}")
	private int size;
	
	private static final Logger log = LoggerFactory.getLogger(JEmailController.class);

	
	/**
	 * Create a new email
	 */
	@PostMapping
	public ResponseEntity<JResponse<JNewEmailDto>> create(@Valid @RequestBody JNewEmailDto newEmailDto, BindingResult result){
		// Logged before validation, so addresses from rejected bodies appear in the log as well.
		log.info("Creating email: {}", newEmailDto.getEmail());
		
		JResponse<JNewEmailDto> response = new JResponse<JNewEmailDto>();
		
		// Works only because BindingResult directly follows the @Valid body; every error's default
		// message goes into the reply and the service is never called.
		if(result.hasErrors()) {
			log.info("Validation erros: {}", result.getAllErrors());
			result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
			return ResponseEntity.badRequest().body(response);
		}
		// The DTO id is carried over, so on create any id in the body reaches the service as
		// given.
		JEmail email = dtoToEmail(newEmailDto);
		
		// The reply is built from what the service returns, not from the submitted entity.
		email = this.emailService.create(email);
		
		response.setData(emailToDto(email));
		return ResponseEntity.ok(response);
	}
	
	
	@GetMapping
	public ResponseEntity<JResponse<List<JNewEmailDto>>> readAll(){
		log.info("Searching all emails.");
		JResponse<List<JNewEmailDto>> response = new JResponse<>();
		
		List<JEmail> emails = this.emailService.readAll();
		
		// Mapped one by one, so no stored emails gives an empty data list rather than null.
		List<JNewEmailDto> emailsDto = emails.stream().map(email -> emailToDto(email)).collect(Collectors.toList());
		
		response.setData(emailsDto);
		return ResponseEntity.ok(response);
	}

	@PostMapping("/filter")
	public ResponseEntity<JResponse<JContactPaginationDto>> readByFilters(@RequestParam(value = "email", required = false) String email,
			@RequestParam(value = "type", required = false) String type,
			@RequestParam(value = "page", defaultValue = "0", required = true) int page) {

		log.info("Searching all filtered emails.");

		JResponse<JContactPaginationDto> response = new JResponse<>();

		// Zero-based paging: with page.size 10, page=3 covers rows 30 to 39; a negative page makes
		// PageRequest throw IllegalArgumentException.
		PageRequest pageRequest = new PageRequest(page, this.size);

		// Both filters are null when omitted; how nulls are matched is up to the service.
		JContactPaginationDto contactPaginationDto = this.emailService.readByFilters(email, type, pageRequest);

		response.setData(contactPaginationDto);

		return ResponseEntity.ok(response);
	}

	@PutMapping("/{id}")
	public ResponseEntity<JResponse<JNewEmailDto>> update(@PathVariable("id") Long id, @Valid @RequestBody JNewEmailDto newEmailDto,
			BindingResult result){
		log.info("Updating email: {}", newEmailDto.getEmail());
		
		JResponse<JNewEmailDto> response = new JResponse<>();
		
		if(result.hasErrors()) {
			log.info("Validation errors: {}", result.getAllErrors());
			result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
			return ResponseEntity.badRequest().body(response);
		}
		
		// The path id wins over any id in the body, so the record updated is always the one named
		// in the URL.
		newEmailDto.setId(id);
		
		JEmail email = dtoToEmail(newEmailDto);
		
		email = this.emailService.update(email);
		
		response.setData(emailToDto(email));
		
		return ResponseEntity.ok(response);
	}
	
	@DeleteMapping("/{id}")
	public ResponseEntity<JResponse<String>> delete(@PathVariable("id") Long id){
		log.info("Removing email by id: {}", id);
		
		JResponse<String> response = new JResponse<>();
		
		// Looked up first so an unknown id gets a 400 with a message instead of reaching the
		// service's delete.
		Optional<JEmail> email = this.emailService.readById(id);
		
		if(!email.isPresent()) {
			log.info("Invalid email id: {}", id);
			response.getErrors().add("Invalid email id: " + id);
			return ResponseEntity.badRequest().body(response);
		}
		
		this.emailService.delete(id);
		
		// A fresh JResponse is returned, so on success data is unset and errors empty.
		return ResponseEntity.ok(new JResponse<>());
	}
	
	/**
	 * Copies contact code, default flag, address, id and type one to one; emailToDto is the exact
	 * mirror, so both must change together when a field is added.
	 */
	private JEmail dtoToEmail(JNewEmailDto newEmailDto) {
	
		JEmail email = new JEmail();
		
		email.setContactCode(newEmailDto.getContactCode());
		email.setDefaultEmail(newEmailDto.getDefaultEmail());
		email.setEmail(newEmailDto.getEmail());
		email.setId(newEmailDto.getId());
		email.setType(newEmailDto.getType());
		
		return email;
	}
	
	private JNewEmailDto emailToDto(JEmail email) {
		
		JNewEmailDto newEmailDto = new JNewEmailDto();
		
		newEmailDto.setContactCode(email.getContactCode());
		newEmailDto.setDefaultEmail(email.getDefaultEmail());
		newEmailDto.setEmail(email.getEmail());
		newEmailDto.setId(email.getId());
		newEmailDto.setType(email.getType());
		
		return newEmailDto;
	}
	
	
}
