/*
 * Carries an existing phone number of a contact across the API, with its id shown in the generated
 * API model. It has no contact code, and its fields only have maximum lengths.
 */
package com.obroro.phonebook.api.dtos;

import io.swagger.annotations.ApiModelProperty;

import org.hibernate.validator.constraints.Length;

public class JPhoneDto {

	@ApiModelProperty
	private Long id;
	
	/**
	 * Only Length applies here, so null or empty values pass validation, while a 51-character
	 * value fails.
	 */
	@Length(max = 50, message = "Number must be contain a maximum of {max} characters.")
	private String number;
	
	@Length(max = 50, message = "Normalized Number must be contain a maximum of {max} characters.")
	private String normalizedNumber;
	
	@Length(max = 50, message = "Type must be contain a maximum of {max} characters.")
	private String type;
	
	/**
	 * Boxed flags stay null when omitted.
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
		// Unlike the new-phone form's text, isRestrict is printed here, but normalizedNumber is
		// not.
		return "JPhoneDto{" +
				"id=" + id +
				", number=" + number +
				", type=" + type +
				", defaultPhone=" + defaultPhone +
				", isRestrict=" + isRestrict +
				'}';
	}
}
