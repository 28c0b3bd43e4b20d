package com.vmware.o11n.localization.util;

import ch.dunes.model.IParameter;
import ch.dunes.model.presentation.ParameterPresentation;
import ch.dunes.model.presentation.Presentation;
import ch.dunes.model.presentation.PresentationElement;
import ch.dunes.model.presentation.PresentationGroup;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.model.presentation.PresentationStep;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to map a workflow presentation to a resource file.
 *
 */
public class PresentationToResourceUtil {
	private static Logger log = LoggerFactory.getLogger(PresentationToResourceUtil.class);
	
	// property keys
	public static final String STEP_KEY = "step";
	/**
	 * Keys are dot-joined paths such as step0.group1.myParam.description; steps and groups are
	 * numbered by position.
	 */
	public static final String GROUP_KEY = "group";
	public static final String DESCRIPTION_KEY = "description";
	public static final String TITLE_KEY = "title";

	/**
	 * Creates a resource map from the presentation, without a key prefix.
	 * Any missing <code>description</code> or <code>title</code> is replaced
	 * by an empty string (""), not null.
	 * 
	 * @param presentation
	 * @return
	 */
	public static LinkedHashMap<String, String> toResourceMap(ParameterPresentation presentation) {
		return toResourceMap(presentation, "");
	}
	
	/**
	 * keysPrefix is prepended to every key; the root presentation contributes no entries of its
	 * own.
	 */
	public static LinkedHashMap<String, String> toResourceMap(ParameterPresentation presentation, String keysPrefix) {
		return PresentationToResourceUtil.mapPresentationElement(presentation, keysPrefix);
	}
	
	/**
	 * Creates a {@link LinkedHashMap} with <key, value> pairs of properties
	 * (<b><code>parameter_name.description</code></b>, <b><code>description</code></b>)
	 * from the given parameters. Each parameter's name will prefix the 'description' property.
	 * 
	 * @param parameters
	 * @param prefix The prefix to be used for each parameter's properties.
	 * @return
	 */
	public static LinkedHashMap<String, String> toResourceMap(Collection<? extends IParameter> parameters, String prefix) {
		LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();

		// A null collection yields an empty map.
		if (parameters == null) return properties;
		
		for (IParameter parameter : parameters) {
			// E.g. prefix inputParameter and parameter vm give inputParameter.vm.description.
			String paramKey = createKey(prefix, parameter.getName());
			String paramDescriptionKey = createKey(paramKey, DESCRIPTION_KEY);
			
			String description = parameter.getDescription();
			description = description == null ? "" : description;
			
			properties.put(paramDescriptionKey, description);
		}
		
		return properties;
	}
	
	public static LinkedHashMap<String, String> toResourceMap(Workflow workflow, String prefix) {
		LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
		
		// Single entry: prefix.description, or just description when the prefix has no text.
		String paramDescriptionKey = createKey(prefix, DESCRIPTION_KEY);
		
		String description = workflow.getDescription();
		description = description == null ? "" : description;
		
		properties.put(paramDescriptionKey, description);
		
		return properties;
	}

	/**
	 * Parses .properties syntax, including escapes and continuation lines; entry order is lost and
	 * a repeated key keeps its last value.
	 */
	public static Map<String, String> toResourceMap(String resource) {
		Map<String, String> properties = new HashMap<String, String>();
		
		Properties tmpProperties = new Properties();
		try {
			tmpProperties.load(new StringReader(resource));
		} catch (IOException e) {
			// StringReader reads from memory, so an IOException is not expected; it is rethrown
			// unchecked.
			throw new RuntimeException("Error...", e);
		}
		
		for (Map.Entry<Object, Object> entry : tmpProperties.entrySet()) {
			// Properties.load stores only String keys and values, so these casts hold.
			properties.put((String)entry.getKey(), (String)entry.getValue());
		}
		
		return properties;
	}
	
	public static String resourceMapToString(LinkedHashMap<String, String> resourceMap) {
		StringBuilder builder = new StringBuilder();
		
		for (Map.Entry<String, String> element : resourceMap.entrySet()) {
			String elementContent = prepareMultilineContentForResource(element.getValue());
			// One "key = value" line per entry in map order; Properties.load trims the spaces
			// around the equals sign.
			builder.append(element.getKey()).append(" = ").append(elementContent).append("\n");
		}
		
		return builder.toString();
	}
	
	/**
	 * Localizes the {@link ParameterPresentation} from the resource map. 
	 * Uses the <code>description</code> properties and the <code>title</code> properties of groups.
	 * 
	 * @param presentation The current presentation.
	 * @param resourceMap The resource that contains the translated strings.
	 * 
	 * @return Returns the localized workflow presentation.
	 */
	public static ParameterPresentation localizePresentation(ParameterPresentation presentation, Map<String, String> resourceMap) {
		return localizePresentation(presentation, resourceMap, "");
	}
	
	/**
	 * Localizes the {@link ParameterPresentation} from the resource map. 
	 * Uses the <code>description</code> properties and the <code>title</code> properties of groups.
	 * 
	 * @param presentation The current presentation.
	 * @param resourceMap The resource that contains the translated strings.
	 * @param keysPrefix The prefix to be used for all the sub-elements of the presentation.
	 * @return Returns the localized workflow presentation.
	 */
	public static ParameterPresentation localizePresentation(ParameterPresentation presentation, Map<String, String> resourceMap, String keysPrefix) {
		// Modifies presentation in place; the same instance is returned.
		unmapPresentationElement(presentation, keysPrefix, resourceMap);
		
		return presentation;
	}
	
	/**
	 * Localizes a collection of {@link IParameter} entities (workflow input or output parameters). 
	 * Uses only the <code>description</code> properties.
	 * 
	 * @param parameters The parameters to be localized.
	 * @param resourceMap The resource that contains the translated strings.
	 * @param prefix The key for the parameter names in the resource map (Starting from the 'parameter' key as the prefix)
	 * @return Returns the localized parameters.
	 */
	public static Collection<? extends IParameter> localizeParameters(Collection<? extends IParameter> parameters, Map<String, String> resourceMap, String prefix) {
		// parameters must not be null here; descriptions are replaced in place, and only when the
		// resource value has text.
		for (IParameter parameter : parameters) {
			String paramKey = createKey(prefix, parameter.getName());

			String paramDescriptionKey = createKey(paramKey, DESCRIPTION_KEY);
			String descriptionValue = resourceMap.get(paramDescriptionKey);
			
			if (StringUtil.hasText(descriptionValue)) {
				parameter.setDescription(descriptionValue);
			}
		}
		return parameters;
	}

	public static Workflow localizeWorkflow(Workflow workflow, Map<String, String> resourceMap, String prefix) {
		String paramDescriptionKey = createKey(prefix, DESCRIPTION_KEY);
		String descriptionValue = resourceMap.get(paramDescriptionKey);
		
		// A missing or blank value keeps the current description.
		if (StringUtil.hasText(descriptionValue)) {
			workflow.setDescription(descriptionValue);
		}
		
		return workflow;
	}
	
	/**
	 * E.g. step0.group1.title gives group1, inputParameter.vm.description gives vm, step0.x gives
	 * x; a bare description or title gives null.
	 */
	public static String extractElementNameFromKey(String key) {
		String[] split = key.split("\\.");
		if (split.length > 0) {
			String element = split[split.length - 1];
			if (element.equals(DESCRIPTION_KEY)
					|| element.equals(TITLE_KEY)) {
				if (split.length > 1) {
					element = split[split.length - 2];
				} else {
					return null;
				}
			}
			return element;
		}
		return null;
	}
	
	/**
	 * Maps a {@link PresentationElement} and it's sub-elements into a {@link LinkedHashMap}
	 * 
	 * @param element
	 * @param elementKey
	 * @return
	 */
	private static LinkedHashMap<String, String> mapPresentationElement(
			PresentationElement element, String elementKey) {
		LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();

		String elementDescriptionKey;
		String elementTitleKey;
		
		// add these properties for every element except the root presentation
		if (!(element instanceof ParameterPresentation)) { // every step, group and parameter
		
			// assemble element keys
			elementDescriptionKey = createKey(elementKey, DESCRIPTION_KEY);
			elementTitleKey = createKey(elementKey, TITLE_KEY);

			String description = element.getDescription();
			description = description == null ? "" : description;
			
			String title = element.getTitle();
			title = title == null ? "" : title;
			
			// Parameters get only a description and have no children.
			if (element instanceof PresentationParameter) { // parameters only get a description
				properties.put(elementDescriptionKey, description);
				return properties; // stop processing parameters
			} else {
				// The LinkedHashMap keeps title before description in the written file.
				properties.put(elementTitleKey, title);
				properties.put(elementDescriptionKey, description);
			}
		} 
		
		// only groups and root have elements
		List<PresentationElement> elements = ((PresentationGroup) element).getElements();
		
		// Reaching here, element must be a PresentationGroup (root, step or group); otherwise the
		// cast above throws ClassCastException.
		if (elements != null) {
			
			// counters for steps and groups
			int stepIndex = 0;
			// Steps and groups are counted separately per parent, parameters not at all: children
			// step, group, step give step0, group0, step1. Inserting or reordering elements shifts
			// keys, and unmapPresentationElement must count the same way.
			int groupIndex = 0;
			
			for (PresentationElement pe : elements) {
				
				// prepare to map presentation element
				Map<String, String> innerProperties = null;
				
				// map the inner element
				if (pe instanceof PresentationStep) {
					String newElementKey = createKey(elementKey, STEP_KEY + stepIndex);
					innerProperties = mapPresentationElement(pe, newElementKey);
					stepIndex++;
				} else if (pe instanceof PresentationGroup) {
					String newElementKey = createKey(elementKey, GROUP_KEY + groupIndex);
					innerProperties = mapPresentationElement(pe, newElementKey);
					groupIndex++;
				} else if (pe instanceof PresentationParameter) {
					PresentationParameter param = (PresentationParameter) pe;
					// Parameters are keyed by name, so two parameters with the same name under one
					// parent share a key and the later one wins.
					String newElementKey = createKey(elementKey, param.getParameterName());
					innerProperties = mapPresentationElement(param, newElementKey);
				}
				
				properties.putAll(innerProperties);
			}
		}
		
		return properties;
	}
	
	/**
	 * Unmaps a {@link PresentationElement} sub-elements from a {@link Map} of key-val pairs (presumably a resource format).
	 * 
	 * @param element
	 * @param elementKey
	 * @param resourceMap
	 */
	private static void unmapPresentationElement(PresentationElement element,
			String elementKey, Map<String, String> resourceMap) {
		
		String elementDescriptionKey;
		String elementTitleKey;
		
		// Presentation instances set nothing themselves; only their children are localized.
		if (!(element instanceof Presentation)) { // every step, group and parameter
		
			// assemble element keys
			elementDescriptionKey = createKey(elementKey, DESCRIPTION_KEY);
			elementTitleKey = createKey(elementKey, TITLE_KEY);

			String descriptionValue = resourceMap.get(elementDescriptionKey);
			String titleValue = resourceMap.get(elementTitleKey);
			
			// Missing or blank values keep the current text.
			if (StringUtil.hasText(descriptionValue)) {
				element.setDescription(descriptionValue);
			}
			// Titles are written back only to PresentationGroup instances; parameters stop here
			// since they have no children.
			if (element instanceof PresentationGroup
					&& StringUtil.hasText(titleValue)) { // only groups will have the title property unmapped
				((PresentationGroup) element).setTitle(titleValue);
			} else if (element instanceof PresentationParameter) {
				return;
			}
		} 
		
		// only groups and root have elements
		List<PresentationElement> elements = ((PresentationGroup) element).getElements();
		
		// As in mapping, element must be a PresentationGroup here or the cast throws.
		if (elements != null) {
			
			// counters for steps and groups
			int stepIndex = 0;
			// Must count exactly as mapPresentationElement does, or the keys will not line up.
			int groupIndex = 0;
			
			for (PresentationElement pe : elements) {
				
				// unmap the inner element
				if (pe instanceof PresentationStep) {
					String newElementKey = createKey(elementKey, STEP_KEY + stepIndex);
					unmapPresentationElement(pe, newElementKey, resourceMap);
					stepIndex++;
				} else if (pe instanceof PresentationGroup) {
					String newElementKey = createKey(elementKey, GROUP_KEY + groupIndex);
					unmapPresentationElement(pe, newElementKey, resourceMap);
					groupIndex++;
				} else if (pe instanceof PresentationParameter) {
					PresentationParameter param = (PresentationParameter) pe;
					String newElementKey = createKey(elementKey, param.getParameterName());
					unmapPresentationElement(param, newElementKey, resourceMap);
				}
			}
		}
	}

	/**
	 * A parent without text gives the bare element: ("", "description") gives "description";
	 * ("step0", "title") gives "step0.title".
	 */
	private static String createKey(String parentElement, String element) {
		if (StringUtil.hasText(parentElement)) {
			return parentElement + "." + element;
		} else {
			return element;
		}
	}
	
	/**
	 * Writes a multi-line value as one logical .properties entry: each line break becomes an
	 * escaped \n followed by a backslash continuation. E.g. "a" newline "b" is written as a\n\
	 * then b on the next line, which Properties.load reads back as "a" newline "b". A backslash is
	 * doubled so that it is read back as itself. Scanner treats
	 * \r\n, \r and \n alike. Leading whitespace on continued lines is dropped when read back, and
	 * null or text-less input gives an empty string.
	 */
	private static String prepareMultilineContentForResource(String elementContent) {
		StringBuilder elementContentBuilder = new StringBuilder();
		
		if (StringUtil.hasText(elementContent)) {
			Scanner scanner = new Scanner(elementContent);
			elementContentBuilder.append(scanner.nextLine().replace("\\", "\\\\"));
			
			while (scanner.hasNextLine()) {
				elementContentBuilder.append("\\n")
					.append("\\")
					.append("\n")
					.append(scanner.nextLine().replace("\\", "\\\\"));
			}
		}
		return elementContentBuilder.toString();
	}
}
