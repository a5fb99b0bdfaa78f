/*
 * Checked exception whose message is a localized resource string, then a newline, then the result
 * text passed in.
 */
package eu.torvaza.exceptions;

import eu.torvaza.BaseApplication;

import unnamed.ResourceIds;

public class DeserializationException extends Exception {

	private static final long serialVersionUID = 4498905578380492647L;

	public DeserializationException(String result) {

		super(BaseApplication.getInstance().getResources().getString(ResourceIds.String.deserialization_exception) + "\n"
				+ result);
	}
}
