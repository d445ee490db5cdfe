/*
 * Stores and reads phonebook contacts through a Spring Data repository, and records each contact's
 * tag through the distinct-tags service before create and update write the contact. Most reads go
 * straight to the repository. readByFilters builds a JPA Criteria predicate from optional
 * substring filters. readJoin runs a native SQL left join of contacts with phones and folds the
 * flat rows back into contacts, each holding its phone list. readJoin groups rows by relying on
 * the query's ordering, so the ORDER BY and the grouping loop must change together.
 */
package com.obroro.phonebook.api.services.impl;

import com.obroro.phonebook.api.entities.JContact;
import com.obroro.phonebook.api.entities.JPhone;
import com.obroro.phonebook.api.repositories.IContactRepository;
import com.obroro.phonebook.api.services.IContactService;
import com.obroro.phonebook.api.services.IDistinctTagsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * Implementação do serviço de contatos.
 */
@Service
public class JContactServiceImpl implements IContactService {

	@Autowired
	private IContactRepository contactRepository;
	
	@Autowired
	private IDistinctTagsService distinctTagsService;
	
	@PersistenceContext
    private EntityManager entityManager;
	
	@Override
	public JContact create(JContact contact) {
		registerTags(contact);
		return this.contactRepository.save(contact);
	}
	
	@Override
	public List<JContact> create(Iterable<JContact> contact) {
		// Every contact's tag is registered first, and then the whole batch is written in one
		// repository call.
		contact.forEach(this::registerTags);
		return this.contactRepository.save(contact);
	}
	
	// The tags a contact is saved with are kept once each in distinct_tags.
	private void registerTags(JContact contact) {
		// A null or empty tag is skipped, so a contact without a tag adds nothing to distinct
		// tags.
		if (contact.getTag() != null && !contact.getTag().isEmpty()) {
			distinctTagsService.create(contact.getTag());
		}
	}

	
	@Override
	public Page<JContact> readAll(Pageable pageable) {
		return this.contactRepository.findAll(pageable);
	}
	
	@Override
	public List<JContact> readAll() {
		return this.contactRepository.findAll();
	}
	
	@Override
	public JContact readByContactCode(String contactCode) {
		return this.contactRepository.findByContactCode(contactCode);
	}
	
	@Override
	public List<JContact> readByGroupId(Long groupId) {
		return this.contactRepository.findByGroupId(groupId);
	}
	
	@Override
	public int countByGroupId(Long groupId) {
		return this.contactRepository.countByGroupId(groupId);
	}
	
	@Override
	public Page<JContact> readByFilters(String firstName, String lastName, String middleName,
			String formattedName, String nickname, String jobTitle, String department, String company, String tag,
			PageRequest pageRequest) {
		
		// A null filter is ignored, and so is one shorter than 3 characters. A filter that passes
		// becomes a LIKE '%value%' condition, and all the conditions are ANDed. For example,
		// firstName "Jo" is dropped, while "Joao" gives firstName LIKE '%Joao%'.
		return this.contactRepository.findAll(new Specification<JContact>() {

			@Override
			public Predicate toPredicate(Root<JContact> root, CriteriaQuery<?> cq, CriteriaBuilder cb) {
				List<Predicate> predicates = new ArrayList<Predicate>();
				
				if (firstName != null && firstName.length() >= 3) {
					predicates.add(cb.like(root.<String> get("firstName"), "%" + firstName + "%"));
				}

				if (lastName != null && lastName.length() >= 3) {
					predicates.add(cb.like(root.<String> get("lastName"), "%" + lastName + "%"));
				}
				
				if (middleName != null && middleName.length() >= 3) {
					predicates.add(cb.like(root.<String> get("middleName"), "%" + middleName + "%"));
				}
				
				if (nickname != null && nickname.length() >= 3) {
					predicates.add(cb.like(root.<String> get("nickname"), "%" + nickname + "%"));
				}
				
				if (jobTitle != null && jobTitle.length() >= 3) {
					predicates.add(cb.like(root.<String> get("jobTitle"), "%" + jobTitle + "%"));
				}
				
				if (department != null && department.length() >= 3) {
					predicates.add(cb.like(root.<String> get("department"), "%" + department + "%"));
				}
				
				if (company != null && company.length() >= 3) {
					predicates.add(cb.like(root.<String> get("company"), "%" + company + "%"));
				}
				
				// Unlike the other filters, tag has no length minimum, so a one-letter tag already
				// narrows the results.
				if (tag != null) {
					predicates.add(cb.like(root.<String> get("tag"), "%" + tag + "%"));				
				}
				
				if (formattedName != null && formattedName.length() >= 3) {
					predicates.add(cb.like(root.<String> get("formattedName"), "%" + formattedName + "%"));
				}

				// With no conditions, cb.and over an empty array is a conjunction that is always
				// true, so every contact matches and only pageRequest limits the result.
				return cb.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		}, pageRequest);
	}

	@Override
	public List<JContact> readJoin() {
		// The order of these names sets each column's position in the SELECT list, and so its
		// index in every result row.
		String [] titlesContact = {"id", "contact_code", "first_name", "middle_name", "last_name", "suffix", "_prefix", "nickname", "formatted_name", "job_title",
				"office_location", "department", "company", "last_update", "update_user", "tag",
				"picture_path", "picture_base", "picture_mediatype", "default_number", "default_email",
				"group_id"
				};
		String [] titlesPhone = {"id", "_number", "_type", "contact_code","default_number"};
		
		String titles = "";

		// column name -> position in the result row
		Map<String, Integer> map = new HashMap<String, Integer>();

		// i keeps counting across both arrays, so the 22 contact columns take positions 0 to 21
		// and the phone columns follow. Phone columns are aliased with a p prefix because both
		// tables have id, contact_code and default_number; the map keys match the aliases, so
		// "pid" maps to 22 and "p_number" maps to 23.
		int i=0;
		for (String t: titlesContact) {
			titles += "c."+ t+",";
			map.put(t, i++);
		}
		
		for (String t: titlesPhone) {
			titles += "p."+ t+" as p"+t+",";
			map.put("p"+t, i++);
		}
		
		
		 // Removes the comma left after the last column.
		 titles = titles.substring(0, titles.length()-1);
					
					
		// One row per phone. Rows are ordered by first name, then by contact code so that a
		// contact's rows are consecutive: the loop below starts a new contact only when
		// contact_code changes between consecutive rows.
		String sql = "SELECT "+ titles + " FROM `contact` as c left join phone as p on p.contact_code = c.contact_code WHERE true order by c.first_name, c.contact_code limit 10000";
		
		 // The 10000 limit counts joined rows, not contacts, so a contact with several phones uses
		 // up several rows of it.
		 Query query = this.entityManager.createNativeQuery(sql);
		 
		 List<Object[]> result	= (List<Object[]> )query.getResultList();
		 
		 List<JContact> contactList = new ArrayList<>();
		 List<JPhone> phoneList = new ArrayList<>();
		 // The placeholder has no contact code and is never added, because first is still true.
		 // String.equalsIgnoreCase(null) returns false, so the first row always starts a new
		 // contact.
		 JContact contact = new JContact();


		 boolean first = true;
		 for (Object[] rs : result) {
			 String code = ((String)rs[map.get("contact_code")]);
		 
				 // Contact codes that differ only in letter case are treated as the same contact.
				 if (!code.equalsIgnoreCase(contact.getContactCode())) {
					 // The finished contact takes its phone list, empty when it has no phone. It is
					 // then replaced so the next contact starts with an empty list.
					 if (!first) {
						 contact.setPhones(phoneList);
						 phoneList = new ArrayList<>();
						 contactList.add(contact);
					 }
					 first =false;
					 contact = new JContact();
				 }
				 
				 // These fields are set on every row of the current contact. Each of its rows
				 // carries the same contact columns from the join, so writing them again leaves
				 // the same values.
				 contact.setContactCode((String)rs[map.get("contact_code")]);
				 contact.setCompany((String)rs[map.get("company")]);
				 contact.setDefaultEmail((String)rs[map.get("default_email")]);
				 contact.setDefaultNumber((String)rs[map.get("default_number")]);
				 contact.setDepartment((String)rs[map.get("department")]);
				 contact.setFirstName((String)rs[map.get("first_name")]);
				 contact.setFormattedName((String)rs[map.get("formatted_name")]);
				 // A native query gives a BIGINT column as BigInteger.
				 contact.setGroupId(rs[map.get("group_id")] == null ? null : ((Number)rs[map.get("group_id")]).longValue());
				 contact.setJobTitle((String)rs[map.get("job_title")]);
				 contact.setLastName((String)rs[map.get("last_name")]);
				 contact.setMiddleName((String)rs[map.get("middle_name")]);
				 contact.setNickname((String)rs[map.get("nickname")]);
				 contact.setOfficeLocation((String)rs[map.get("office_location")]);
				 contact.setPictureBase((String)rs[map.get("picture_base")]);
				 contact.setPictureMediatype((String)rs[map.get("picture_mediatype")]);
				 contact.setPicturePath((String)rs[map.get("picture_path")]);
				 contact.setPrefix((String)rs[map.get("_prefix")]);
				 contact.setSuffix((String)rs[map.get("suffix")]);
				 contact.setUpdateUser((String)rs[map.get("update_user")]);

				 contact.setTag((String)rs[map.get("tag")]);
			
			 // One phone is built per row. A contact with no phone has one row whose phone columns
			 // are all null from the left join, and it gets no phone.
			 if (rs[map.get("pid")] != null) {
				 JPhone phone = new JPhone();
				 phone.setContactCode((String)rs[map.get("pcontact_code")]);
				 phone.setDefaultNumber((Boolean)rs[map.get("pdefault_number")]);
				 phone.setNumber((String)rs[map.get("p_number")]);
				 phone.setType((String)rs[map.get("p_type")]);
				 phoneList.add(phone);
			 }
		 }
		 
		 // Closes the last group. On an empty result the loop never runs, and the list stays
		 // empty.
		 if (!first) {
			 contact.setPhones(phoneList);
			 contactList.add(contact);
		 }
		
		return contactList;
	}
	
	@Override
	public JContact readById(Long id) {
		// The repository result is returned as is, without the Optional wrapping that the email
		// and phone services use for their readById.
		return this.contactRepository.findOne(id);
	}
	
	@Override
	public String readContactCodeById(Long id) {
		return this.contactRepository.findContactCodeByContactId(id);
	}
	
	@Override
	public JContact update(JContact contact) {
		registerTags(contact);
		// saveAndFlush writes the change to the database at once, while create uses a plain save.
		return this.contactRepository.saveAndFlush(contact);
	}
	
	@Override
	public void delete(Long id) {
		this.contactRepository.delete(id);
	}
}
