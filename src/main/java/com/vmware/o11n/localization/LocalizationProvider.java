/*
 * Declares the operations for managing localization resources of workflows: creating, copying,
 * validating, deleting, reading, exporting and importing resource bundles, either for one workflow
 * or for a whole workflow category. Callers can set the supported locales and an error handler
 * before they run these operations. Lookup methods return parsed key/value maps or raw resource
 * elements. The two mapping methods apply a locale's resources to a parameter presentation or to a
 * workflow.
 */
package com.vmware.o11n.localization;

import ch.dunes.model.presentation.ParameterPresentation;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.workflow.Workflow;

import com.vmware.o11n.localization.error.LocalizationErrorHandler;
import com.vmware.o11n.localization.error.LocalizationValidationProblem;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Provides an API for managing workflow localization
 */
public interface LocalizationProvider {

    void setSupportedLocales(Set<Locale> supportedLocales);

    void setErrorHandler(LocalizationErrorHandler value);

    ResourceElementCategory createResources(String workflowId);

    ResourceElementCategory copyResources(Workflow sourceWorkflow, Workflow targetWorkflow);

    /**
     * When recursive is true, WorkflowLocalizationProvider also processes every nested child
     * category, walking depth-first.
     */
    ResourceElementCategory createBatchResources(String categoryId, boolean recursive);

    Collection<LocalizationValidationProblem> validateResources(String workflowId);

    Collection<LocalizationValidationProblem> validateBatchResources(String categoryId, boolean recursive);

    void deleteResources(String workflowId);

    void deleteBatchResources(String categoryId, boolean recursive);

    Map<String, String> getResource(String workflowId, Locale locale);

    Collection<ResourceElement> getResourceElements(String workflowId);

    ParameterPresentation mapLocalizationResourceToPresentation(String workflowOrInteractionId, Locale locale, ParameterPresentation presentation);

    Workflow mapLocalizationResourceToWorkflow(Workflow workflow, Locale locale);

    void exportResources(String workflowId, String fileName);

    void exportBatchResources(String categoryId, String fileName);

    Collection<ResourceElementCategory> importResources(String fileName);

    Collection<ResourceElementCategory> importBatchResources(String fileName);

}
