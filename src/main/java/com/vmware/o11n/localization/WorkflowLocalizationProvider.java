/*
 * Implements the localization API by resolving workflow and category ids through the factory and
 * handing the work to action objects. For batch calls, one action collects commands for every
 * workflow in a category tree and then runs execute once. Reads decode a locale's resource element
 * into a key/value map, which the mapping methods use to localize presentations and workflows. The
 * supported locale set and the error handler are instance state that later create and validate
 * calls pick up. Failures are rethrown as unchecked RuntimeExceptions that carry the cause.
 */
package com.vmware.o11n.localization;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.presentation.ParameterPresentation;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowCategory;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.util.DunesServerException;

import com.vmware.o11n.localization.action.CopyResourcesAction;
import com.vmware.o11n.localization.action.CreateResourcesAction;
import com.vmware.o11n.localization.action.DeleteResourcesAction;
import com.vmware.o11n.localization.action.ExportResourcesAction;
import com.vmware.o11n.localization.action.ImportResourcesAction;
import com.vmware.o11n.localization.action.ValidateResourcesAction;
import com.vmware.o11n.localization.error.LocalizationErrorHandler;
import com.vmware.o11n.localization.error.LocalizationValidationProblem;
import com.vmware.o11n.localization.util.LocalizationUtil;
import com.vmware.o11n.localization.util.PresentationToResourceUtil;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowLocalizationProvider implements LocalizationProvider {

    private static Logger log = LoggerFactory.getLogger(WorkflowLocalizationProvider.class);

    /**
     * These seven locales are used until setSupportedLocales replaces them, so every create or
     * validate call makes commands for each of them.
     */
    private static final Set<Locale> DEFAULT_SUPPORTED_LOCALES = new HashSet<Locale>(Arrays.asList(new Locale[]{
            Locale.US,
            Locale.GERMANY,
            Locale.FRANCE,
            Locale.JAPAN,
            Locale.KOREA,
            Locale.CHINA,
            Locale.TRADITIONAL_CHINESE
    }));
    private final IVSOFactory factory;
    private Set<Locale> supportedLocales = DEFAULT_SUPPORTED_LOCALES;
    /**
     * Stays null until setErrorHandler is called, and only the create actions receive it.
     */
    private LocalizationErrorHandler errorHandler;

    public WorkflowLocalizationProvider(IVSOFactory factory) {
        this.factory = factory;
    }

    @Override
    public void setSupportedLocales(Set<Locale> supportedLocales) {
        // The caller's set is stored by reference, so later changes to it affect later create and
        // validate calls.
        this.supportedLocales = supportedLocales;
    }

    @Override
    public void setErrorHandler(LocalizationErrorHandler value) {
        errorHandler = value;
    }

    @Override
    public ResourceElementCategory createResources(String workflowId) {
        try {
            Workflow workflow = factory.getWorkflowForId(workflowId);
            // Each call builds a new action, so the error handler and locale set in effect at call
            // time are the ones used.
            final CreateResourcesAction action = new CreateResourcesAction(factory);
            action.setErrorHandler(errorHandler);
            action.addAndPrepareCommands(workflow, supportedLocales);
            action.execute();
            // The category is read again after execute so that the returned value shows the
            // resources just created.
            return LocalizationUtil.getResourceCategoryForWorkflow(factory, workflow);
        } catch (Exception e) {
            // Every exception, checked or not, is wrapped with the same message, and the cause
            // keeps the detail.
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public ResourceElementCategory copyResources(Workflow sourceWorkflow, Workflow targetWorkflow) {
        try {
            // Copying passes neither the supported locales nor the error handler to the action.
            final CopyResourcesAction copyAction = new CopyResourcesAction(factory, sourceWorkflow, targetWorkflow);
            copyAction.execute();
            return LocalizationUtil.getResourceCategoryForWorkflow(factory, targetWorkflow);
        } catch (Exception e) {
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public ResourceElementCategory createBatchResources(String categoryId, boolean recursive) {
        try {
            WorkflowCategory workflowCategory = factory.getWorkflowCategoryForId(categoryId);
            final CreateResourcesAction action = new CreateResourcesAction(factory);
            action.setErrorHandler(errorHandler);
            // All workflows in the tree are queued on this single action before the one execute.
            // For example, a category with 2 workflows and one child category holding 1 workflow
            // gives 3 addAndPrepareCommands calls when recursive is true and 2 when it is false,
            // and execute runs once in both cases.
            createBatchResources(workflowCategory, recursive, action);
            action.execute();
            return LocalizationUtil.getResourceCategoryForCategory(factory, workflowCategory);
        } catch (Exception e) {
            throw new RuntimeException("Error...", e);
        }
    }

    /**
     * Adds commands for this category's own workflows first, then recurses into each child with
     * the same flag and the same action, so the order of commands follows a depth-first walk.
     */
    private void createBatchResources(WorkflowCategory category, boolean recursive, CreateResourcesAction action)
            throws RemoteException, DunesServerException {
        for (Workflow workflow : category.getWorkflows()) {
            action.addAndPrepareCommands(workflow, supportedLocales);
        }
        if (recursive) {
            for (WorkflowCategory childCategory : category.getWorkflowCategorys()) {
                createBatchResources(childCategory, recursive, action);
            }
        }
    }

    @Override
    public Collection<LocalizationValidationProblem> validateResources(String workflowId) {
        try {
            Workflow workflow = factory.getWorkflowForId(workflowId);
            // The validate action gets this provider rather than the error handler, and problems
            // are read from getResults only after execute has run.
            final ValidateResourcesAction action = new ValidateResourcesAction(factory, this);
            action.addAndPrepareCommands(workflow, supportedLocales);
            action.execute();
            return action.getResults();
        } catch (Exception e) {
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public Collection<LocalizationValidationProblem> validateBatchResources(String categoryId, boolean recursive) {
        try {
            WorkflowCategory workflowCategory = factory.getWorkflowCategoryForId(categoryId);
            final ValidateResourcesAction action = new ValidateResourcesAction(factory, this);
            validateBatchResources(workflowCategory, recursive, action);
            // The return value of the private walk is not used, so the problems come only from the
            // action's results.
            action.execute();
            return action.getResults();
        } catch (Exception e) {
            throw new RuntimeException("Error...", e);
        }
    }

    /**
     * Like the create walk, this only queues commands on the shared action and does not run them.
     */
    private Collection<LocalizationValidationProblem> validateBatchResources(WorkflowCategory category, boolean recursive,
                                                                             ValidateResourcesAction action) {
        List<LocalizationValidationProblem> problems = new ArrayList<LocalizationValidationProblem>();
        for (Workflow workflow : category.getWorkflows()) {
            action.addAndPrepareCommands(workflow, supportedLocales);
        }
        if (recursive) {
            for (WorkflowCategory childCategory : category.getWorkflowCategorys()) {
                problems.addAll(validateBatchResources(childCategory, recursive, action));
            }
        }
        return problems;
    }

    @Override
    public void deleteResources(String workflowId) {
        try {
            Workflow workflow = factory.getWorkflowForId(workflowId);
            final DeleteResourcesAction action = new DeleteResourcesAction(factory);
            // Delete commands take no locale set, so deletion does not depend on supportedLocales.
            action.addAndPrepareCommands(workflow);
            action.execute();
        } catch (Exception e) {
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public void deleteBatchResources(String categoryId, boolean recursive) {
        try {
            WorkflowCategory workflowCategory = factory.getWorkflowCategoryForId(categoryId);
            final DeleteResourcesAction action = new DeleteResourcesAction(factory);
            deleteBatchResources(workflowCategory, recursive, action);
            // Execute runs only after the whole tree has been walked, so a lookup failure partway
            // through leaves no commands run.
            action.execute();
        } catch (Exception e) {
            throw new RuntimeException("Error...", e);
        }
    }

    private void deleteBatchResources(WorkflowCategory category, boolean recursive, DeleteResourcesAction action)
            throws RemoteException, DunesServerException {
        for (Workflow workflow : category.getWorkflows()) {
            action.addAndPrepareCommands(workflow);
        }
        if (recursive) {
            for (WorkflowCategory childCategory : category.getWorkflowCategorys()) {
                deleteBatchResources(childCategory, recursive, action);
            }
        }
    }

    @Override
    public Map<String, String> getResource(String workflowId, Locale locale) {
        try {
            Workflow workflow = factory.getWorkflowForId(workflowId);
            return getResource(workflow, locale);
        } catch (RemoteException e) {
            throw new RuntimeException("Error...", e);
        } catch (DunesServerException e) {
            throw new RuntimeException("Error...", e);
        }
    }

    private Map<String, String> getResource(Workflow workflow, Locale locale) {
        try {
            ResourceElement resourceBundleElement = LocalizationUtil.getResourceElementForWorkflowAndLocale(factory, workflow, locale);
            // A missing bundle for this locale gives null, which the mapping methods treat as
            // nothing to localize.
            if (resourceBundleElement == null) {
                return null;
            }
            // The stored bytes are decoded with LocalizationUtil.DEFAULT_ENCODING before they are
            // parsed into a map.
            String resourceBundleContent = new String(resourceBundleElement.getResourceElementContent().getContent(), LocalizationUtil.DEFAULT_ENCODING);
            return PresentationToResourceUtil.toResourceMap(resourceBundleContent);
        } catch (RemoteException e) {
            throw new RuntimeException("Error...", e);
        } catch (DunesServerException e) {
            throw new RuntimeException("Error...", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public Collection<ResourceElement> getResourceElements(String workflowId) {
        try {
            Workflow workflow = factory.getWorkflowForId(workflowId);

            Collection<ResourceElement> result = new ArrayList<ResourceElement>();
            ResourceElementCategory resourceCategory = LocalizationUtil.getResourceCategoryForWorkflow(factory, workflow);
            if (resourceCategory != null) {
                for (ResourceElement resourceElement : resourceCategory.getResourceElements()) {
                    Matcher matcher = LocalizationUtil.LOCALE_RESOURCE_PATTERN.matcher(resourceElement.getName());
                    // find accepts a match anywhere in the element name, so the whole name does
                    // not have to fit the pattern.
                    if (matcher.find()) {
                        result.add(resourceElement);
                    }
                }
            }
            return result;
        } catch (RemoteException e) {
            throw new RuntimeException("Error...", e);
        } catch (DunesServerException e) {
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public ParameterPresentation mapLocalizationResourceToPresentation(
            String workflowOrInteractionId, Locale locale, ParameterPresentation presentation) {
        try {
            Map<String, String> resourceMap;
            Workflow workflow = factory.getWorkflowForId(workflowOrInteractionId);
            // The id is first tried as a workflow id; only when the factory gives null is it
            // treated as an interaction id.
            if (workflow != null) {
                resourceMap = getResource(workflow, locale);
                if (resourceMap != null) {
                    presentation = PresentationToResourceUtil.localizePresentation(presentation, resourceMap);
                }
            } else {
                // an interaction id has the form "workflowId:workflowTokenId"
                if (workflowOrInteractionId.contains(":")) {
                    // For example, "wf1:tok9" splits into "wf1", which is looked up as the
                    // workflow, and "tok9", which is used as the workflow token id.
                    String[] idParts = workflowOrInteractionId.split(":");
                    workflow = factory.getWorkflowForId(idParts[0]);
                    if (workflow != null) {
                        WorkflowInput interaction = factory.getWorkflowInputForWorkflowTokenId(idParts[1]);
                        if (interaction != null) {
                            // Resource keys for an interaction are scoped by the workflow item
                            // name of the interaction's input, so keysPrefix is passed to the
                            // lookup.
                            String keysPrefix = interaction.getWorkflowItemName();
                            resourceMap = getResource(workflow, locale);
                            if (resourceMap != null) {
                                presentation = PresentationToResourceUtil.localizePresentation(presentation, resourceMap, keysPrefix);
                            }
                        }
                    }
                }
            }
            return presentation;
        } catch (RemoteException e) {
            throw new RuntimeException("Error...", e);
        } catch (DunesServerException e) {
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public Workflow mapLocalizationResourceToWorkflow(Workflow workflow, Locale locale) {
        // The workflow object is already given, so the factory is not called here; failures come
        // from getResource already wrapped.
        Map<String, String> resourceMap = getResource(workflow, locale);
        if (resourceMap != null) {
            PresentationToResourceUtil.localizeWorkflow(workflow, resourceMap, LocalizationUtil.WORKFLOW_KEY);
            PresentationToResourceUtil.localizeParameters(workflow.getParameters(), resourceMap, LocalizationUtil.IN_PARAMETER_KEY);
            PresentationToResourceUtil.localizeParameters(workflow.getOutParameters(), resourceMap, LocalizationUtil.OUT_PARAMETER_KEY);
            PresentationToResourceUtil.localizeParameters(workflow.getAttributes(), resourceMap, LocalizationUtil.ATTRIBUTE_KEY);
        }
        return workflow;
    }

    @Override
    public void exportResources(String workflowId, String fileName) {
        try {
            Workflow workflow = factory.getWorkflowForId(workflowId);
            // Export takes the file name straight from the caller and writes all of this
            // workflow's resources in one action.
            final ExportResourcesAction action = new ExportResourcesAction(factory, workflow, fileName);
            action.execute();
        } catch (Exception e) {
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public void exportBatchResources(String categoryId, String fileName) {
        try {
            WorkflowCategory workflowCategory = factory.getWorkflowCategoryForId(categoryId);
            // Unlike the create, validate and delete batch calls, export takes no recursive flag,
            // and the action gets the whole category object.
            final ExportResourcesAction action = new ExportResourcesAction(factory, workflowCategory, fileName);
            action.execute();
        } catch (Exception e) {
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public Collection<ResourceElementCategory> importResources(String fileName) {
        try {
            final ImportResourcesAction action = new ImportResourcesAction(factory, fileName);
            action.execute();
            // Returns the resource categories that the action reports as changed, read after
            // execute.
            return action.getModifiedResourceCategories();
        } catch (Exception e) {
            throw new RuntimeException("Error...", e);
        }
    }

    @Override
    public Collection<ResourceElementCategory> importBatchResources(String fileName) {
        // Batch import is the same as single import, since both run the same action on the file.
        return importResources(fileName);
    }
}
