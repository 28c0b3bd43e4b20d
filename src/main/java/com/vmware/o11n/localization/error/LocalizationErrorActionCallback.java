/*
 * Declares the callback's choices: skip or replace, for one item or for all.
 */
package com.vmware.o11n.localization.error;

public interface LocalizationErrorActionCallback {

	void skip();

	void skipAll();
	
	void replace();
	
	void replaceAll();
}
