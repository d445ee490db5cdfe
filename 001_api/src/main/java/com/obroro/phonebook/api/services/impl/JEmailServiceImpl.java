/*
 * Manages email records through a repository and answers an email search with a page of contacts.
 * readByFilters selects the distinct contact codes of emails that match optional substring
 * filters, and counts them. It then walks page offsets until it reaches the requested page, where
 * it loads each contact through the contact service and converts it into a DTO with the contact
 * controller. The pagination flags and counts are then derived from the total count and the page
 * number.
 */
package com.obroro.phonebook.api.services.impl;

import com.obroro.phonebook.api.controllers.JContactController;
import com.obroro.phonebook.api.dtos.JContactDto;
import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.entities.JEmail;
import com.obroro.phonebook.api.repositories.IEmailRepository;
import com.obroro.phonebook.api.services.IContactService;
import com.obroro.phonebook.api.services.IEmailService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * Implementação do serviço de emails.
 */
@Service
public class JEmailServiceImpl implements IEmailService {
	
	@Autowired
	private IEmailRepository emailRepository;
	
	@Autowired
	private IContactService contactService;
	
	@Autowired
	private JContactController contactController;
	
	@PersistenceContext
    private EntityManager entityManager;
	
	
	@Override
	public JEmail create(JEmail email) {
		return this.emailRepository.save(email);
	}
	
	@Override
	public List<JEmail> create(Iterable<JEmail> email) {
		return this.emailRepository.save(email);
	}

	@Override
	public List<JEmail> readAll() {
		return this.emailRepository.findAll();
	}
	
	@Override
	public List<JEmail> readDefault(String contactCode) {
		return this.emailRepository.findDefaultEmailByContactCode(contactCode);
	}
	
	@Override
	public Optional<JEmail> readById(Long id) {
		// findOne gives null for an unknown id, which Optional.ofNullable turns into an empty
		// Optional.
		return Optional.ofNullable(this.emailRepository.findOne(id));
	}
	
	@Override
	public JContactPaginationDto readByFilters(String email, String type, PageRequest pageRequest) {
		int pageNumber = 0;
		int pageSize = pageRequest.getPageSize();
		int totalPages = 0;
		
		JContactPaginationDto contactPaginationDto = new JContactPaginationDto();
		
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		
		CriteriaQuery<String> query = builder.createQuery(String.class);
		
		Root<JEmail> from = query.from(JEmail.class);
		
		// builder.and() with no arguments is an always-true predicate, so with no usable filter
		// every email's contact code is selected.
		Predicate predicate = builder.and();
		
		if (email != null && email.length() >= 3) {
			predicate = builder.and(predicate, builder.like(from.<String>get("email"), "%" + email + "%"));
		}
		
		if (type != null && type.length() >= 3) {
			predicate = builder.and(predicate, builder.like(from.<String>get("type"), "%" + type + "%"));
		}
		
		// Contact codes are selected distinct, so a contact with several matching emails counts
		// once.
		TypedQuery<String> typedQuery = this.entityManager.createQuery(query
	            .select(from.<String>get("contactCode"))
	            .where(predicate)
	            .distinct(true));
		
		// The count comes from running the full query once and taking the size of its list.
		int count = typedQuery.getResultList().size();
		
		// For example, count=25 and pageSize=10 run the loop for pages 0, 1 and 2, so
		// totalPages=3. Only the pass whose number equals the requested page runs the paged query
		// and loads the contacts. A page at or past totalPages never sets contacts, and count=0
		// skips the loop entirely.
		while (pageNumber*pageSize < count) {
			typedQuery.setFirstResult(pageNumber * pageSize);
	        typedQuery.setMaxResults(pageRequest.getPageSize());
	        
	        if (pageRequest.getPageNumber() == pageNumber) {
	        	List<JContactDto> contactList = new ArrayList<>();
	        	
	        	typedQuery.getResultList()
		            .forEach(string -> contactList.add(contactController
	                                .contactToDto(contactService
	                                                .readByContactCode(string))));
	        	
	        	contactPaginationDto.setContacts(contactList);
	        }
	        
			totalPages++;
			pageNumber++;
			contactPaginationDto.setTotalPages(totalPages);
		}
		
		// Page 0 is first, and also last when it is the only page.
		if(pageRequest.getPageNumber() == 0) {
			contactPaginationDto.setFirst(true);
			contactPaginationDto.setLast(totalPages <= 1);
			if(count < pageSize)
				contactPaginationDto.setNumberOfElements(count);
			else
				contactPaginationDto.setNumberOfElements(pageSize);
		}
		else if(pageRequest.getPageNumber() == totalPages-1){
			contactPaginationDto.setLast(true);
			contactPaginationDto.setNumberOfElements(count - pageRequest.getPageNumber()*pageSize);
		}
		else {
			// For example, page 1 of 3 with a page size of 10 reports 10 elements.
			contactPaginationDto.setFirst(false);
			contactPaginationDto.setLast(false);
			// A page past the last one holds no elements.
			contactPaginationDto.setNumberOfElements(pageRequest.getPageNumber() < totalPages ? pageSize : 0);
		}
		
		contactPaginationDto.setTotalElements(count);
		contactPaginationDto.setNumber(pageRequest.getPageNumber());
		contactPaginationDto.setSize(pageSize);
		contactPaginationDto.setSort(pageRequest.getSort());
		
		System.out.println(contactPaginationDto.toString());
		
		return contactPaginationDto;
	}
	
	@Override
	public List<JEmail> readByContactCode(String contactCode) {
		return this.emailRepository.findByContactCode(contactCode);
	}

	@Override
	public List<BigInteger> readIdByContactCode(String contactCode) {
		return this.emailRepository.findIdByContactCode(contactCode);
	}

	@Override
	public JEmail update(JEmail email) {
		return this.emailRepository.saveAndFlush(email);
	}

	@Override
	public void delete(Long id) {
		this.emailRepository.delete(id);
	}
}
