/*
 * Builds localization bundles for workflows and writes them through queued CreateResourceCommand
 * objects. addAndPrepareCommands concatenates the workflow's presentation, parameter, attribute
 * and input-item texts into one string and queues one command per requested locale. execute then
 * runs the queue in order, applying a mode that is shared across commands. When a command throws
 * IllegalStateException and an error handler is set, the handler receives the locale, the category
 * name and a callback that can rerun the command with SKIP or OVERWRITE, and can also make that
 * choice the mode for the commands that follow.
 */
package com.vmware.o11n.localization.action;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.presentation.ParameterPresentation;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowItem;
import ch.dunes.model.workflow.WorkflowItemInput;
import ch.dunes.util.DunesServerException;

import com.vmware.o11n.localization.action.command.BaseResourceCommand;
import com.vmware.o11n.localization.action.command.CreateResourceCommand;
import com.vmware.o11n.localization.error.LocalizationErrorActionCallback;
import com.vmware.o11n.localization.error.LocalizationErrorHandler;
import com.vmware.o11n.localization.util.LocalizationUtil;
import com.vmware.o11n.localization.util.PresentationToResourceUtil;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateResourcesAction extends BaseResourceCommand {

	private static Logger log = LoggerFactory.getLogger(CreateResourcesAction.class);

	/**
	 * Starts as PROMPT and is changed only by skipAll or replaceAll; execute copies it onto each
	 * command just before running it.
	 */
	private CreateResourceCommand.CreateMode mode = CreateResourceCommand.CreateMode.PROMPT;
	/**
	 * A LinkedList keeps commands in the order they were added. Entries are never removed, so
	 * calling execute a second time reruns every command.
	 */
	private final List<CreateResourceCommand> commands = new LinkedList<CreateResourceCommand>();

	/**
	 * When null, an IllegalStateException from a command propagates like any other exception and
	 * stops the remaining commands.
	 */
	private LocalizationErrorHandler errorHandler;

	public CreateResourcesAction(IVSOFactory factory) {
		super(factory);
	}

	public void setErrorHandler(LocalizationErrorHandler value) {
		this.errorHandler = value;
	}

	@Override
	public void execute() throws Exception {
		for (CreateResourceCommand command : commands) {
			// Set on every iteration so that a mode changed by a callback for an earlier command
			// applies to the next one.
			command.setMode(mode);

			try {
				command.execute();
			} catch (Exception e) {
				// Only IllegalStateException is handed to the handler; any other exception is
				// rethrown and ends the loop.
				if (e instanceof IllegalStateException && errorHandler != null) {
					errorHandler.handleResourceExist(command.getLocale().toString(), command.getCategory().getName(),
							new CreateLocalizationErrorHandlerCallback(command));
				} else {
					throw e;
				}
			}
		}

	}

	/**
	 * Each callback is bound to the one command that failed. Its methods rerun that command in a
	 * fixed mode and wrap any exception in RuntimeException.
	 */
	private class CreateLocalizationErrorHandlerCallback implements LocalizationErrorActionCallback {
		private final CreateResourceCommand command;

		public CreateLocalizationErrorHandlerCallback(CreateResourceCommand command) {
			super();
			this.command = command;
		}

		public void skip() {
			this.command.setMode(CreateResourceCommand.CreateMode.SKIP);
			try {
				this.command.execute();
			} catch (Exception e) {
				throw new RuntimeException("Error...", e);
			}
		}

		/**
		 * Skips the current command, then makes SKIP the shared mode for every command execute
		 * runs after this point.
		 */
		public void skipAll() {
			skip();
			CreateResourcesAction.this.mode = CreateResourceCommand.CreateMode.SKIP;
		}

		public void replace() {
			this.command.setMode(CreateResourceCommand.CreateMode.OVERWRITE);
			try {
				this.command.execute();
			} catch (Exception e) {
				throw new RuntimeException("Error...", e);
			}
		}

		/**
		 * Overwrites the current command's resource, then makes OVERWRITE the shared mode for the
		 * commands that run later.
		 */
		public void replaceAll() {
			replace();
			CreateResourcesAction.this.mode = CreateResourceCommand.CreateMode.OVERWRITE;
		}
	}


	/** 
	 * Builds the resource content of the workflow and prepares a create command for each locale.
	 * @param workflow
	 * @param locales
	 * @throws RemoteException
	 * @throws DunesServerException
	 */
	public void addAndPrepareCommands(Workflow workflow, Set<Locale> locales) throws RemoteException, DunesServerException {

		// Loads the workflow's content before its presentation, parameters, attributes and items
		// are read below.
		workflow.loadContent();

		// The category is prepared once per call and shared by every locale command queued from
		// it.
		ResourceElementCategory resourceCategory = LocalizationUtil.prepareResourceCategoryForWorkflow(factory, workflow);

		ParameterPresentation presentation = workflow.getPresentation();

		// The text starts with a base header built from the workflow id.
		String resourceContent = LocalizationUtil.createBaseInfo(workflow.getId());

		LinkedHashMap<String, String> resourceMap = PresentationToResourceUtil.toResourceMap(workflow, LocalizationUtil.WORKFLOW_KEY);
		resourceContent += PresentationToResourceUtil.resourceMapToString(resourceMap);
		// A separating newline is added only when the section had entries, so empty sections leave
		// no blank lines. For example, with no output parameters, that whole block contributes
		// nothing.
		if (resourceMap.size() > 0) {
			resourceContent += "\n";
		}

		// input parameters
		resourceMap = PresentationToResourceUtil.toResourceMap(workflow.getParameters(), LocalizationUtil.IN_PARAMETER_KEY);
		resourceContent += PresentationToResourceUtil.resourceMapToString(resourceMap);
		if (resourceMap.size() > 0) {
			resourceContent += "\n";
		}

		// output parameters
		resourceMap = PresentationToResourceUtil.toResourceMap(workflow.getOutParameters(), LocalizationUtil.OUT_PARAMETER_KEY);
		resourceContent += PresentationToResourceUtil.resourceMapToString(resourceMap);
		if (resourceMap.size() > 0) {
			resourceContent += "\n";
		}

		// wf attributes
		resourceMap = PresentationToResourceUtil.toResourceMap(workflow.getAttributes(), LocalizationUtil.ATTRIBUTE_KEY);
		resourceContent += PresentationToResourceUtil.resourceMapToString(resourceMap);
		if (resourceMap.size() > 0) {
			resourceContent += "\n";
		}

		/* General-Item */
		resourceMap = PresentationToResourceUtil.toResourceMap(presentation);
		// No newline is appended after this section; each workflow input item below instead
		// prefixes its own text with one.
		resourceContent += PresentationToResourceUtil.resourceMapToString(resourceMap);

		/* Input Parameter of WorkflowItem */
		for (WorkflowItem wfItem : workflow.getWorkflowItems()) {
			if (wfItem instanceof WorkflowItemInput) {
				ParameterPresentation wfInputPresentation = ((WorkflowItemInput) wfItem).getPresentation();

				// Keys for this map are built from the item's name, so each input item gets its
				// own prefix.
				LinkedHashMap<String, String> wfInputResourceMap =
						PresentationToResourceUtil.toResourceMap(wfInputPresentation, wfItem.getName());
				resourceContent += "\n" + PresentationToResourceUtil.resourceMapToString(wfInputResourceMap);
			}
		}

		// Every locale receives the same content string; an empty locale set queues nothing.
		for (Locale locale : locales) {
			commands.add(new CreateResourceCommand(factory, resourceCategory, resourceContent, locale));
		}

	}

}
