/*
 * Input form for adding a phone number to a contact. It holds both the number as entered and a
 * normalized form, each required and capped at 50 characters, plus a type and the owning contact
 * code. The id is hidden from the generated API model, and the two flags are optional.
 */
package com.obroro.phonebook.api.dtos;

import io.swagger.annotations.ApiModelProperty;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

public class JNewPhoneDto {

	@ApiModelProperty(hidden = true)
	private Long id;
	
	@NotEmpty(message = "Number cannot be empty.")
	@Length(max = 50, message = "Number must be contain a maximum of {max} characters.")
	private String number;
	
	/**
	 * Required separately from number; the class derives nothing itself, so the caller supplies
	 * both forms.
	 */
	@NotEmpty(message = "Normalized Number cannot be empty.")
	@Length(max = 50, message = "Normalized Number must be contain a maximum of {max} characters.")
	private String normalizedNumber;
	
	@NotEmpty(message = "Type cannot be empty.")
	@Length(max = 50, message = "Type must be contain a maximum of {max} characters.")
	private String type;
	
	/**
	 * Up to 255 characters, the same width as the contact_code column of the phone table.
	 */
	@NotEmpty(message = "Contact code cannot be empty.")
	@Length(max = 255, message = "Contact code must be contain a maximum of {max} characters.")
	private String contactCode;
	
	/**
	 * Both flags are boxed and carry no constraint, so either may be null.
	 */
	private Boolean defaultPhone;
	
	private Boolean isRestrict;

	/** Setters and getters **/
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getNormalizedNumber() {
		return normalizedNumber;
	}

	public void setNormalizedNumber(String normalizedNumber) {
		this.normalizedNumber = normalizedNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContactCode() {
		return contactCode;
	}

	public void setContactCode(String contactCode) {
		this.contactCode = contactCode;
	}

	public Boolean getDefaultPhone() {
		return defaultPhone;
	}

	public void setDefaultPhone(Boolean defaultPhone) {
		this.defaultPhone = defaultPhone;
	}

	public Boolean getIsRestrict() {
		return isRestrict;
	}

	public void setIsRestrict(Boolean isRestrict) {
		this.isRestrict = isRestrict;
	}

	@Override
	public String toString() {
		// The text shows id, number, type, contactCode and defaultPhone; normalizedNumber and
		// isRestrict are not printed.
		return "JNewPhoneDto{" +
				"id=" + id +
				", number=" + number +
				", type=" + type +
				", contactCode=" + contactCode +
				", defaultPhone=" + defaultPhone +
				'}';
	}
}
