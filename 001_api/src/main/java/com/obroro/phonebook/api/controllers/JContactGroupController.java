/*
 * Exposes contact groups over REST under one base path, where each handler logs the call, wraps
 * its result in a JResponse and hands storage and querying to the injected IContactGroupService.
 * An incoming JContactGroupDto is checked by bean validation, then turned into a JContactGroup by
 * dtoToContactGroup. The service's returned entity is mapped back through contactGroupToDto, so
 * callers never see the entity type. The only shared state is the service and the page size, both
 * set by Spring at startup and only read afterwards. Validation failures, and unknown ids in
 * delete, become 400 replies whose errors list carries the messages; every other outcome is a 200.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.dtos.JContactGroupDto;
import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.entities.JContactGroup;
import com.obroro.phonebook.api.response.JResponse;
import com.obroro.phonebook.api.services.IContactGroupService;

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
@RequestMapping("/api/v1/contact-groups")
@CrossOrigin(origins = "*")
public class JContactGroupController {

	/**
	 * Injected by Spring; every handler delegates to it, so the controller keeps no data of its
	 * own.
	 */
	@Autowired
	private IContactGroupService contactGroupService;
	
	/**
	 * Rows per page for readByFilters, taken from the page.size property.
	 */
	@Value("${page.size}")
	private int size;
	
	private static final Logger log = LoggerFactory.getLogger(JContactGroupController.class);

	
	/**
	 * Create a new contact Group
	 */
	@PostMapping
	public ResponseEntity<JResponse<JContactGroupDto>> create(@Valid @RequestBody JContactGroupDto contactGroupDto, BindingResult result){
		// Logged before validation runs, so the name from a rejected body is logged too.
		log.info("Creating contact group: {}", contactGroupDto.getGroupName());
		
		JResponse<JContactGroupDto> response = new JResponse<>();
		
		// Spring only hands errors here instead of throwing because BindingResult directly follows
		// the @Valid body; each error's default message is copied into the reply and nothing
		// reaches the service.
		if(result.hasErrors()) {
			log.info("Validation erros: {}", result.getAllErrors());
			result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
			return ResponseEntity.badRequest().body(response);
		}
		
		// The DTO's id is copied as well, so any id the client supplied travels to the service
		// unchanged.
		JContactGroup contactGroup = dtoToContactGroup(contactGroupDto);
		
		// The reply is built from the entity the service returns, not from the submitted object.
		contactGroup = this.contactGroupService.create(contactGroup);
		
		response.setData(contactGroupToDto(contactGroup));
		
		return ResponseEntity.ok(response);
	}
	
	/**
	 * Read one contact group by id.
	 */
	@PostMapping("/read")
	public ResponseEntity<JResponse<JContactGroupDto>> readById(@RequestParam("id") Long id){

		log.info("Searching contact group by id.");
		
		JResponse<JContactGroupDto> response = new JResponse<>();
		
		Optional<JContactGroup> contactGroup = this.contactGroupService.readById(id);
		
		// An unknown id is not treated as an error: the reply is still 200, with data set
		// explicitly to null.
		if(contactGroup.isPresent()) {
			
			JContactGroupDto contactGroupDto = contactGroupToDto(contactGroup.get());
			
			response.setData(contactGroupDto);
			
		}else {
			response.setData(null);
		}
		
		return ResponseEntity.ok(response);
	}
	
	@GetMapping
	public ResponseEntity<JResponse<List<JContactGroupDto>>> readAll(){

		log.info("Searching all contact groups.");
		
		JResponse<List<JContactGroupDto>> response = new JResponse<>();
		
		List<JContactGroup> contactGroups = this.contactGroupService.readAll();
		
		// Each group is mapped one at a time, so an empty result gives an empty data list rather
		// than null.
		List<JContactGroupDto> contactGroupDto = contactGroups.stream().map(contactGroup -> contactGroupToDto(contactGroup))
				.collect(Collectors.toList());
		
		response.setData(contactGroupDto);

		return ResponseEntity.ok(response);
	}
	
	@PostMapping("/filter")
	public ResponseEntity<JResponse<JContactPaginationDto>> readByFilters(@RequestParam(value = "groupName", required = false) String groupName,
			@RequestParam(value = "groupTag", required = false) String groupTag,
			@RequestParam(value = "page", defaultValue = "0", required = true) int page) {

		log.info("Searching all filtered contact groups.");

		JResponse<JContactPaginationDto> response = new JResponse<>();

		// Pages are zero-based: with page.size 20, page=2 asks for rows 40 to 59. PageRequest
		// throws IllegalArgumentException for a negative page or a size below one.
		PageRequest pageRequest = new PageRequest(page, this.size);

		// Either filter is null when its parameter is omitted; how null filters match is left to
		// the service.
		JContactPaginationDto contactPaginationDto = this.contactGroupService.readByFilters(groupName, groupTag, pageRequest);

		response.setData(contactPaginationDto);

		return ResponseEntity.ok(response);
	}

	@PutMapping("/{id}")
	public ResponseEntity<JResponse<JContactGroupDto>> update(@PathVariable("id") Long id, @Valid @RequestBody JContactGroupDto contactGroupDTO,
			BindingResult result){
		log.info("Updating contact group: {}", contactGroupDTO.getGroupName());
		
		JResponse<JContactGroupDto> response = new JResponse<>();
		
		if(result.hasErrors()) {
			log.info("Validation errors: {}", result.getAllErrors());
			result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
			return ResponseEntity.badRequest().body(response);
		}
		
		// The path id overrides any id in the body, so a body carrying id 7 sent to /5 updates
		// group 5.
		contactGroupDTO.setId(id);
		
		JContactGroup contactGroup = dtoToContactGroup(contactGroupDTO);
		
		contactGroup = this.contactGroupService.update(contactGroup);
		
		response.setData(contactGroupToDto(contactGroup));
		
		return ResponseEntity.ok(response);
	}
	
	@DeleteMapping("/{id}")
	public ResponseEntity<JResponse<String>> delete(@PathVariable("id") Long id){
		log.info("Removing contact group by id: {}", id);
		
		JResponse<String> response = new JResponse<>();
		
		// Existence is checked first so an unknown id yields a 400 with a message before delete is
		// ever called.
		Optional<JContactGroup> contactGroup = this.contactGroupService.readById(id);
		
		if(!contactGroup.isPresent()) {
			log.info("Invalid contact group id: {}", id);
			response.getErrors().add("Invalid contact group id: " + id);
			return ResponseEntity.badRequest().body(response);
		}
		
		this.contactGroupService.delete(id);
		
		// Success returns a fresh JResponse, so data stays unset and the errors list is empty.
		return ResponseEntity.ok(new JResponse<>());
	}
	
	/**
	 * Copies id, name and tag field by field; contactGroupToDto below is its mirror, so a field
	 * added to one mapping must be added to the other.
	 */
	private JContactGroup dtoToContactGroup(JContactGroupDto contactGroupDto) {
		
		JContactGroup contactGroup = new JContactGroup();
		
		contactGroup.setId(contactGroupDto.getId());
		contactGroup.setGroupName(contactGroupDto.getGroupName());
		contactGroup.setTag(contactGroupDto.getTag());
		
		return contactGroup;
	}
	
	private JContactGroupDto contactGroupToDto(JContactGroup contactGroup) {
		
		JContactGroupDto contactGroupDto = new JContactGroupDto();
		
		contactGroupDto.setId(contactGroup.getId());
		contactGroupDto.setGroupName(contactGroup.getGroupName());
		contactGroupDto.setTag(contactGroup.getTag());
		
		return contactGroupDto;
	}
}
