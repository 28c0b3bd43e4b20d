// Stand-in for the workflow server's factory: an in-memory IVSOFactory written from this library's calls.
package ch.dunes.model;

import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.resource.ResourceElementContent;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowCategory;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.util.DunesServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the workflow categories and workflows, the resource categories with their stored elements,
 * and the interactions that running workflow tokens wait at.
 */
public class InMemoryVSOFactory implements IVSOFactory {

    private final Map<String, WorkflowCategory> workflowCategories = new HashMap<String, WorkflowCategory>();
    private final Map<String, Workflow> workflows = new HashMap<String, Workflow>();
    private final Map<String, WorkflowCategory> workflowParents = new HashMap<String, WorkflowCategory>();
    private final Map<String, WorkflowInput> waitingTokens = new HashMap<String, WorkflowInput>();
    private final List<ResourceElementCategory> rootResourceCategories = new ArrayList<ResourceElementCategory>();
    private final Map<String, ResourceElement> resourceElements = new HashMap<String, ResourceElement>();

    public void addWorkflowCategory(WorkflowCategory category) {
        workflowCategories.put(category.getId(), category);
    }

    public void addWorkflow(WorkflowCategory category, Workflow workflow) {
        category.getWorkflows().add(workflow);
        workflows.put(workflow.getId(), workflow);
        workflowParents.put(workflow.getId(), category);
    }

    /**
     * Records that the running workflow token waits at the interaction.
     */
    public void addWaitingToken(String workflowTokenId, WorkflowInput interaction) {
        waitingTokens.put(workflowTokenId, interaction);
    }

    public Workflow getWorkflowForId(String workflowId) {
        return workflows.get(workflowId);
    }

    public WorkflowCategory getWorkflowCategoryForId(String categoryId) {
        return workflowCategories.get(categoryId);
    }

    public WorkflowCategory getWorkflowCategory(Workflow workflow) {
        return workflowParents.get(workflow.getId());
    }

    public WorkflowInput getWorkflowInputForWorkflowTokenId(String workflowTokenId) {
        return waitingTokens.get(workflowTokenId);
    }

    public ResourceElement insertResourceElement(ResourceElement element) {
        ResourceElement stored = new ResourceElement(UUID.randomUUID().toString());
        stored.setName(element.getName());
        stored.setResourceElementCategory(element.getResourceElementCategory());
        stored.setMimeType(element.getMimeType());
        stored.getResourceElementContent().setContent(element.getResourceElementContent().getContent());
        resourceElements.put(stored.getId(), stored);
        return stored;
    }

    public void updateResourceElementOnly(ResourceElement element) throws DunesServerException {
        stored(element);
        resourceElements.put(element.getId(), element);
    }

    public void updateResourceElementWithContent(ResourceElement element, ResourceElementContent content)
            throws DunesServerException {
        stored(element).getResourceElementContent().setContent(content.getContent());
    }

    public void deleteResourceElement(ResourceElement element) throws DunesServerException {
        stored(element);
        resourceElements.remove(element.getId());
    }

    public Collection<ResourceElementCategory> getRootResourceElementCategories() {
        return rootResourceCategories;
    }

    public ResourceElementCategory insertResourceElementCategory(ResourceElementCategory parent, String name) {
        ResourceElementCategory category = new ResourceElementCategory(UUID.randomUUID().toString(), name, parent);
        if (parent == null) {
            rootResourceCategories.add(category);
        } else {
            parent.getResourceElementCategories().add(category);
        }
        return category;
    }

    private ResourceElement stored(ResourceElement element) throws DunesServerException {
        ResourceElement stored = element.getId() == null ? null : resourceElements.get(element.getId());
        if (stored == null) {
            throw new DunesServerException("No stored resource element with id " + element.getId());
        }
        return stored;
    }
}
