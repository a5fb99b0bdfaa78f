/*
 * Holds a username and email together with flags telling whether each already exists, plus an
 * address identifier.
 */
package com.ralvetec.t4c.advisor.models;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

public class AdvisorUserNameEmailValidationModel extends BaseModel {

    private static final long serialVersionUID = -8165804271370415063L;
    @SerializedName(value = "AddressIdentifier")
    public String addressIdentifier;
    @SerializedName(value = "Email")
    public String email;
    /**
     * A boxed Boolean, so it is null when the key is absent rather than false.
     */
    @SerializedName(value = "isEmailExist")
    public Boolean isEmailExist;
    @SerializedName(value = "isUsernameExist")
    public Boolean isUsernameExist;
    @SerializedName(value = "Username")
    public String username;

}
