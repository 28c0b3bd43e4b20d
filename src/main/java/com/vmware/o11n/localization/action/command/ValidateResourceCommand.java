/*
 * Compares a workflow's current resource map with the stored resource for one locale and collects
 * the differences as LocalizationValidationProblem entries. The stored map comes from the provider
 * by workflow id. Keys found only in the workflow map report a missing resource entry. Keys found
 * only in the stored map report a missing workflow entry, named by the element part of the key. If
 * the provider returns null, a single bundle-missing problem is recorded. Results are read with
 * getResults after execute.
 */
package com.vmware.o11n.localization.action.command;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.workflow.Workflow;

import com.vmware.o11n.localization.LocalizationProvider;
import com.vmware.o11n.localization.error.LocalizationValidationProblem;
import com.vmware.o11n.localization.util.PresentationToResourceUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValidateResourceCommand extends BaseResourceCommand {

	// keys
	public static final String VALIDATION_PROBLEM = "Workflow and Locale resource out of sync";
	public static final String NEW_PRESENTATION_ELEMENT_PROBLEM = "Resource missing entry for {0}";
	public static final String MISSING_PRESENTATION_ELEMENT_PROBLEM = "Workflow missing entry for {0}";
	public static final String RESOURCE_BUNDLE_MISSING_PROBLEM = "Could not find resource bundle";
	public static final String WORKFLOW_NAME = "{0}";
	
	/**
	 * This map is built from the current workflow and is only read here.
	 */
	private final Map<String, String> actualResourceMap;
	
	private final Workflow workflow;
	private final Locale locale;

	private final LocalizationProvider provider;
	
	/**
	 * execute appends to this list and nothing clears it, so calling execute twice repeats the
	 * problems.
	 */
	private final List<LocalizationValidationProblem> problems;
	
	public ValidateResourceCommand(IVSOFactory factory, Map<String, String> actualResourceMap,
			Workflow workflow, Locale locale, LocalizationProvider provider) {
		super(factory);
		this.actualResourceMap = actualResourceMap;
		this.workflow = workflow;
		this.locale = locale;
		this.provider = provider;
		this.problems = new ArrayList<LocalizationValidationProblem>();
	}
	
	@Override
	public void execute() throws Exception {
		// A null result from the provider is treated as a missing bundle rather than an empty one.
		Map<String, String> resourceBundleResourceMap = provider.getResource(workflow.getId(), locale);
		if (resourceBundleResourceMap != null) {
			List<LocalizationValidationProblem> problemsForLocale = validateResourceMapDifferences(actualResourceMap, resourceBundleResourceMap, workflow, locale);
			problems.addAll(problemsForLocale);
		} else {
			problems.add(new LocalizationValidationProblem(RESOURCE_BUNDLE_MISSING_PROBLEM,
					RESOURCE_BUNDLE_MISSING_PROBLEM,
					MessageFormat.format(WORKFLOW_NAME, workflow.getName()),
					locale.toString()));
		}
	}

	public List<LocalizationValidationProblem> getResults() {
		// This returns the field itself, so later execute calls change a list the caller already
		// holds.
		return problems;
	}

	/**
	 * Compares left map (actual resource map from current workflow) with right map
	 * (resource from bundle/resource element).
	 * Differences are added to the returned list of problems.
	 * 
	 * @param resourceMap
	 * @param resourceBundleResourceMap
	 * @param workflow
	 * @param locale
	 * @return The list of problems for the workflow and locale
	 */
	private List<LocalizationValidationProblem> validateResourceMapDifferences(
			Map<String, String> resourceMap,
			Map<String, String> resourceBundleResourceMap, Workflow workflow,
			Locale locale) {
		// This local list shadows the field, and execute copies it into the field.
		List<LocalizationValidationProblem> problems = new ArrayList<LocalizationValidationProblem>();
		
		// compare keys
		for (Iterator<String> iterator = resourceMap.keySet().iterator(); iterator.hasNext();) {
			String resourceKey = iterator.next();
			
			// check has the key
			if (resourceBundleResourceMap.containsKey(resourceKey)) {
				// remove, to have a remaining map that contains resource elements
				// missing in the Workflow
				resourceBundleResourceMap.remove(resourceKey);
			} else {
				// The message uses the full key, for example "step0.group0.title".
				problems.add(new LocalizationValidationProblem(VALIDATION_PROBLEM,
						MessageFormat.format(NEW_PRESENTATION_ELEMENT_PROBLEM, resourceKey),
						MessageFormat.format(WORKFLOW_NAME, workflow.getName()),
						locale.toString()));
			}
		}
		// keys that were not found in the workflow
		for (Iterator<String> iterator = resourceBundleResourceMap.keySet()
				.iterator(); iterator.hasNext();) {
			String resourceBundleResourceKey = iterator.next();

			// The element name comes from the last key segment, or from the one before it when the
			// last is description or title. For example, "step0.group0.title" gives "group0" and
			// "step0.myParam.description" gives "myParam", while a bare "title" gives null.
			String elementName = PresentationToResourceUtil.extractElementNameFromKey(resourceBundleResourceKey);

			LocalizationValidationProblem validationProblem = new LocalizationValidationProblem(VALIDATION_PROBLEM,
					MessageFormat.format(MISSING_PRESENTATION_ELEMENT_PROBLEM, elementName),
					MessageFormat.format(WORKFLOW_NAME, workflow.getName()),
					locale.toString());

			// The title and description keys of one step or group yield the same element name and
			// message. This check reports them once if LocalizationValidationProblem's equals
			// compares these fields.
			if (!problems.contains(validationProblem)) {
				problems.add(validationProblem);
			}
		}
		return problems;
	}

}
