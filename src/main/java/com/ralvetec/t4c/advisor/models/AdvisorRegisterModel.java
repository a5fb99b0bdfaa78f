/*
 * Registration data for a new advisor: names, username, email, password, company, phone and the
 * nested country, culture, job description, language and request-data models, each bound to a JSON
 * key.
 */
package com.ralvetec.t4c.advisor.models;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

public class AdvisorRegisterModel extends BaseModel {

    @SerializedName(value = "CompanyName")
    public String companyName;
    @SerializedName(value = "CompanyWebsite")
    public String companyWebsite;
    @SerializedName(value = "Country")
    public AdvisorCountryModel country;
    @SerializedName(value = "UnitCulture")
    public AdvisorCultureModel culture;
    @SerializedName(value = "Firstname")
    public String firstName;
    @SerializedName(value = "JobDescription")
    public AdvisorJobDescriptionModel jobDescription;
    @SerializedName(value = "Language")
    public AdvisorLanguageModel language;
    @SerializedName(value = "Lastname")
    public String lastName;
    @SerializedName(value = "Password")
    public String password;
    @SerializedName(value = "PhoneNumber")
    public String phoneNumber;
    /**
     * The capitalised field name has no effect on JSON, because the annotation fixes the key as
     * RequestData.
     */
    @SerializedName(value = "RequestData")
    public AdvisorRequestDataModel RequestData;
    @SerializedName(value = "Username")
    public String username;
    @SerializedName(value = "EMail")
    public String email;

}
