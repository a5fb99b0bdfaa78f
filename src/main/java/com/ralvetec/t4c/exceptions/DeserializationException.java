/*
 * Checked exception for a response that could not be parsed. Its message is a localized prefix
 * from the application's string resources, then a newline, then the caller's message. The
 * three-argument constructor passes null for the post data.
 */
package com.ralvetec.t4c.exceptions;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.T4CAdvisorApplication;

public class DeserializationException extends Exception {

	private static final long serialVersionUID = 4498905578380492647L;

	public DeserializationException(String message, String url, String jsonString) {
		this(message, url, null, jsonString);
	}

	/**
	 * The application singleton must already exist, because its resources are read inside the
	 * super call to build the message.
	 */
	public DeserializationException(String message, String url, String postData, String response) {
		super(
				T4CAdvisorApplication
						.getInstance()
						.getResources()
						.getString(R.string.deserialization_exception)
						+ "\n"
						+ message
				);
		String.format(
				"Message : %s\nUrl : %s\nData : %s\nResponse : %s",
				message,
				url,
				postData == null ? "" : postData,
				response
		);
	}
}
