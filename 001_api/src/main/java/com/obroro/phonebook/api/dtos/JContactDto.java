/*
 * Holds a whole contact as the API sends and receives it, with its phones, emails and addresses
 * nested as lists of their own DTOs. Bean Validation checks the @Length caps on the scalar fields
 * and, through @Valid, walks into every list element, so one bad nested address fails the whole
 * contact. The lists start as empty ArrayLists, and the setters replace them by reference, so a
 * caller that hands in a list shares it with this object.
 */
package com.obroro.phonebook.api.dtos;

import io.swagger.annotations.ApiModelProperty;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * This is a contact as exchanged through the API. The phone, email and address lists are
 * validated with the contact and start empty, so a contact may be posted without them.
 */
public class JContactDto {

    /**
     * Only documentation for the Swagger model; id itself is unchecked and may be null.
     */
    @ApiModelProperty
    private Long id;

    /**
     * Unlike in JNewAddressDto, the code here may be null or empty and only its length is capped.
     * JContact's contact_code column is non-null and unique, so a code must be in place before
     * such a contact is stored.
     */
    @Length(max = 255, message = "Contact code must be contain a maximum of {max} characters.")
    private String contactCode;

    /**
     * Every name part is optional and capped at the width of the matching JContact column, 100
     * here.
     */
    @Length(max = 100, message = "First name must be contain a maximum of {max} characters.")
    private String firstName;

    @Length(max = 100, message = "Middle name must be contain a maximum of {max} characters.")
    private String middleName;

    @Length(max = 100, message = "Last name must be contain a maximum of {max} characters.")
    private String lastName;

    @Length(max = 50, message = "Suffix must be contain a maximum of {max} characters.")
    private String suffix;

    @Length(max = 50, message = "Prefix must be contain a maximum of {max} characters.")
    private String prefix;

    @Length(max = 100, message = "Nickname must be contain a maximum of {max} characters.")
    private String nickname;

    @Length(max = 255, message = "Formatted name must be contain a maximum of {max} characters.")
    private String formattedName;

    @Length(max = 100, message = "Job title must be contain a maximum of {max} characters.")
    private String jobTitle;

    @Length(max = 100, message = "Office location must be contain a maximum of {max} characters.")
    private String officeLocation;

    @Length(max = 100, message = "Department must be contain a maximum of {max} characters.")
    private String department;

    @Length(max = 100, message = "Company must be contain a maximum of {max} characters.")
    private String company;

    /**
     * No constraint: any Timestamp or null is accepted from a request.
     */
    private Timestamp lastUpdate;

    @Length(max = 255, message = "Update user must be contain a maximum of {max} characters.")
    private String updateUser;

    /**
     * Only the total length is checked, so a comma-separated tag string is limited to 255
     * characters altogether.
     */
    @Length(max = 255, message = "Tag must be contain a maximum of {max} characters.")
    private String tag;

    @Length(max = 255, message = "Picture path must be contain a maximum of {max} characters.")
    private String picturePath;

    private String pictureBase;

    /**
     * Spelled pictureMediaType here, while JContact's field is pictureMediatype with a lower-case
     * t.
     */
    @Length(max = 50, message = "Picture media type must be contain a maximum of {max} characters.")
    private String pictureMediaType;

    @Length(max = 50, message = "Default number must be contain a maximum of {max} characters.")
    private String defaultNumber;

    /**
     * Shares the 50-character cap of defaultNumber; no format is checked, only length.
     */
    @Length(max = 50, message = "Default normalized number must be contain a maximum of {max} characters.")
    private String defaultNormalizedNumber;

    /**
     * Capped at 50, the same width as JContact's default_email column.
     */
    @Length(max = 50, message = "Default email must be contain a maximum of {max} characters.")
    private String defaultEmail;

    /**
     * A bare id rather than a nested group object, and unchecked, so any Long or null passes.
     */
    private Long groupId;

    @Valid
    @NotNull(message = "Phone list cannot be null.")
    private List<JPhoneDto> phoneList = new ArrayList<>();

    /**
     * Same rule as phoneList: null fails with its message, an empty list passes, and each
     * JEmailDto is validated in turn.
     */
    @Valid
    @NotNull(message = "Email list cannot be null.")
    private List<JEmailDto> emailList = new ArrayList<>();

    /**
     * Each JAddressDto is checked against its own limits, so a 256-character street in the second
     * address fails the whole contact.
     */
    @Valid
    @NotNull(message = "Address list cannot be null.")
    private List<JAddressDto> addressList = new ArrayList<>();

    /** Setters and getters **/
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactCode() {
        return contactCode;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public void setFormattedName(String formattedName) {
        this.formattedName = formattedName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        this.officeLocation = officeLocation;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Timestamp lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPictureBase() {
        return pictureBase;
    }

    public void setPictureBase(String pictureBase) {
        this.pictureBase = pictureBase;
    }

    public String getPictureMediaType() {
        return pictureMediaType;
    }

    public void setPictureMediaType(String pictureMediaType) {
        this.pictureMediaType = pictureMediaType;
    }

    public String getDefaultNumber() {
        return defaultNumber;
    }

    public void setDefaultNumber(String defaultNumber) {
        this.defaultNumber = defaultNumber;
    }

    public String getDefaultNormalizedNumber() {
        return defaultNormalizedNumber;
    }

    public void setDefaultNormalizedNumber(String defaultNormalizedNumber) {
        this.defaultNormalizedNumber = defaultNormalizedNumber;
    }

    public String getDefaultEmail() {
        return defaultEmail;
    }

    public void setDefaultEmail(String defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public List<JPhoneDto> getPhoneList() {
        // Returns the live list, not a copy, so adding to it changes this DTO.
        return phoneList;
    }

    public void setPhoneList(List<JPhoneDto> phoneList) {
        // Stores the given reference as is; a null is kept and then fails @NotNull when the DTO is
        // validated.
        this.phoneList = phoneList;
    }

    public List<JEmailDto> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<JEmailDto> emailList) {
        this.emailList = emailList;
    }

    public List<JAddressDto> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<JAddressDto> addressList) {
        this.addressList = addressList;
    }

    @Override
    public String toString() {
        // Prints only identity, name, tag and the three lists; the lists render through each
        // element's toString, and pictureBase is left out.
        return "JContactDto{" +
                "id=" + id +
                ", contactCode=" + contactCode +
                ", formattedName=" + formattedName +
                ", tag=" + tag +
                ", phoneList=" + phoneList +
                ", emailList=" + emailList +
                ", addressList=" + addressList +
                '}';
    }
}
