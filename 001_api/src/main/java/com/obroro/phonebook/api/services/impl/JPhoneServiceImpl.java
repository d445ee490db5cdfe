/*
 * Manages phone records and resolves phone numbers to contacts. Input numbers are normalized with
 * JNormalizeNumber before any lookup. readContactNameByNumber looks up an extension when the
 * normalized number has 7 characters or fewer. For a longer number it does a reversed ending
 * match, and retries with only the last 8 characters when that finds nothing. readByFilters uses
 * the same page walk as the email service but filters on normalizedNumber and type, and returns
 * DTOs of contacts that have a matching phone.
 */
package com.obroro.phonebook.api.services.impl;

import com.obroro.phonebook.api.controllers.JContactController;
import com.obroro.phonebook.api.dtos.JContactDto;
import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.entities.JContact;
import com.obroro.phonebook.api.entities.JPhone;
import com.obroro.phonebook.api.repositories.IPhoneRepository;
import com.obroro.phonebook.api.services.IContactService;
import com.obroro.phonebook.api.services.IPhoneService;
import com.obroro.phonebook.api.utils.JNormalizeNumber;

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
 * Implementação do serviço de telefones.
 */
@Service
public class JPhoneServiceImpl implements IPhoneService {
	
	@Autowired
	private IPhoneRepository phoneRepository;
	
	@Autowired
	private IContactService contactService;
	
	@Autowired
	private JContactController contactController;
	
	@PersistenceContext
    private EntityManager entityManager;
	
	
	@Override
	public JPhone create(JPhone phone) {
		return this.phoneRepository.save(phone);
	}
	

	@Override
	public List<JPhone> create(Iterable<JPhone> phone) {
		return this.phoneRepository.save(phone);
	}
	
	@Override
	public List<JPhone> readAll() {
		return this.phoneRepository.findAll();
	}
	
	@Override
	public List<JPhone> readDefault(String contactCode) {
		return this.phoneRepository.findDefaultPhoneByContactCode(contactCode);
	}
	
	@Override
	public Optional<JPhone> readById(Long id) {
		return Optional.ofNullable(this.phoneRepository.findOne(id));
	}
	
	@Override
	public JContact readContactNameByNumber(String number) {
		String contactCode = "";
		
		number = JNormalizeNumber.getNormalizedNumber(number);
			
		// For example, a normalized "2345" is looked up as an extension, while anything of 8
		// characters or more goes to the number lookup.
		if(number.length() <= 7) {
			
			contactCode = this.phoneRepository.findContactCodeByExtension(number);
		}
		else {
			// numbers are matched reversed, by their ending
			contactCode = this.phoneRepository.findContactCodeByNumber(new StringBuilder(number).reverse().append("%").toString());
			
			// && binds tighter than ||, so the retry runs when the code is null, or when it is
			// empty and the number is longer than 8. For example, "1234567890123" is retried with
			// "67890123", which is sent as "32109876%".
			if (contactCode == null || contactCode.isEmpty() && number.length() > 8) {
				number = number.substring(number.length() - 8, number.length());
				contactCode = this.phoneRepository.findContactCodeByNumber(new StringBuilder(number).reverse().append("%").toString());
			}
		}
		
		// The code that was found, possibly null, is passed on, and the result is whatever the
		// contact service returns for it.
		return contactService.readByContactCode(contactCode);
	}
	
	@Override
	public List<String> readExtensionByNumber(String number) {
		// The number is normalized the same way as in readContactNameByNumber before the
		// repository lookup.
		number = JNormalizeNumber.getNormalizedNumber(number);
		return this.phoneRepository.findExtensionByNumber(number);
	}

	@Override
	public JContactPaginationDto readByFilters(String number, String type, PageRequest pageRequest) {
		int pageNumber = 0;
		int pageSize = pageRequest.getPageSize();
		int totalPages = 0;
		
		JContactPaginationDto contactPaginationDto = new JContactPaginationDto();
		
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		
		CriteriaQuery<String> query = builder.createQuery(String.class);
		
		Root<JPhone> from = query.from(JPhone.class);
		
		Predicate predicate = builder.and();
		
		// The 3-character minimum below is checked on the normalized value. That value is matched
		// against normalizedNumber, not the stored display number. The number is optional.
		if (number != null) {
			number = JNormalizeNumber.getNormalizedNumber(number);
		}
		
		if (number != null && number.length() >= 3) {
			predicate = builder.and(predicate, builder.like(from.<String>get("normalizedNumber"), "%" + number + "%"));
		}
		
		if (type != null && type.length() >= 3) {
			predicate = builder.and(predicate, builder.like(from.<String>get("type"), "%" + type + "%"));
		}
		
		// Contact codes are selected distinct, so a contact with several matching phones counts
		// once.
		TypedQuery<String> typedQuery = this.entityManager.createQuery(query
	            .select(from.<String>get("contactCode"))
	            .where(predicate)
	            .distinct(true));
		
		int count = typedQuery.getResultList().size();
		
		// Only the pass whose number equals the requested page loads contacts. For example,
		// count=25 and size 10 give totalPages=3.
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
		
		// Page 0 is first, and it is also last when it is the only page. With count=0, page 0
		// reports 0 elements and is marked last.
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
			contactPaginationDto.setFirst(false);
			contactPaginationDto.setLast(false);
			// A page past the last one holds no elements.
			contactPaginationDto.setNumberOfElements(pageRequest.getPageNumber() < totalPages ? pageSize : 0);
		}
		
		contactPaginationDto.setTotalElements(count);
		contactPaginationDto.setNumber(pageRequest.getPageNumber());
		contactPaginationDto.setSize(pageSize);
		contactPaginationDto.setSort(pageRequest.getSort());
		
		return contactPaginationDto;
	}
	
	@Override
	public List<JPhone> readByContactCode(String contactCode) {
		return this.phoneRepository.findByContactCode(contactCode);
	}

	@Override
	public List<BigInteger> readIdByContactCode(String contactCode) {
		return this.phoneRepository.findIdByContactCode(contactCode);
	}

	@Override
	public JPhone update(JPhone phone) {
		return this.phoneRepository.saveAndFlush(phone);
	}

	@Override
	public void delete(Long id) {
		this.phoneRepository.delete(id);
	}
}
