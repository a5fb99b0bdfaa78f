package eu.torvaza.models;

import java.io.Serializable;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;

public class BaseModel implements Serializable {
	private static final long serialVersionUID = -2101853305399991898L;

	/**
	 * Converts this serializable object to a json
	 */
	public String toJson() {
		// This is the same as toJson(false).
		return toJson(false);
	}
	
	
	public String toJson(FieldNamingStrategy nameStrategy) {
		GsonBuilder builder = new GsonBuilder().setFieldNamingStrategy(nameStrategy).disableHtmlEscaping();
		// The runtime class is passed, so a subclass is handed over as its own type.
		return builder.create().toJson(this, this.getClass());
	}
	
	public String toJson(boolean serializeNulls) {
		GsonBuilder builder;
		
		builder = new GsonBuilder();
		
		// serializeNulls() is applied only when serializeNulls is true; both paths then disable HTML escaping.
		if (serializeNulls) {
			builder = builder.serializeNulls();
		}
		
		return builder.disableHtmlEscaping().create().toJson(this, this.getClass());
	}
}
