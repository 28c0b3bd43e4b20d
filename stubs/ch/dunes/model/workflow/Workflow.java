// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.workflow;

import ch.dunes.model.IParameter;
import ch.dunes.model.presentation.ParameterPresentation;

import java.util.ArrayList;
import java.util.List;

public class Workflow {

    private final String id;
    private final String name;
    private String description;
    private final ParameterPresentation presentation = new ParameterPresentation();
    private final List<IParameter> parameters = new ArrayList<IParameter>();
    private final List<IParameter> outParameters = new ArrayList<IParameter>();
    private final List<IParameter> attributes = new ArrayList<IParameter>();
    private final List<WorkflowItem> workflowItems = new ArrayList<WorkflowItem>();

    public Workflow(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * The server loads a workflow's content lazily; here the content is always in memory.
     */
    public void loadContent() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ParameterPresentation getPresentation() {
        return presentation;
    }

    public List<IParameter> getParameters() {
        return parameters;
    }

    public List<IParameter> getOutParameters() {
        return outParameters;
    }

    public List<IParameter> getAttributes() {
        return attributes;
    }

    public List<WorkflowItem> getWorkflowItems() {
        return workflowItems;
    }
}
