// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model;

import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.resource.ResourceElementContent;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowCategory;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * The server's access to its workflows and resources. The lookups give null for an unknown id.
 */
public interface IVSOFactory {

    Workflow getWorkflowForId(String workflowId) throws RemoteException, DunesServerException;

    WorkflowCategory getWorkflowCategoryForId(String categoryId) throws RemoteException, DunesServerException;

    /**
     * The category that holds the workflow.
     */
    WorkflowCategory getWorkflowCategory(Workflow workflow) throws RemoteException, DunesServerException;

    /**
     * The user interaction that the running workflow token waits at.
     */
    WorkflowInput getWorkflowInputForWorkflowTokenId(String workflowTokenId) throws RemoteException, DunesServerException;

    /**
     * Stores a new element and gives back the stored one, with its id.
     */
    ResourceElement insertResourceElement(ResourceElement element) throws RemoteException, DunesServerException;

    void updateResourceElementOnly(ResourceElement element) throws RemoteException, DunesServerException;

    void updateResourceElementWithContent(ResourceElement element, ResourceElementContent content)
            throws RemoteException, DunesServerException;

    void deleteResourceElement(ResourceElement element) throws RemoteException, DunesServerException;

    Collection<ResourceElementCategory> getRootResourceElementCategories() throws RemoteException, DunesServerException;

    /**
     * Creates a category under the parent, or at the top when the parent is null.
     */
    ResourceElementCategory insertResourceElementCategory(ResourceElementCategory parent, String name)
            throws RemoteException, DunesServerException;
}
