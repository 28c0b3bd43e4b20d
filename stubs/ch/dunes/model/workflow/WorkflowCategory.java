// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of workflows; a child category adds itself to its parent's categories.
 */
public class WorkflowCategory {

    private final String id;
    private final String name;
    private final WorkflowCategory parent;
    private final List<Workflow> workflows = new ArrayList<Workflow>();
    private final List<WorkflowCategory> workflowCategorys = new ArrayList<WorkflowCategory>();

    public WorkflowCategory(String id, String name, WorkflowCategory parent) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            parent.workflowCategorys.add(this);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public WorkflowCategory getParent() {
        return parent;
    }

    public List<Workflow> getWorkflows() {
        return workflows;
    }

    public List<WorkflowCategory> getWorkflowCategorys() {
        return workflowCategorys;
    }
}
