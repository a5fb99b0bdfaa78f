/*
 * Pairs a description with a bitmap and an optional layout resource id.
 */
package com.ralvetec.t4c.advisor.models;

import android.graphics.Bitmap;

import eu.torvaza.models.BaseModel;

public class RewardPageDetailModel extends BaseModel {

	private static final long serialVersionUID = -4350096190021135224L;
	public Bitmap image;
	public String description;
	/**
	 * Stays 0 when the two-argument constructor is used; only the three-argument form sets it.
	 */
	public int layoutResourceID = 0;
	public RewardPageDetailModel(String description, Bitmap image) {
		super();
		this.image = image;
		this.description = description;
	}
	
	public RewardPageDetailModel(String description, Bitmap image,int layoutResourceID) {
		super();
		this.image = image;
		this.description = description;
		this.layoutResourceID = layoutResourceID;
	}
}
