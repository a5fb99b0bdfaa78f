package eu.torvaza.models;

import java.io.Serializable;

import unnamed.wb;
import unnamed.wf;

public class BaseModel implements Serializable {
	private static final long serialVersionUID = -2101853305399991898L;

	/**
	 * Converts this serializable object to a json
	 */
	public String toJson() {
		// This is the same as toJson(false).
		return toJson(false);
	}
	
	
	public String toJson(wb nameStrategy) {
		wf builder = new wf().a(nameStrategy).b();
		// The runtime class is passed, so a subclass is handed over as its own type.
		return builder.c().a(this, this.getClass());
	}
	
	public String toJson(boolean serializeNulls) {
		wf builder;
		
		builder = new wf();
		
		// a() is applied only when serializeNulls is true; both paths then run b() and c().
		if (serializeNulls) {
			builder = builder.a();
		}
		
		return builder.b().c().a(this, this.getClass());
	}
}
