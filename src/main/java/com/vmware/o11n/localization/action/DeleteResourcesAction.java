/*
 * Collects one delete command per workflow and runs them in the order they were added. Callers
 * queue each workflow with addAndPrepareCommands before calling execute. Each workflow's content
 * is loaded when it is queued, and execute stops at the first command that throws.
 */
package com.vmware.o11n.localization.action;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.util.DunesServerException;

import com.vmware.o11n.localization.action.command.BaseResourceCommand;
import com.vmware.o11n.localization.action.command.DeleteResourceCommand;

import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;

/**
 * Deletes all resources from given workflows.
 */
public class DeleteResourcesAction extends BaseResourceCommand {
    /**
     * Nothing ever removes entries, so running execute twice reruns every queued command.
     */
    private final List<DeleteResourceCommand> commands = new LinkedList<DeleteResourceCommand>();

    public DeleteResourcesAction(final IVSOFactory factory) {
        super(factory);
    }

    @Override
    public void execute() throws Exception {
        for (final DeleteResourceCommand command : this.commands) {
            command.execute();
        }
    }

    public void addAndPrepareCommands(final Workflow workflow) throws RemoteException, DunesServerException {
        workflow.loadContent();
        this.commands.add(new DeleteResourceCommand(this.factory, workflow));
    }
}
