/*
 * Login request body, which Gson writes under the annotated keys. It holds the user name, the
 * password, the two remember flags, the nested request data and the app version under the key
 * AppVersion.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorLoginModel extends BaseModel {

    @SerializedName(value = "Password")
    public String password;
    @SerializedName(value = "RememberPassword")
    public Boolean rememberPassword;
    @SerializedName(value = "RememberUsername")
    public Boolean rememberUsername;
    @SerializedName(value = "RequestData")
    public AdvisorRequestDataModel requestData;
    @SerializedName(value = "Username")
    public String userName;
    @SerializedName(value = "AppVersion")
    public String AppVersion;

}
