/*
 * Checked exception with no arguments; its message is a localized string read from the
 * application's resources when constructed.
 */
package eu.torvaza.exceptions;

import eu.torvaza.BaseApplication;

import unnamed.ResourceIds;

public class NoInternetConnectionException extends Exception{
	private static final long serialVersionUID = -7478200565642023443L;

	public NoInternetConnectionException() {
		
		super(BaseApplication.getInstance().getResources().getString(
				ResourceIds.String.no_internet_connection_exception));
	}
	
}
