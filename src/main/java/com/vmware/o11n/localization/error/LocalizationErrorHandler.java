/*
 * Declares a one-method handler that receives a resource name, a message and a callback for the
 * chosen action.
 */
package com.vmware.o11n.localization.error;

public interface LocalizationErrorHandler {

	void handleResourceExist(String resourceName, String message, LocalizationErrorActionCallback callback);
}
