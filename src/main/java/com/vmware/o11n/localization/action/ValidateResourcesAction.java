/*
 * Builds a map of the localizable texts a workflow currently carries and queues one validation
 * command per requested locale to check that map. execute runs the queued commands in order and
 * appends each command's problems to one shared list, which getResults returns. Callers must queue
 * workflows with addAndPrepareCommands before execute, and problems accumulate across runs because
 * the list is never cleared.
 */
package com.vmware.o11n.localization.action;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowItem;
import ch.dunes.model.workflow.WorkflowItemInput;

import com.vmware.o11n.localization.LocalizationProvider;
import com.vmware.o11n.localization.action.command.BaseResourceCommand;
import com.vmware.o11n.localization.action.command.ValidateResourceCommand;
import com.vmware.o11n.localization.error.LocalizationValidationProblem;
import com.vmware.o11n.localization.util.LocalizationUtil;
import com.vmware.o11n.localization.util.PresentationToResourceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Validates all the resources for a given workflow.
 */
public class ValidateResourcesAction extends BaseResourceCommand {
    private final List<ValidateResourceCommand> commands = new LinkedList<ValidateResourceCommand>();
    private final LocalizationProvider provider;
    private final List<LocalizationValidationProblem> problems;

    public ValidateResourcesAction(final IVSOFactory factory, final LocalizationProvider provider) {
        super(factory);
        this.provider = provider;
        this.problems = new ArrayList<LocalizationValidationProblem>();
    }

    @Override
    public void execute() throws Exception {
        for (final ValidateResourceCommand command : this.commands) {
            command.execute();
            this.problems.addAll(command.getResults());
        }
    }

    /**
     * Returns the live list rather than a copy, so it keeps growing if execute runs again.
     */
    public List<LocalizationValidationProblem> getResults() {
        return this.problems;
    }

    public void addAndPrepareCommands(final Workflow workflow, final Set<Locale> locales) {
        workflow.loadContent();
        // Insertion order follows the calls below: workflow texts, in-parameters, out-parameters,
        // attributes, presentation, then input items. A later source with the same key replaces
        // the value but keeps the key's first position.
        final LinkedHashMap<String, String> actualResourceMap = new LinkedHashMap<String, String>();
        actualResourceMap.putAll(PresentationToResourceUtil.toResourceMap(workflow, LocalizationUtil.WORKFLOW_KEY));
        actualResourceMap.putAll(PresentationToResourceUtil.toResourceMap(workflow.getParameters(),
                LocalizationUtil.IN_PARAMETER_KEY));
        actualResourceMap.putAll(PresentationToResourceUtil.toResourceMap(workflow.getOutParameters(),
                LocalizationUtil.OUT_PARAMETER_KEY));
        actualResourceMap.putAll(PresentationToResourceUtil.toResourceMap(workflow.getAttributes(),
                LocalizationUtil.ATTRIBUTE_KEY));
        actualResourceMap.putAll(PresentationToResourceUtil
                .toResourceMap(workflow.getPresentation()));
        // Only input items contribute, each keyed under its own item name.
        for (final WorkflowItem wfItem : workflow.getWorkflowItems()) {
            if (wfItem instanceof WorkflowItemInput) {
                actualResourceMap.putAll(PresentationToResourceUtil.toResourceMap(
                        ((WorkflowItemInput) wfItem).getPresentation(), wfItem.getName()));
            }
        }

        // Every command for this workflow shares the same map instance, and an empty locale set
        // queues nothing.
        for (final Locale locale : locales) {
            this.commands.add(new ValidateResourceCommand(this.factory, actualResourceMap, workflow, locale,
                    this.provider));
        }
    }
}
