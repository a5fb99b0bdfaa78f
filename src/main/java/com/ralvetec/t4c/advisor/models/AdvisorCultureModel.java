/*
 * Culture entry read from JSON with an id, name and code. The id and name satisfy IdentifiedItem,
 * while getCode is an extra accessor for the code.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import unnamed.IdentifiedItem;
import com.google.gson.annotations.SerializedName;

public class AdvisorCultureModel extends BaseModel implements IdentifiedItem {
	private static final long serialVersionUID = 1072781634278575021L;

	@SerializedName(value = "Code")
	public String code;
	public String getCode() {
		return code;
	}

    @SerializedName(value = "Id")
    public Integer id;
    @Override
    public Integer getId() {
        return id;
    }

	@SerializedName(value = "Name")
	public String name;
	@Override
	public String getName() {
		return name;
	}
}
