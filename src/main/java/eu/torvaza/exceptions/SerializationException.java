/*
 * Checked exception whose message is a localized string fetched through
 * BaseApplication.getInstance() at construction.
 */
package eu.torvaza.exceptions;

import eu.torvaza.BaseApplication;

import unnamed.ResourceIds;

public class SerializationException extends Exception {

	private static final long serialVersionUID = 2061768329785767739L;

	public SerializationException() {

		super(BaseApplication.getInstance().getResources().getString(ResourceIds.String.serialization_exception));
	}
}
