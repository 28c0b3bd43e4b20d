/*
 * Builds a two-level inventory in an in-memory factory, then drives the localization provider
 * through one round: create bundles, read one, validate, export and import. The order matters.
 * Bundles must exist before getResource, validateResources and the export can find them. The
 * folder parameter is added only after creation so that validation has a difference to report.
 * args[0] must name a writable zip path, because export writes it and import reads it back; with
 * no argument the program throws an ArrayIndexOutOfBoundsException.
 */
package com.vmware.o11n.localization.example;

import ch.dunes.model.InMemoryVSOFactory;
import ch.dunes.model.Parameter;
import ch.dunes.model.presentation.PresentationGroup;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.model.presentation.PresentationStep;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowCategory;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.model.workflow.WorkflowItemInput;

import com.vmware.o11n.localization.WorkflowLocalizationProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Plays the workflow server's part: fills the in-memory factory from stubs/ with a small inventory,
 * then calls the localization provider as the server would. The argument names the zip file to
 * export to and import from.
 */
public class LocalizationExample {

    public static void main(String[] args) {
        InMemoryVSOFactory factory = new InMemoryVSOFactory();
        WorkflowCategory library = new WorkflowCategory("cat-library", "Library", null);
        // Network is made a child of library by its third argument, which the recursive batch call
        // below relies on to reach Configure Switch.
        WorkflowCategory network = new WorkflowCategory("cat-network", "Network", library);
        factory.addWorkflowCategory(library);
        factory.addWorkflowCategory(network);

        Workflow createVm = new Workflow("wf-create-vm", "Create VM", "Creates a virtual machine");
        createVm.getParameters().add(new Parameter("name", "Name of the new machine"));
        createVm.getOutParameters().add(new Parameter("vm", "The created machine"));
        createVm.getAttributes().add(new Parameter("retries", "How often to retry"));
        PresentationStep step = new PresentationStep("General", "Machine settings");
        PresentationGroup group = new PresentationGroup("Naming", "How the machine is named");
        group.getElements().add(new PresentationParameter("name", "Name of the new machine"));
        step.getElements().add(group);
        // Steps and groups are counted from zero when keys are built, so this input gets a key
        // like step0.group0.name.description.
        createVm.getPresentation().getElements().add(step);
        factory.addWorkflow(library, createVm);

        Workflow configureSwitch = new Workflow("wf-configure-switch", "Configure Switch", "Configures a switch");
        // A workflow item's presentation is keyed under the item's name, Approve here, rather than
        // under a step number.
        WorkflowItemInput approval = new WorkflowItemInput("Approve");
        approval.getPresentation().getElements().add(new PresentationParameter("approver", "Who approves"));
        configureSwitch.getWorkflowItems().add(approval);
        factory.addWorkflow(network, configureSwitch);
        // The provider looks a token up this way only when a presentation is mapped for a running
        // workflow, which this program never does.
        factory.addWaitingToken("token-1", new WorkflowInput("Approve"));

        WorkflowLocalizationProvider provider = new WorkflowLocalizationProvider(factory);
        // Each bundle call below writes or reads one bundle for each locale in this set, here
        // de_DE and en_US.
        provider.setSupportedLocales(new HashSet<Locale>(Arrays.asList(Locale.US, Locale.GERMANY)));

        // true makes the call descend into Network as well, so Configure Switch gets bundles along
        // with Create VM.
        ResourceElementCategory created = provider.createBatchResources("cat-library", true);
        System.out.println("createBatchResources: " + created.getFullName());

        // The map is copied into a TreeMap only so that its keys print in sorted order.
        System.out.println("getResource de_DE: " + new TreeMap<String, String>(provider.getResource("wf-create-vm", Locale.GERMANY)));

        // Added after the bundles were written, so the workflow now has an input that the bundle
        // lacks, and validateResources reports it.
        createVm.getParameters().add(new Parameter("folder", "Target folder"));
        System.out.println("validateResources: " + provider.validateResources("wf-create-vm"));

        // Each bundle becomes a zip entry named by its path below Library, such as Create
        // VM/de_DE.properties or Network/Configure Switch/de_DE.properties.
        provider.exportBatchResources("cat-library", args[0]);
        System.out.println("exportBatchResources: " + args[0]);

        // Reading the same file back writes the same text again, and each changed category is
        // returned once.
        for (ResourceElementCategory category : provider.importResources(args[0])) {
            System.out.println("importResources: " + category.getFullName());
        }
    }
}
