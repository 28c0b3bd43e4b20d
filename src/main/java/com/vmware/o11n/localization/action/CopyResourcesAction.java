/*
 * Copies the localization bundles of one workflow onto another. getContent collects every resource
 * element in the source workflow's resource category whose name matches LOCALE_RESOURCE_PATTERN,
 * decoding each element's bytes into text keyed by element name. exportContent then parses a
 * locale from each name, rewrites the workflow id inside the text to the target's id, and runs an
 * overwriting CreateResourceCommand against the target's prepared category. Each category touched
 * is recorded by id, so getModifiedResourceCategories is only populated after execute has run.
 */
package com.vmware.o11n.localization.action;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.util.DunesServerException;

import com.vmware.o11n.localization.action.command.BaseResourceCommand;
import com.vmware.o11n.localization.action.command.CreateResourceCommand;
import com.vmware.o11n.localization.util.LocalizationUtil;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action for copying the localization resources of one workflow to another workflow.
 * 
 */
public class CopyResourcesAction extends BaseResourceCommand {

    private static Logger log = LoggerFactory.getLogger(CopyResourcesAction.class);

    /**
     * Source workflow; when null, execute throws IllegalArgumentException before anything is
     * written to the target.
     */
    private Workflow fromWorkflow;
    private Workflow toWorkflow;

    /**
     * Keyed by category id, so repeated locale entries for the same target collapse to a single
     * category; filled only inside exportContent.
     */
    private final Map<String, ResourceElementCategory> modifiedCategories;

    public CopyResourcesAction(IVSOFactory factory, Workflow fromWorkflow, Workflow toWorkflow) {
        super(factory);
        this.fromWorkflow = fromWorkflow;
        this.toWorkflow = toWorkflow;

        modifiedCategories = new HashMap<String, ResourceElementCategory>();
    }

    @Override
    public void execute() throws Exception {
        // All source content is read before any write, so a failure while reading leaves the
        // target unchanged.
        Map<String, String> content = getContent();

        exportContent(content);
    }

    /**
     * Names that don't match LOCALE_RESOURCE_PATTERN are skipped silently. A name that matches but
     * whose captured group has no locale throws IllegalStateException, and entries already
     * exported before it stay written.
     */
    private void exportContent(Map<String, String> entryNameToContent) throws Exception {
        for (Map.Entry<String, String> entry : entryNameToContent.entrySet()) {
            Matcher matcher = LocalizationUtil.LOCALE_RESOURCE_PATTERN.matcher(entry.getKey());
            if (matcher.find()) {
                String localeResourceName = matcher.group(1);

                Matcher matcherLocale = LocalizationUtil.LOCALE_PATTERN.matcher(localeResourceName);
                if (matcherLocale.find()) {
                    String localeString = matcherLocale.group(1);
                    String content = entry.getValue();

                    Locale locale = LocalizationUtil.stringToLocale(localeString);

                    // Runs once per matching entry, always for the same target workflow.
                    ResourceElementCategory resourceCategory = LocalizationUtil.prepareResourceCategoryForWorkflow(factory,
                            this.toWorkflow);

                    modifiedCategories.put(resourceCategory.getId(), resourceCategory);

                    // Replacing the id makes the copied bundle refer to the target workflow rather
                    // than the source it came from.
                    CreateResourceCommand createCommand = new CreateResourceCommand(factory, resourceCategory,
                            LocalizationUtil.replaceWorkflowId(content, this.toWorkflow.getId()), locale);

                    // OVERWRITE replaces an existing bundle for the same locale in the target
                    // instead of using the command's default handling.
                    createCommand.setMode(CreateResourceCommand.CreateMode.OVERWRITE);

                    createCommand.execute();
                } else {
                    throw new IllegalStateException("Something went wrong while matching: " + localeResourceName);
                }
            }
        }
    }

    private Map<String, String> getContent() {
        if (fromWorkflow != null) {
            return getResourceEntriesAndContents(fromWorkflow);
        }

        throw new IllegalArgumentException("workflow and workflowCategory cannot be null");
    }

    /**
     * Returns an empty map when the workflow has no resource category, in which case execute
     * writes nothing. Checked exceptions are wrapped in RuntimeException so getContent needs no
     * throws clause.
     */
    private Map<String, String> getResourceEntriesAndContents(Workflow workflow) {
        try {
            Map<String, String> entryNameToContent = new HashMap<String, String>();

            // Prepare data
            ResourceElementCategory resourceCategory = LocalizationUtil.getResourceCategoryForWorkflow(factory, workflow);
            if (resourceCategory != null) {
                for (Iterator<ResourceElement> iterator = resourceCategory.getResourceElements().iterator(); iterator
                        .hasNext();) {
                    ResourceElement resourceElement = iterator.next();
                    Matcher matcher = LocalizationUtil.LOCALE_RESOURCE_PATTERN.matcher(resourceElement.getName());
                    if (matcher.find()) {
                        // Bytes are decoded with DEFAULT_ENCODING. The element name is kept as the
                        // key because exportContent parses the locale from it again.
                        String resourceBundleContent = new String(resourceElement.getResourceElementContent()
                                .getContent(), LocalizationUtil.DEFAULT_ENCODING);

                        entryNameToContent.put(resourceElement.getName(), resourceBundleContent);
                    }
                }
            }

            return entryNameToContent;
        } catch (RemoteException e) {
            throw new RuntimeException("Error...", e);
        } catch (DunesServerException e) {
            throw new RuntimeException("Error...", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error...", e);
        }
    }

    /**
     * Returns a view over the map's values; it is empty until execute has run.
     */
    public Collection<ResourceElementCategory> getModifiedResourceCategories() {
        return modifiedCategories.values();
    }

}
