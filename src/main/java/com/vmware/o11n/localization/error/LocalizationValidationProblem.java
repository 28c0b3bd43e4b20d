/*
 * Holds one validation finding as four strings and compares by all four, so whole lists of
 * problems can be checked with equals, as the tests do.
 */
package com.vmware.o11n.localization.error;

import java.util.Objects;

/**
 * One difference found between a workflow and its resource bundle for a locale.
 */
public class LocalizationValidationProblem {

	private final String type;
	private final String message;
	private final String workflowName;
	private final String locale;

	public LocalizationValidationProblem(String type, String message, String workflowName, String locale) {
		this.type = type;
		this.message = message;
		this.workflowName = workflowName;
		this.locale = locale;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LocalizationValidationProblem)) {
			return false;
		}
		LocalizationValidationProblem other = (LocalizationValidationProblem) obj;
		return Objects.equals(type, other.type) && Objects.equals(message, other.message)
				&& Objects.equals(workflowName, other.workflowName) && Objects.equals(locale, other.locale);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, message, workflowName, locale);
	}

	@Override
	public String toString() {
		// Prints, for example, "type: message [Deploy, de_DE]"; a null field prints as null.
		return type + ": " + message + " [" + workflowName + ", " + locale + "]";
	}
}
