package com.vmware.o11n.localization.util;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.model.resource.ResourceElementCategoryUtil;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowCategory;
import ch.dunes.util.DunesServerException;

import com.vmware.o11n.model.FolderUtil;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Util class for supporting localization, t.i. transform of data from/to different formats
 */
public class LocalizationUtil {

    // group 1: locale of bundle together with extension
    public static final String LOCALE_RESOURCE_REGEXP = "([a-z]{2}_[A-Z]{2}.properties$)";
    /**
     * Anchored only at the end, so find() also matches the locale tail of longer names such as
     * "msg_en_US.properties".
     */
    public static final Pattern LOCALE_RESOURCE_PATTERN = Pattern.compile(LOCALE_RESOURCE_REGEXP);
    // group 1: locale
    public static final String LOCALE_REGEXP = "([a-z]{2}_[A-Z]{2})";
    public static final Pattern LOCALE_PATTERN = Pattern.compile(LOCALE_REGEXP);
    public static final String RESOURCE_FILE_TYPE = "properties";
    private static final String LOCALE_RESOURCE_NAME_FORMAT = "{0}.properties";

    public static final String DEFAULT_ENCODING = "UTF-8";

    public static final String WORKFLOW_KEY = "workflow";
    public static final String IN_PARAMETER_KEY = "inputParameter";
    public static final String OUT_PARAMETER_KEY = "outputParameter";
    public static final String ATTRIBUTE_KEY = "attribute";
    /**
     * Also used as a regex in replaceWorkflowId, so it must hold no regex metacharacters.
     */
    public static final String WORKFLOW_ID_PREFIX = "# wid = ";

    /**
     * Returns Locale object based on string
     * @param localeString - en_US or ru_RU
     * @return
     */
    public static Locale stringToLocale(String localeString)  {

        String language="";
        String country="";
        // "en_US" splits into ["en", "US"]. "en", "en_US_POSIX" or an empty string give another
        // length and throw. A null string throws NullPointerException.
        String localeParts[] = localeString.split("\\_");
        if (localeParts.length == 2) {
           language = localeParts[0];
           country = localeParts[1];
        } else {
            throw new IllegalArgumentException("Locale string is unknown! " + localeString);
        }
        return new Locale(language, country);
    }

     /**
     *
     * @param resourceName
     * @return en_US.properties
     */
    public static String toLocaleResourceName(String resourceName) {
        //TODO assert locale
        return MessageFormat.format(LOCALE_RESOURCE_NAME_FORMAT, resourceName);
    }

    /**
     * Checks if category contains resource element for locale
     * @param resourceElementCategory
     * @param locale
     * @return
     */
    public static boolean checkCategoryContainsResource(ResourceElementCategory resourceElementCategory, Locale locale) {
        return getResourceElementInCategoryForLocale(resourceElementCategory, locale) != null;
    }

    /**
     * Prepares folder structure for workflow with category and generates ResourceElementCategory in it
     * @param factory
     * @param workflow
     * @return
     * @throws RemoteException
     * @throws DunesServerException
     */
    public static ResourceElementCategory prepareResourceCategoryForWorkflow(IVSOFactory factory, Workflow workflow) throws RemoteException, DunesServerException {
        // Path is the parent category segments plus the workflow name. The getters below build the
        // same path, so they find what this method creates.
        WorkflowCategory wfParentCategory = factory.getWorkflowCategory(workflow);
        // add() requires a modifiable list from getListOfPathSegments.
        List<String> pathSegments = FolderUtil.getListOfPathSegments(wfParentCategory);
        // add workflow name to the tail of segments list
        pathSegments.add(workflow.getName());
        // get or create the empty resource category
        return ResourceElementCategoryUtil.getOrCreateResourceCategoryForPath(pathSegments, factory);
    }


    /**
     * Returns ResourceElementCategory corresponding to path of WorkflowCategory in other tree
      * @param factory
     * @param wfC
     * @return
     * @throws RemoteException
     * @throws DunesServerException
     */
    public static ResourceElementCategory getResourceCategoryForCategory(IVSOFactory factory, WorkflowCategory wfC) throws RemoteException, DunesServerException {

        List<String> pathSegments = FolderUtil.getListOfPathSegments(wfC);

        return ResourceElementCategoryUtil.getResourceCategoryForPath(pathSegments, factory);
    }

    /**
     * Return ResourceElementCategory corresponding to path of workflow (categories + workflow itself)
     * @param factory
     * @param workflow
     * @return
     * @throws RemoteException
     * @throws DunesServerException
     */
    public static ResourceElementCategory getResourceCategoryForWorkflow(IVSOFactory factory, Workflow workflow) throws RemoteException, DunesServerException {
        WorkflowCategory wfParentCategory = factory.getWorkflowCategory(workflow);
        List<String> pathSegments = FolderUtil.getListOfPathSegments(wfParentCategory);
        // add workflow name to the tail of segments list
        pathSegments.add(workflow.getName());
         // Looks up only and never creates, unlike prepareResourceCategoryForWorkflow.
         return ResourceElementCategoryUtil.getResourceCategoryForPath(pathSegments, factory);
    }


    /**
     * Returns ResourceElement for given workflow and locale
     * @param factory
     * @param workflow
     * @param locale
     * @return resource element for given locale and workflow
     * @throws RemoteException
     * @throws DunesServerException
     */
    public static ResourceElement getResourceElementForWorkflowAndLocale(IVSOFactory factory, Workflow workflow, Locale locale) throws RemoteException, DunesServerException {
        // A null workflow yields null instead of an exception, like a missing category or
        // resource.
        if(workflow ==null) {
            return null;
        }
        WorkflowCategory wfParentCategory = factory.getWorkflowCategory(workflow);
        List<String> pathSegments = FolderUtil.getListOfPathSegments(wfParentCategory);
        // add workflow name to the tail of segments list
        pathSegments.add(workflow.getName());
        ResourceElementCategory resElC = ResourceElementCategoryUtil.getResourceCategoryForPath(pathSegments, factory);
        if (resElC != null) {
            return getResourceElementInCategoryForLocale(resElC, locale);
        }
        return null;
    }


    /**
     * Checks in resource category for existing resource element which has name corresponds to given locale
     * @param resCategory
     * @param locale
     * @return
     */
    public static ResourceElement getResourceElementInCategoryForLocale(ResourceElementCategory resCategory, Locale locale) {

        Collection<ResourceElement> resourceElements = resCategory.getResourceElements();
        for(ResourceElement resEl: resourceElements) {
            // Names must equal e.g. "en_US.properties" exactly. Locale.toString adds any variant,
            // so such a locale never matches. With duplicate names, the first one in iteration
            // order wins.
            if(resEl.getName().equals(toLocaleResourceName(locale.toString()))) return resEl;
        }
        return null;
    }

    /**
     * Header layout is "#<date>", blank line, warning line, "# wid = <id>", blank line. That last
     * blank line is what replaceWorkflowId splits on, so it must stay right after the id.
     */
    public static String createBaseInfo(String id) {
        return new StringBuilder().append("#").append(new Date().toString()).append("\n")
                .append("\n").append("# Do not change next line \n")
                .append(WORKFLOW_ID_PREFIX).append(id).append("\n\n").toString();
    }

    public static String replaceWorkflowId(String content, String newId) {
        // The reluctant match takes the id line up to the first blank line. A limit of 2 splits
        // only at the first match, so everything before it (the old date header) is dropped and
        // rebuilt with the new id.
        String contentParts[] = content.split(WORKFLOW_ID_PREFIX + ".*?\n\n", 2);

        // Content with no id line followed by a blank line yields a single part.
        if (contentParts.length < 2) {
            throw new IllegalStateException("Localization resource not in right format, expected prefix " + WORKFLOW_ID_PREFIX);
        } else {
            return createBaseInfo(newId) + contentParts[1];
        }
    }

}
