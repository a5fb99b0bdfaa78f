/*
 * Checked exception whose message is a localized string fetched through
 * BaseApplication.getInstance() at construction.
 */
package eu.torvaza.exceptions;

import eu.torvaza.BaseApplication;

import unnamed.ResourceIds;

public class NotRespondingException extends Exception {

	private static final long serialVersionUID = -5485799651772857813L;

	public NotRespondingException() {

		super(BaseApplication.getInstance().getResources().getString(ResourceIds.String.not_responding_exception));
	}
}
