/*
 * Deletes every resource element in a workflow's resource category whose name matches
 * LocalizationUtil.LOCALE_RESOURCE_PATTERN. Each match is deleted through the factory and also
 * dropped from the category's in-memory list.
 */
package com.vmware.o11n.localization.action.command;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.workflow.Workflow;

import com.vmware.o11n.localization.util.LocalizationUtil;

import java.util.Iterator;
import java.util.regex.Matcher;

public class DeleteResourceCommand extends BaseResourceCommand {

	private final Workflow workflow;
	
	public DeleteResourceCommand(IVSOFactory factory, Workflow workflow) {
		super(factory);
		this.workflow = workflow;
	}
	
	/**
	 * Deletes resource elements in the category with <code>locale_pattern.properties</code> filename pattern.
	 */
	@Override
	public void execute() throws Exception {
		// delete all files ending with locale_pattern.properties
		ResourceElementCategory resourceElementCategory = LocalizationUtil.getResourceCategoryForWorkflow(factory, workflow);
		// A workflow with no resource category has nothing to delete.
		if (resourceElementCategory != null) {
			Iterator<ResourceElement> iterator = resourceElementCategory.getResourceElements().iterator();
			while (iterator.hasNext()) {
				ResourceElement resourceElement = iterator.next();
				Matcher matcher = LocalizationUtil.LOCALE_RESOURCE_PATTERN.matcher(resourceElement.getName());
				// find accepts a match anywhere in the name, not only a match of the whole name.
				if (matcher.find()) {
					factory.deleteResourceElement(resourceElement);
					
					// Removing through the iterator keeps the loop valid while it shrinks the list
					// it walks.
					iterator.remove();
				}
			}
		}
	}
}
