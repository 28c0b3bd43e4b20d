/*
 * Gathers the locale resource bundles attached to one workflow, or to every workflow under a
 * category and its child categories, and writes them into a single zip at fileName. execute picks
 * the source set by whichever constructor ran. It builds a map from zip entry paths to bundle text
 * and hands that map to FileContentHelper.zipContentsToFile. Entry paths mirror the category tree,
 * with each workflow and child category name, made file-safe, becoming one folder level. Only
 * resource elements whose names match LOCALE_RESOURCE_PATTERN are included.
 */
package com.vmware.o11n.localization.action;

import ch.dunes.io.FileContentHelper;
import ch.dunes.io.FileSystemUtils;
import ch.dunes.model.IVSOFactory;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowCategory;
import ch.dunes.util.DunesServerException;

import com.vmware.o11n.localization.action.command.BaseResourceCommand;
import com.vmware.o11n.localization.util.LocalizationUtil;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exports the resources from a given workflow/category to a file.
 */
public class ExportResourcesAction extends BaseResourceCommand {
    private static Logger log = LoggerFactory.getLogger(ExportResourcesAction.class);
    /**
     * Each constructor sets exactly one of workflowCategory and workflow and leaves the other
     * null.
     */
    private final WorkflowCategory workflowCategory;
    private final Workflow workflow;
    private final String fileName;

    public ExportResourcesAction(final IVSOFactory factory, final WorkflowCategory workflowCategory,
            final String fileName) {
        super(factory);
        this.workflowCategory = workflowCategory;
        this.workflow = null;
        this.fileName = fileName;
    }

    public ExportResourcesAction(final IVSOFactory factory, final Workflow workflow, final String fileName) {
        super(factory);
        this.workflowCategory = null;
        this.workflow = workflow;
        this.fileName = fileName;
    }

    @Override
    public void execute() throws Exception {
        final Map<String, String> entryNameToContent;
        // The workflow is checked first. A single-workflow export starts from an empty path, so
        // its bundles sit at the zip root with no folder.
        if (this.workflow != null) {
            entryNameToContent = getResourceEntriesAndContents(this.workflow, "", this.fileName);
        } else if (this.workflowCategory != null) {
            entryNameToContent = getResourceEntriesAndContents(this.workflowCategory, "", this.fileName, true);
        } else {
            throw new IllegalArgumentException("workflow and workflowCategory cannot be null");
        }

        FileContentHelper.zipContentsToFile(this.fileName, entryNameToContent);
    }

    /**
     * Walks a category depth first. Each workflow directly in it gets a folder under currentPath,
     * and when recursive is true each child category adds its own folder and recurses. The
     * starting category's own name is never added: with path "", workflow W directly in it yields
     * "W/", and workflow V in child C yields "C/V/". Because the maps are merged with putAll, a
     * later entry with an identical path replaces an earlier one.
     */
    private Map<String, String> getResourceEntriesAndContents(final WorkflowCategory category,
            final String currentPath, final String fileName, final boolean recursive) {
        final Map<String, String> entryNameToContent = new HashMap<String, String>();
        for (final Workflow workflow : category.getWorkflows()) {
            entryNameToContent.putAll(getResourceEntriesAndContents(workflow,
                    currentPath + FileSystemUtils.validateNameForFile(workflow.getName()) + "/", fileName));
        }
        if (recursive) {
            for (final WorkflowCategory childCategory : category.getWorkflowCategorys()) {
                entryNameToContent.putAll(getResourceEntriesAndContents(childCategory, currentPath
                        + FileSystemUtils.validateNameForFile(childCategory.getName()) + "/", fileName, recursive));
            }
        }
        return entryNameToContent;
    }

    /**
     * Reads the resource category that LocalizationUtil links to the workflow. Each matching
     * element's bytes are decoded with DEFAULT_ENCODING and keyed by currentPath plus the element
     * name, so path "W/" and element E give key "W/E".
     */
    private Map<String, String> getResourceEntriesAndContents(final Workflow workflow, final String currentPath,
            final String fileName) {
        try {
            final Map<String, String> entryNameToContent = new HashMap<String, String>();
            final ResourceElementCategory resourceCategory = LocalizationUtil.getResourceCategoryForWorkflow(this.factory,
                    workflow);
            for (final Iterator<ResourceElement> iterator = resourceCategory.getResourceElements().iterator(); iterator
                    .hasNext();) {
                final ResourceElement resourceElement = iterator.next();
                final Matcher matcher = LocalizationUtil.LOCALE_RESOURCE_PATTERN.matcher(resourceElement.getName());
                // find() accepts a match anywhere in the name rather than requiring the whole name
                // to match. Non-matching elements are skipped.
                if (matcher.find()) {
                    final String resourceBundleContent = new String(resourceElement.getResourceElementContent()
                            .getContent(), LocalizationUtil.DEFAULT_ENCODING);
                    entryNameToContent.put(currentPath + resourceElement.getName(), resourceBundleContent);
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
}
