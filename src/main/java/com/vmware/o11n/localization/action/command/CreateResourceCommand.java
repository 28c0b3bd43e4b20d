/*
 * Writes the text of one locale's resource element into a category and encodes it with
 * LocalizationUtil.DEFAULT_ENCODING. execute first checks whether the category already holds a
 * resource for the locale, and the mode decides what happens if it does. A new element is inserted
 * through the factory. Both paths then update the element, add it to the category's list if it is
 * absent, and save the content bytes and their size.
 */
package com.vmware.o11n.localization.action.command;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.fileattachment.MimeTypeHelper;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.util.DunesServerException;

import com.vmware.o11n.localization.util.LocalizationUtil;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Locale;

public class CreateResourceCommand extends BaseResourceCommand {

	public enum CreateMode {
		OVERWRITE, SKIP, PROMPT
	}
	
	/**
	 * PROMPT is the default, so execute fails on an existing resource unless setMode is called
	 * first.
	 */
	private CreateMode mode = CreateMode.PROMPT;
	private final ResourceElementCategory category;
	private final String resourceContent;
	private final Locale locale;
	
	public CreateResourceCommand(IVSOFactory factory, ResourceElementCategory category, String resourceContent, Locale locale) {
		super(factory);
		this.category = category;
		this.resourceContent = resourceContent;
		this.locale = locale;
	}

	public CreateMode getMode() {
		return mode;
	}

	public void setMode(CreateMode mode) {
		this.mode = mode;
	}

	public ResourceElementCategory getCategory() {
		return category;
	}

	public String getResourceContent() {
		return resourceContent;
	}

	public Locale getLocale() {
		return locale;
	}

	@Override
	public void execute() throws Exception {
		createResourceInCategory();
	}
	
	private ResourceElement createResourceInCategory() throws RemoteException, DunesServerException, UnsupportedEncodingException {
		String resourceName = LocalizationUtil.toLocaleResourceName(locale.toString());
		ResourceElement resource = null;
		
		boolean containsResource = LocalizationUtil.checkCategoryContainsResource(category, locale);
		if (containsResource) {
			// check mode
			if (mode != CreateMode.OVERWRITE) {
				// With PROMPT an IllegalStateException names the resource and the category. With
				// SKIP the method returns null and the stored content stays untouched.
				if (mode == CreateMode.PROMPT) {
					throw new IllegalStateException("Resource with name: " + resourceName + ", already exists in " + category.getFullName());
				}
				// skip
				return null;
			}
			// With OVERWRITE the existing element is reused and its content is replaced below.
			resource = LocalizationUtil.getResourceElementInCategoryForLocale(category, locale);
			
		} else {
			// create new resource
			resource = new ResourceElement(null);
			resource.setName(resourceName);
			resource.setResourceElementCategory(category);
			resource.setMimeType(MimeTypeHelper.getSharedHelper().getMimeTypeForFileExtension(LocalizationUtil.RESOURCE_FILE_TYPE));
			
			// The element returned by the factory replaces the local object, so the later updates
			// and the list entry use that instance.
			resource = factory.insertResourceElement(resource);
		}
		
		factory.updateResourceElementOnly(resource);
		// This check keeps the category's in-memory list free of a duplicate when an existing
		// element is overwritten.
		if (!category.getResourceElements().contains(resource)) {
			category.getResourceElements().add(resource);
		}

		// The content size is the encoded byte count, which can differ from the string length for
		// non-ASCII text.
		byte[] resourceContentByteArray = resourceContent.getBytes(LocalizationUtil.DEFAULT_ENCODING);
		
		resource.getResourceElementContent().setContent(resourceContentByteArray);
		resource.setContentSize(resourceContentByteArray.length);
		factory.updateResourceElementWithContent(resource, resource.getResourceElementContent());
		
		return resource;
	}
}
