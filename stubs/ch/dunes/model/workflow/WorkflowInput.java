// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.workflow;

/**
 * The user interaction that a running workflow token waits at.
 */
public class WorkflowInput {

    private final String workflowItemName;

    public WorkflowInput(String workflowItemName) {
        this.workflowItemName = workflowItemName;
    }

    public String getWorkflowItemName() {
        return workflowItemName;
    }
}
