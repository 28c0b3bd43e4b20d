// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.workflow;

/**
 * One item of a workflow's schema.
 */
public class WorkflowItem {

    private final String name;

    public WorkflowItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
