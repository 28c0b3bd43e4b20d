/*
 * Exercises the localization provider end to end against an in-memory factory: creation, batch
 * walks over categories, clashes, validation, reading, copying, mapping back onto workflows and
 * presentations, deletion, export and import. setUp builds the fixture that every test starts
 * from. Some tests call it again to start over partway through, since JUnit runs it only before
 * each test method. The bundle helper reads stored text straight from the factory, so those
 * assertions see what was written rather than the provider's parsed map. Locales are limited to
 * de_DE and en_US, which is why each category holds two properties files.
 */
package com.vmware.o11n.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.dunes.io.FileContentHelper;
import ch.dunes.model.InMemoryVSOFactory;
import ch.dunes.model.Parameter;
import ch.dunes.model.presentation.ParameterPresentation;
import ch.dunes.model.presentation.PresentationGroup;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.model.presentation.PresentationStep;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowCategory;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.model.workflow.WorkflowItemInput;

import com.vmware.o11n.localization.action.command.ValidateResourceCommand;
import com.vmware.o11n.localization.error.LocalizationErrorActionCallback;
import com.vmware.o11n.localization.error.LocalizationErrorHandler;
import com.vmware.o11n.localization.error.LocalizationValidationProblem;
import com.vmware.o11n.localization.util.LocalizationUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkflowLocalizationProviderTest {

    private static final Locale DE = Locale.GERMANY;
    private static final Locale US = Locale.US;

    /**
     * A fresh folder for each test holds the zip files that export writes and import reads.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InMemoryVSOFactory factory;
    private WorkflowCategory root;
    private Workflow deploy;
    private Parameter vm;
    private Parameter result;
    private Parameter retries;
    private PresentationStep step;
    private PresentationGroup group;
    private PresentationParameter vmField;
    private PresentationGroup approval;
    private WorkflowItemInput item;
    private WorkflowLocalizationProvider provider;

    @Before
    public void setUp() {
        factory = new InMemoryVSOFactory();
        root = new WorkflowCategory("root", "Root", null);
        WorkflowCategory child = new WorkflowCategory("child", "Child", root);
        factory.addWorkflowCategory(root);
        factory.addWorkflowCategory(child);

        deploy = new Workflow("wf1", "Deploy", "Deploys");
        vm = new Parameter("vm", "The VM");
        result = new Parameter("result", "The result");
        // retries has no description, so its bundle value comes out blank; the mapping test
        // depends on this.
        retries = new Parameter("retries", null);
        deploy.getParameters().add(vm);
        deploy.getOutParameters().add(result);
        deploy.getAttributes().add(retries);
        step = new PresentationStep("Step", "First step");
        group = new PresentationGroup("Group", "Settings");
        vmField = new PresentationParameter("vm", "The VM");
        group.getElements().add(vmField);
        step.getElements().add(group);
        deploy.getPresentation().getElements().add(step);
        // A workflow item with a grouped presentation; its keys come out under the item's name,
        // such as Approve.group0.title.
        item = new WorkflowItemInput("Approve");
        approval = new PresentationGroup("Approval", "Approve it");
        approval.getElements().add(new PresentationParameter("approver", "Who approves"));
        item.getPresentation().getElements().add(approval);
        deploy.getWorkflowItems().add(item);
        factory.addWorkflow(root, deploy);
        // wf2 sits in the child category, so only recursive batch calls reach it.
        factory.addWorkflow(child, new Workflow("wf2", "Backup", "Backs up"));
        // tok7 is a running token that waits at an interaction named Approve, like the item; the
        // presentation test resolves wf1:tok7 through it.
        factory.addWaitingToken("tok7", new WorkflowInput("Approve"));

        provider = new WorkflowLocalizationProvider(factory);
        provider.setSupportedLocales(new HashSet<Locale>(Arrays.asList(DE, US)));
    }

    /**
     * Looks the bundle for a workflow and locale up in the factory and decodes it as UTF-8, or
     * gives null when no such element is stored.
     */
    private String bundle(Workflow workflow, Locale locale) throws Exception {
        ResourceElement element = LocalizationUtil.getResourceElementForWorkflowAndLocale(factory, workflow, locale);
        return element == null ? null : new String(element.getResourceElementContent().getContent(), "UTF-8");
    }

    /**
     * Sorted, so that set comparisons don't depend on the order in which elements were stored.
     */
    private static Set<String> names(Collection<ResourceElement> elements) {
        Set<String> names = new TreeSet<String>();
        for (ResourceElement element : elements) {
            names.add(element.getName());
        }
        return names;
    }

    private static Set<String> set(String... values) {
        return new TreeSet<String>(Arrays.asList(values));
    }

    /**
     * Adds a file that is not a bundle to the workflow's resource category, so tests can check
     * that the provider reads and deletes only locale bundles. The stored copy returned by
     * insertResourceElement carries the id, so that copy is what goes into the category.
     */
    private ResourceElementCategory addReadme() throws Exception {
        ResourceElementCategory category = LocalizationUtil.getResourceCategoryForWorkflow(factory, deploy);
        ResourceElement readme = new ResourceElement(null);
        readme.setName("readme.txt");
        readme.setResourceElementCategory(category);
        category.getResourceElements().add(factory.insertResourceElement(readme));
        return category;
    }

    @Test
    public void createResourcesWritesABundleALocaleWithEveryKey() throws Exception {
        ResourceElementCategory category = provider.createResources("wf1");

        assertEquals("Root/Deploy", category.getFullName());
        assertEquals(set("de_DE.properties", "en_US.properties"), names(category.getResourceElements()));
        String content = bundle(deploy, DE);
        // The header records the workflow id on a line of its own; this is the line that
        // LocalizationUtil.replaceWorkflowId rewrites.
        assertTrue(content, content.contains("\n# wid = wf1\n"));
        // Twelve keys in all: four for the workflow's description, input, output and attribute;
        // five for the step, its group and the vm field, indexed from zero; and three for the
        // item's group and approver under Approve.
        assertEquals(set("workflow.description", "inputParameter.vm.description", "outputParameter.result.description",
                "attribute.retries.description", "step0.title", "step0.description", "step0.group0.title",
                "step0.group0.description", "step0.group0.vm.description", "Approve.group0.title",
                "Approve.group0.description", "Approve.group0.approver.description"),
                new TreeSet<String>(provider.getResource("wf1", US).keySet()));
    }

    @Test
    public void createBatchResourcesEntersChildCategoriesOnlyWhenRecursive() throws Exception {
        // Not recursive, so only wf1, which sits directly in root, gets bundles, and wf2 in the
        // child category gets none.
        assertEquals("Root", provider.createBatchResources("root", false).getFullName());
        assertTrue(bundle(deploy, DE) != null);
        assertNull(bundle(factory.getWorkflowForId("wf2"), DE));

        // Starts over so the recursive call runs on a factory with no bundles; otherwise it would
        // clash with the bundles just made.
        setUp();
        provider.createBatchResources("root", true);
        // A bundle line is the key, " = ", then the value, ending in a newline.
        assertTrue(bundle(factory.getWorkflowForId("wf2"), US).contains("workflow.description = Backs up\n"));
    }

    @Test
    public void aClashWithoutErrorHandlerFails() {
        // The second creation finds the bundles already there. With no error handler set, the
        // provider throws a RuntimeException whose cause is an IllegalStateException.
        provider.createResources("wf1");
        try {
            provider.createResources("wf1");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }

    /**
     * Answers every clash with the one choice it was built with, and counts how often it was
     * asked.
     */
    private static class Answer implements LocalizationErrorHandler {
        private final String choice;
        private int calls;

        Answer(String choice) {
            this.choice = choice;
        }

        public void handleResourceExist(String resourceName, String message, LocalizationErrorActionCallback callback) {
            calls++;
            if (choice.equals("skip")) {
                callback.skip();
            } else if (choice.equals("skipAll")) {
                callback.skipAll();
            } else if (choice.equals("replace")) {
                callback.replace();
            } else {
                callback.replaceAll();
            }
        }
    }

    @Test
    public void aClashIsSettledByTheErrorHandlersChoice() throws Exception {
        String[] choices = { "skip", "replace", "skipAll", "replaceAll" };
        // With two locales, skip and replace are asked once for each of the two bundles, while
        // skipAll and replaceAll answer once for both.
        int[] calls = { 2, 2, 1, 1 };
        for (int i = 0; i < choices.length; i++) {
            setUp();
            provider.createResources("wf1");
            // Changing the description makes a replaced bundle tell apart from a kept one.
            deploy.setDescription("Changed");
            Answer answer = new Answer(choices[i]);
            provider.setErrorHandler(answer);
            provider.createResources("wf1");

            assertEquals(choices[i], calls[i], answer.calls);
            // Skipping keeps the text written before the change, Deploys; replacing writes the new
            // description.
            String expected = choices[i].startsWith("skip") ? "Deploys" : "Changed";
            assertEquals(choices[i], expected, provider.getResource("wf1", DE).get("workflow.description"));
            assertEquals(choices[i], expected, provider.getResource("wf1", US).get("workflow.description"));
        }
    }

    private static LocalizationValidationProblem outOfSync(String message) {
        // The problem carries the workflow's name, Deploy, not its id.
        return new LocalizationValidationProblem(ValidateResourceCommand.VALIDATION_PROBLEM, message, "Deploy", "de_DE");
    }

    @Test
    public void validateResourcesReportsKeysOutOfStepWithTheWorkflow() {
        // A single locale keeps the expected list to one entry for each difference.
        provider.setSupportedLocales(Collections.singleton(DE));
        provider.createResources("wf1");
        assertEquals(Collections.emptyList(), provider.validateResources("wf1"));

        // Adding folder gives a key the bundle lacks. Removing vm from the inputs and from the
        // presentation leaves two vm keys in the bundle, yet the expected list has a single
        // problem naming vm, after the missing entry.
        deploy.getParameters().add(new Parameter("folder", "The folder"));
        deploy.getParameters().remove(vm);
        group.getElements().remove(vmField);
        assertEquals(Arrays.asList(outOfSync("Resource missing entry for inputParameter.folder.description"),
                outOfSync("Workflow missing entry for vm")), provider.validateResources("wf1"));
    }

    @Test
    public void validateBatchResourcesReportsAMissingBundle() {
        provider.setSupportedLocales(Collections.singleton(DE));
        provider.createResources("wf1");
        String missing = ValidateResourceCommand.RESOURCE_BUNDLE_MISSING_PROBLEM;

        // Non-recursive validation sees only wf1, whose bundle exists. The recursive call reaches
        // wf2, which has no bundle, and the missing-bundle problem uses its type as its message as
        // well.
        assertEquals(Collections.emptyList(), provider.validateBatchResources("root", false));
        assertEquals(Collections.singletonList(new LocalizationValidationProblem(missing, missing, "Backup", "de_DE")),
                provider.validateBatchResources("root", true));
    }

    @Test
    public void getResourceReadsTheBundleOfALocale() throws Exception {
        provider.createResources("wf1");
        // The readme in the same category must not appear among the bundles.
        addReadme();

        assertEquals("The VM", provider.getResource("wf1", DE).get("step0.group0.vm.description"));
        // A locale outside the supported set has no bundle, so the result is null rather than an
        // empty map.
        assertNull(provider.getResource("wf1", Locale.FRANCE));
        assertEquals(set("de_DE.properties", "en_US.properties"), names(provider.getResourceElements("wf1")));
    }

    @Test
    public void copyResourcesWritesTheTargetsIdIntoItsBundles() throws Exception {
        // The copy starts with no bundles; copyResources gives it wf1's bundles with the id line
        // changed to wf3.
        Workflow copy = new Workflow("wf3", "Deploy copy", "Deploys");
        factory.addWorkflow(root, copy);
        provider.createResources("wf1");

        assertEquals("Root/Deploy copy", provider.copyResources(deploy, copy).getFullName());
        assertTrue(bundle(copy, US).contains("\n# wid = wf3\n"));
        // Equal maps show that every entry carries over unchanged and that only the header
        // differs.
        assertEquals(provider.getResource("wf1", DE), provider.getResource("wf3", DE));
    }

    @Test
    public void mapToWorkflowTakesTheTextsThatTheBundleHolds() {
        provider.createResources("wf1");
        // The texts are changed after the bundles were written, so each value that reappears must
        // have come from the bundle.
        deploy.setDescription("Current");
        vm.setDescription("Current");
        result.setDescription("Current");
        // retries had no description when the bundle was made, so its value there is blank, and a
        // blank value leaves the current text in place.
        retries.setDescription("Kept, the bundle's value is blank");

        // The mapping changes the workflow it is given and returns that same object.
        assertSame(deploy, provider.mapLocalizationResourceToWorkflow(deploy, DE));
        assertEquals("Deploys", deploy.getDescription());
        assertEquals("The VM", vm.getDescription());
        assertEquals("The result", result.getDescription());
        assertEquals("Kept, the bundle's value is blank", retries.getDescription());
    }

    @Test
    public void mapToPresentationByWorkflowOrInteraction() {
        provider.createResources("wf1");
        step.setTitle("Current");
        vmField.setDescription("Current");
        approval.setTitle("Current");

        // A plain workflow id maps the workflow's own presentation.
        ParameterPresentation presentation = provider.mapLocalizationResourceToPresentation("wf1", DE, deploy.getPresentation());
        assertSame(deploy.getPresentation(), presentation);
        assertEquals("Step", step.getTitle());
        assertEquals("The VM", vmField.getDescription());

        ParameterPresentation interaction = item.getPresentation();
        // An unknown workflow id leaves the interaction unchanged and still returns it.
        assertSame(interaction, provider.mapLocalizationResourceToPresentation("wf9", DE, interaction));
        // An id of the form workflow:token looks the token up. tok9 waits nowhere, so nothing
        // changes, while tok7 waits at Approve and its bundle keys apply.
        provider.mapLocalizationResourceToPresentation("wf1:tok9", DE, interaction);
        assertEquals("Current", approval.getTitle());
        provider.mapLocalizationResourceToPresentation("wf1:tok7", DE, interaction);
        assertEquals("Approval", approval.getTitle());
    }

    @Test
    public void deleteRemovesOnlyTheLocaleBundles() throws Exception {
        provider.createResources("wf1");
        ResourceElementCategory category = addReadme();

        // Only the locale bundles are removed; the readme stays in the category.
        provider.deleteResources("wf1");
        assertEquals(set("readme.txt"), names(category.getResourceElements()));

        Workflow backup = factory.getWorkflowForId("wf2");
        provider.createBatchResources("root", true);
        // A non-recursive delete clears wf1 and leaves wf2's bundles in the child category until
        // the recursive call.
        provider.deleteBatchResources("root", false);
        assertNull(bundle(deploy, DE));
        assertTrue(bundle(backup, DE) != null);
        provider.deleteBatchResources("root", true);
        assertNull(bundle(backup, DE));
    }

    @Test
    public void exportWritesAZipEntryABundle() throws Exception {
        provider.createBatchResources("root", true);
        String file = folder.newFile().getPath();

        // A single-workflow export names each entry by locale alone, and each entry holds the
        // stored bundle text unchanged.
        provider.exportResources("wf1", file);
        Map<String, String> entries = FileContentHelper.unzipContentsOfFile(file);
        assertEquals(set("de_DE.properties", "en_US.properties"), entries.keySet());
        assertEquals(bundle(deploy, DE), entries.get("de_DE.properties"));

        // Writing to the same file again replaces its whole content. Batch entries get paths
        // relative to the named category, ending in the workflow's name and the locale file.
        provider.exportBatchResources("root", file);
        assertEquals(set("Deploy/de_DE.properties", "Deploy/en_US.properties", "Child/Backup/de_DE.properties",
                "Child/Backup/en_US.properties"), new TreeSet<String>(FileContentHelper.unzipContentsOfFile(file).keySet()));
    }

    @Test
    public void importOverwritesBundlesAndReturnsEachChangedCategoryOnce() throws Exception {
        provider.createBatchResources("root", true);
        Map<String, String> entries = new HashMap<String, String>();
        // Each entry is a bundle path below root with its id line; the Ü checks that non-ASCII
        // text survives the UTF-8 zip round trip.
        entries.put("Deploy/de_DE.properties", "# wid = wf1\nworkflow.description = \u00dcbersetzt\n");
        entries.put("Deploy/en_US.properties", "# wid = wf1\nworkflow.description = Translated\n");
        entries.put("Child/Backup/de_DE.properties", "# wid = wf2\nworkflow.description = Sichert\n");
        // Not a properties entry: import must not fail on it and must not return a category for
        // it.
        entries.put("notes.txt", "not a bundle");
        String file = folder.newFile().getPath();
        FileContentHelper.zipContentsToFile(file, entries);

        Set<String> changed = new TreeSet<String>();
        for (ResourceElementCategory category : provider.importResources(file)) {
            // add returns false on a repeat, so this fails if a category comes back twice; Deploy
            // has two entries but must be returned only once.
            assertTrue(changed.add(category.getFullName()));
        }
        assertEquals(set("Root/Child/Backup", "Root/Deploy"), changed);
        assertEquals("\u00dcbersetzt", provider.getResource("wf1", DE).get("workflow.description"));
        assertEquals("Sichert", provider.getResource("wf2", DE).get("workflow.description"));
        // No en_US entry for Backup was imported, so that bundle keeps the text written at
        // creation.
        assertEquals("Backs up", provider.getResource("wf2", US).get("workflow.description"));
    }
}
