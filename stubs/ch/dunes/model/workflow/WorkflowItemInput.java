// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.workflow;

import ch.dunes.model.presentation.ParameterPresentation;

/**
 * A user interaction item: a running workflow waits here for input shown by its own presentation.
 */
public class WorkflowItemInput extends WorkflowItem {

    private final ParameterPresentation presentation = new ParameterPresentation();

    public WorkflowItemInput(String name) {
        super(name);
    }

    public ParameterPresentation getPresentation() {
        return presentation;
    }
}
