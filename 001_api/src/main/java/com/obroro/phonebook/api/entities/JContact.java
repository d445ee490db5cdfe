/*
 * Maps one row of the contact table to a JPA entity, with each field bound to a named column and
 * most text capped at the width that JContactDto validates. The numeric id comes from the
 * provider, while contact_code is a separate unique, non-null key. Group membership is a plain
 * groupId number and phones sit in a transient list, so JPA neither loads nor saves a group or
 * phones through this class.
 */
package com.obroro.phonebook.api.entities;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Column names here are used verbatim in the native SQL of IContactRepository and in
 * JContactServiceImpl.readJoin. Phones, emails and addresses point to a contact by contact_code.
 */
@Entity
@Table(name = "contact")
public class JContact implements Serializable {

    /**
     * AUTO lets the JPA provider pick the id generation strategy; id is the primary key, and
     * contactCode is the separate key that related rows use.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * unique = true makes a second contact with the same code fail at the database when the schema
     * is generated from this mapping; nullable = false means a code must be set before saving.
     */
    @Column(name = "contact_code", unique = true, nullable = false, length = 255)
    private String contactCode;

    /**
     * Every name part is nullable; in this table only id and contact_code are required.
     */
    @Column(name = "first_name", length = 100)
    private String firstName;

    @Column(name = "middle_name", length = 100)
    private String middleName;

    @Column(name = "last_name", length = 100)
    private String lastName;

    @Column(name = "suffix", length = 50)
    private String suffix;

    /**
     * The column is _prefix, so native SQL must say _prefix while JPQL says prefix.
     */
    @Column(name = "_prefix", length = 50)
    private String prefix;

    @Column(name = "nickname", length = 100)
    private String nickname;

    /**
     * formatted_name is 255 wide, while each separate name part is 100.
     */
    @Column(name = "formatted_name", length = 255)
    private String formattedName;

    @Column(name = "job_title", length = 100)
    private String jobTitle;

    @Column(name = "office_location", length = 100)
    private String officeLocation;

    @Column(name = "department", length = 100)
    private String department;

    @Column(name = "company", length = 100)
    private String company;

    /**
     * A plain Timestamp column; nothing in this class sets it, so it holds whatever value the
     * caller put there.
     */
    @Column(name = "last_update")
    private Timestamp lastUpdate;

    /**
     * update_user is 255 characters wide; nothing here fills it in.
     */
    @Column(name = "update_user", length = 255)
    private String updateUser;

    /**
     * Comma-separated tags, each also kept once in distinct_tags.
     */
    @Column(name = "tag", length = 255)
    private String tag;

    @Column(name = "picture_path", length = 255)
    private String picturePath;

    @Lob
    @Column(name = "picture_base")
    private String pictureBase;

    /**
     * The field name uses a lower-case t (pictureMediatype), unlike JContactDto's
     * pictureMediaType; the column is picture_mediatype.
     */
    @Column(name = "picture_mediatype", length = 50)
    private String pictureMediatype;

    @Column(name = "default_number", length = 50)
    private String defaultNumber;

    /**
     * Stored next to defaultNumber with the same 50-character width; this class does not derive
     * one from the other.
     */
    @Column(name = "default_normalized_number", length = 50)
    private String defaultNormalizedNumber;

    /**
     * Only 50 characters wide, narrower than most text columns here.
     */
    @Column(name = "default_email", length = 50)
    private String defaultEmail;

    @Column(name = "group_id")
    private Long groupId;

    /**
     * Not a column: readJoin fills it from the phone table.
     */
    @Transient
    private List<JPhone> phones;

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

    public String getPictureMediatype() {
        return pictureMediatype;
    }

    public void setPictureMediatype(String pictureMediatype) {
        this.pictureMediatype = pictureMediatype;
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

    public List<JPhone> getPhones() {
        // Stays null until setPhones is called; JPA never fills it.
        return phones;
    }

    public void setPhones(List<JPhone> phones) {
        this.phones = phones;
    }

    @Override
    public String toString() {
        // Prints identity, name, tag and groupId only; pictureBase and phones are left out.
        return "JContact{" +
                "id=" + id +
                ", contactCode=" + contactCode +
                ", formattedName=" + formattedName +
                ", tag=" + tag +
                ", groupId=" + groupId +
                '}';
    }
}
