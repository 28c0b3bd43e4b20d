/*
 * Imports localization bundles from a zip file. The zip is unpacked into a map from entry name to
 * text. For each entry whose name matches LOCALE_RESOURCE_PATTERN, the locale is taken from the
 * name, the target workflow id is read from the text itself, and that workflow's prepared category
 * receives the bundle through an overwriting CreateResourceCommand. Entries may target different
 * workflows, and each category touched is recorded by id for getModifiedResourceCategories.
 */
package com.vmware.o11n.localization.action;

import ch.dunes.io.FileContentHelper;
import ch.dunes.model.IVSOFactory;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.workflow.Workflow;

import com.vmware.o11n.localization.action.command.BaseResourceCommand;
import com.vmware.o11n.localization.action.command.CreateResourceCommand;
import com.vmware.o11n.localization.util.LocalizationUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Action for importing localization resources from a zip file into workflows.
 * 
 */
public class ImportResourcesAction extends BaseResourceCommand {

    private final String fileName;

    /**
     * Keyed by category id, so several locale files for one workflow produce a single entry.
     */
    private final Map<String, ResourceElementCategory> modifiedCategories;

    public ImportResourcesAction(IVSOFactory factory, String fileName) {
        super(factory);
        this.fileName = fileName;

        modifiedCategories = new HashMap<String, ResourceElementCategory>();
    }

    @Override
    public void execute() throws Exception {
        Map<String, String> entryNameToContent = FileContentHelper.unzipContentsOfFile(fileName);

        for (Map.Entry<String, String> entry : entryNameToContent.entrySet()) {
            Matcher matcher = LocalizationUtil.LOCALE_RESOURCE_PATTERN.matcher(entry.getKey());
            if (matcher.find()) {
                String localeResourceName = matcher.group(1);

                Matcher matcherLocale = LocalizationUtil.LOCALE_PATTERN.matcher(localeResourceName);
                // When a name matches but has no locale, IllegalStateException is thrown; entries
                // imported before it remain written.
                if (matcherLocale.find()) {
                    String localeString = matcherLocale.group(1);
                    String content = entry.getValue();

                    Locale locale = LocalizationUtil.stringToLocale(localeString);

                    // Obtain workflow id from resource content
                    String workflowId = extractWorkflowIdFromResourceContent(content);

                    Workflow workflow = factory.getWorkflowForId(workflowId);

                    ResourceElementCategory resourceCategory = LocalizationUtil.prepareResourceCategoryForWorkflow(factory, workflow);

                    modifiedCategories.put(resourceCategory.getId(), resourceCategory);

                    // Content is written exactly as it was read from the zip, without changing the
                    // workflow id inside it.
                    CreateResourceCommand createCommand = new CreateResourceCommand(factory, resourceCategory,
                            content, locale);

                    createCommand.setMode(CreateResourceCommand.CreateMode.OVERWRITE);

                    createCommand.execute();
                } else {
                    throw new IllegalStateException("Something went wrong while matching: " + localeResourceName);
                }
            }
        }
    }

    /**
     * Splits on LF or CRLF and returns the rest of the first line that starts with
     * WORKFLOW_ID_PREFIX. Because startsWith already holds, indexOf returns 0, so for a line
     * "<prefix>abc" the result is "abc". Returns null when no line carries the prefix.
     */
    private static String extractWorkflowIdFromResourceContent(String content) {
        String[] lines = content.split("\\r?\\n");

        for (String line : lines) {
            if (line.startsWith(LocalizationUtil.WORKFLOW_ID_PREFIX)) {
                return line.substring(line.indexOf(LocalizationUtil.WORKFLOW_ID_PREFIX) + LocalizationUtil.WORKFLOW_ID_PREFIX.length());
            }
        }

        return null;
    }

    public Collection<ResourceElementCategory> getModifiedResourceCategories() {
        return modifiedCategories.values();
    }

}
