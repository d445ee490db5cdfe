/*
 * Exposes REST endpoints under /api/v1/distinct-tags that read, list, filter and delete tag
 * records through the injected service. Each handler turns the service's entities into DTOs with
 * distinctTagsToDto, which upper-cases the tag name. The result is wrapped in a JResponse and
 * returned with HTTP 200. The one exception is delete, which answers 400 with an error message
 * when the id does not exist.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.dtos.JDistinctTagsDto;
import com.obroro.phonebook.api.entities.JDistinctTags;
import com.obroro.phonebook.api.response.JResponse;
import com.obroro.phonebook.api.services.IDistinctTagsService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

//marks class as a controller which has handler methods
@RestController
@RequestMapping("/api/v1/distinct-tags")
//accepts crossorigin requests from all the origins
@CrossOrigin(origins = "*")
public class JDistinctTagsController {

	@Autowired
	private IDistinctTagsService distinctTagsService;

	@Value("${page.size}")
	private int size;

	private static final Logger log = LoggerFactory.getLogger(JDistinctTagsController.class);

	/**
	 * The id arrives as a request parameter on a POST, not as a path segment, so callers send it
	 * as a query or form field.
	 */
	@PostMapping(value = "/read")
	public ResponseEntity<JResponse<JDistinctTagsDto>> readById(@RequestParam("id") 
	final Long id) {
		log.info("Searching distinct tags by id.");
		JResponse<JDistinctTagsDto> response = new JResponse<>();
		Optional<JDistinctTags> distinctTags = distinctTagsService.readById(id);

		// An unknown id is not treated as an error here: the caller still gets 200, with data set
		// to null.
		if (distinctTags.isPresent()) {
			JDistinctTagsDto distinctTagsDto = this.distinctTagsToDto(distinctTags.get());
			response.setData(distinctTagsDto);
		} else {
			response.setData(null);
		}
		return ResponseEntity.ok(response);
	}

	@GetMapping
	public ResponseEntity<JResponse<List<JDistinctTagsDto>>> readAll() {
		log.info("Searching all distinct tags.");
		JResponse<List<JDistinctTagsDto>> response = new JResponse<>();
		List<JDistinctTags> distinctTagss = distinctTagsService.readAll();
		// Every entity goes through the same DTO conversion, so names come back upper-cased; an
		// empty service result yields an empty list with status 200.
		List<JDistinctTagsDto> distinctTagsDto = distinctTagss.stream() //
				.map(distinctTags -> this.distinctTagsToDto(distinctTags)) //
				.collect(Collectors.toList());

		response.setData(distinctTagsDto);
		return ResponseEntity.ok(response);
	}

	@PostMapping("/filter")
	public ResponseEntity<JResponse<List<JDistinctTagsDto>>> readByTagName(
			@RequestParam(value = "tagName", required = true) final String tagName) {
		log.info("Searching all filtered distinct tagss.");
		JResponse<List<JDistinctTagsDto>> response = new JResponse<>();

		// The matching rule for tagName is decided entirely by the service; this handler only
		// converts and wraps whatever list comes back.
		List<JDistinctTags> distinctTagss = distinctTagsService.readByTagName(tagName);
		List<JDistinctTagsDto> distinctTagsDto = distinctTagss.stream() //
				.map(distinctTags -> this.distinctTagsToDto(distinctTags)) //
				.collect(Collectors.toList());

		response.setData(distinctTagsDto);
		return ResponseEntity.ok(response);
	}

	@DeleteMapping(value = "/{id}")
	public ResponseEntity<JResponse<String>> delete(@PathVariable("id") final Long id) {
		log.info("Removing distinct tags by id: {}", id);
		JResponse<String> response = new JResponse<>();

		// Existence is checked first so an unknown id gives a 400 with a readable message in the
		// errors list instead of reaching the service's delete.
		Optional<JDistinctTags> distinctTags = distinctTagsService.readById(id);
		if (!distinctTags.isPresent()) {
			log.info("Invalid distinct tags id: {}", id);
			response.getErrors().add("Invalid distinct tags id: " + id);
			return ResponseEntity.badRequest().body(response);
		}

		distinctTagsService.delete(id);
		// On success a fresh, empty JResponse is returned, so no deleted data is echoed back.
		return ResponseEntity.ok(new JResponse<String>());
	}
	

	private JDistinctTagsDto distinctTagsToDto(JDistinctTags distinctTags) {
		JDistinctTagsDto distinctTagsDto = new JDistinctTagsDto();
		distinctTagsDto.setId(distinctTags.getId());
		// The tag name is upper-cased with the default locale, so a stored "work" is returned as
		// "WORK".
		distinctTagsDto.setTagName(distinctTags.getTagName().toUpperCase());
		return distinctTagsDto;
	}
	

}
