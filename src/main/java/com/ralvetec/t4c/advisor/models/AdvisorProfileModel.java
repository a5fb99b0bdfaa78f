/*
 * Holds an advisor's profile: identity, contact details, company, picture name and extension, and
 * nested country, culture, job description, language and request-data models. Each field is bound
 * to a JSON key through its SerializedName annotation.
 */
package com.ralvetec.t4c.advisor.models;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

public class AdvisorProfileModel extends BaseModel {

    private static final long serialVersionUID = -2211143809942251911L;
    /**
     * The JSON key is AdvisorId while the field is userId. Only the annotation decides the key, so
     * the field can be renamed without changing the wire format.
     */
    @SerializedName(value = "AdvisorId")
    public Integer userId;
    @SerializedName(value = "CompanyName")
    public String companyName;
    @SerializedName(value = "CompanyWebsite")
    public String companyWebsite;
    @SerializedName(value = "Country")
    public AdvisorCountryModel country;
    @SerializedName(value = "UnitCulture")
    public AdvisorCultureModel culture;
    @SerializedName(value = "EMail")
    public String email;
    @SerializedName(value = "Fullname")
    public String fullName;
    @SerializedName(value = "JobDescription")
    public AdvisorJobDescriptionModel jobDescription;
    @SerializedName(value = "Language")
    public AdvisorLanguageModel language;
    @SerializedName(value = "NumberOfLelyFarms")
    public Integer numberOfLelyFarms;
    @SerializedName(value = "Password")
    public String password;
    @SerializedName(value = "PhoneNumber")
    public String phoneNumber;
    @SerializedName(value = "PictureName")
    public String pictureName;
    /**
     * Gson matches the key exactly as written, so this field binds only to "PictureExtention".
     */
    @SerializedName(value = "PictureExtention")
    public String pictureextention;
    /**
     * Nests the same request-data model that visits and registration carry.
     */
    @SerializedName(value = "RequestData")
    public AdvisorRequestDataModel requestData;
    @SerializedName(value = "UniqueCode")
    public String uniqueCode;

}
