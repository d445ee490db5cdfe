/*
 * Holds one contact row for CSV import and export as plain String fields with getters and setters.
 * JCSVExport reads these fields by reflection, keeps those titled in the chosen format and writes
 * them in the order reflection returns them. So a field's annotation decides both whether it
 * appears in a format and what its column is called. Every annotated field must stay a String,
 * because the export casts each value to String. The round-trip test expects JCSVImport to fill
 * the same fields back from these titles.
 */
package com.obroro.phonebook.api.csv;

/**
 * One row of a contacts CSV. Each field carries the column title it has in a Google contacts export
 * and in an Outlook contacts export; an empty title means that format has no such column.
 */
public class JContactCSV {

    /**
     * The header test expects the first four columns in this declaration order: Name Prefix to
     * Family Name in Google files, and Title to Last Name in Outlook ones.
     */
    @TitleField(nameByGoogle = "Name Prefix", nameByOutlook = "Title")
    private String prefixName;

    @TitleField(nameByGoogle = "Given Name", nameByOutlook = "First Name")
    private String givenName;

    /**
     * The same field is Google's Additional Name and Outlook's Middle Name.
     */
    @TitleField(nameByGoogle = "Additional Name", nameByOutlook = "Middle Name")
    private String additionalName;

    @TitleField(nameByGoogle = "Family Name", nameByOutlook = "Last Name")
    private String lastName;

    @TitleField(nameByGoogle = "Name Suffix", nameByOutlook = "Suffix")
    private String suffixName;

    @TitleField(nameByGoogle = "Nickname", nameByOutlook = "Nickname")
    private String nickname;

    /**
     * Company and job title map only to Google's first organization; a second organization has no
     * field.
     */
    @TitleField(nameByGoogle = "Organization 1 - Name", nameByOutlook = "Company")
    private String company;

    @TitleField(nameByGoogle = "Organization 1 - Title", nameByOutlook = "Job Title")
    private String jobTitle;

    /**
     * Google pairs each phone value with a type column, while Outlook has no type columns and
     * names its phone columns by kind. Google's first phone therefore shares a field with
     * Outlook's Mobile Phone, and its type is dropped from Outlook files.
     */
    @TitleField(nameByGoogle = "Phone 1 - Type")
    private String mobilePhoneType;

    @TitleField(nameByGoogle = "Phone 1 - Value", nameByOutlook = "Mobile Phone")
    private String mobilePhone;

    @TitleField(nameByGoogle = "Phone 2 - Type")
    private String mobilePhoneType2;

    /**
     * Google's second phone and Outlook's Home Phone share this field.
     */
    @TitleField(nameByGoogle = "Phone 2 - Value", nameByOutlook = "Home Phone")
    private String mobilePhone2;

    @TitleField(nameByGoogle = "Phone 3 - Type")
    private String mobilePhoneType3;

    /**
     * Google's third phone and Outlook's Business Phone share this field.
     */
    @TitleField(nameByGoogle = "Phone 3 - Value", nameByOutlook = "Business Phone")
    private String mobilePhone3;

    /**
     * Outlook only: its empty Google title keeps this field out of Google files.
     */
    @TitleField(nameByOutlook = "Primary Phone")
    private String primaryPhone;

    /**
     * The three e-mails keep their positions in both formats, and neither format has an e-mail
     * type column here.
     */
    @TitleField(nameByGoogle = "E-mail 1 - Value", nameByOutlook = "E-mail Address")
    private String email;

    @TitleField(nameByGoogle = "E-mail 2 - Value", nameByOutlook = "E-mail 2 Address")
    private String email2;

    @TitleField(nameByGoogle = "E-mail 3 - Value", nameByOutlook = "E-mail 3 Address")
    private String email3;

    /**
     * Google only: the address type has no Outlook column.
     */
    @TitleField(nameByGoogle = "Address 1 - Type")
    private String typeAddress;

    /**
     * The single address maps to Outlook's Home columns, whatever type a Google file gives it.
     */
    @TitleField(nameByGoogle = "Address 1 - Street", nameByOutlook = "Home Street")
    private String street;

    @TitleField(nameByGoogle = "Address 1 - City", nameByOutlook = "Home City")
    private String city;

    @TitleField(nameByGoogle = "Address 1 - Region", nameByOutlook = "Home State")
    private String state;

    /**
     * Held as text, so a postal code keeps a dash or leading zeros.
     */
    @TitleField(nameByGoogle = "Address 1 - Postal Code", nameByOutlook = "Home Postal Code")
    private String postalCode;

    @TitleField(nameByGoogle = "Address 1 - Country", nameByOutlook = "Home Country")
    private String country;

    /** Setters and getters **/
    public String getPrefixName() {
        return prefixName;
    }

    public void setPrefixName(String prefixName) {
        this.prefixName = prefixName;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getAdditionalName() {
        return additionalName;
    }

    public void setAdditionalName(String additionalName) {
        this.additionalName = additionalName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSuffixName() {
        return suffixName;
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getMobilePhoneType() {
        return mobilePhoneType;
    }

    public void setMobilePhoneType(String mobilePhoneType) {
        this.mobilePhoneType = mobilePhoneType;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getMobilePhoneType2() {
        return mobilePhoneType2;
    }

    public void setMobilePhoneType2(String mobilePhoneType2) {
        this.mobilePhoneType2 = mobilePhoneType2;
    }

    public String getMobilePhone2() {
        return mobilePhone2;
    }

    public void setMobilePhone2(String mobilePhone2) {
        this.mobilePhone2 = mobilePhone2;
    }

    public String getMobilePhoneType3() {
        return mobilePhoneType3;
    }

    public void setMobilePhoneType3(String mobilePhoneType3) {
        this.mobilePhoneType3 = mobilePhoneType3;
    }

    public String getMobilePhone3() {
        return mobilePhone3;
    }

    public void setMobilePhone3(String mobilePhone3) {
        this.mobilePhone3 = mobilePhone3;
    }

    public String getPrimaryPhone() {
        return primaryPhone;
    }

    public void setPrimaryPhone(String primaryPhone) {
        this.primaryPhone = primaryPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public String getEmail3() {
        return email3;
    }

    public void setEmail3(String email3) {
        this.email3 = email3;
    }

    public String getTypeAddress() {
        return typeAddress;
    }

    public void setTypeAddress(String typeAddress) {
        this.typeAddress = typeAddress;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
