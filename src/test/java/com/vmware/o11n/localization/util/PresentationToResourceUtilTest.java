/*
 * Checks how PresentationToResourceUtil turns a presentation into ordered keys and writes texts
 * back into it. It also checks that resource text is written and parsed back intact, and how an
 * element name is taken from a key.
 */
package com.vmware.o11n.localization.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ch.dunes.model.presentation.ParameterPresentation;
import ch.dunes.model.presentation.PresentationGroup;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.model.presentation.PresentationStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class PresentationToResourceUtilTest {

    @Test
    public void stepsAndGroupsAreCountedApartAndParametersKeyedByName() {
        ParameterPresentation presentation = new ParameterPresentation();
        PresentationStep first = new PresentationStep("First", null);
        PresentationGroup group = new PresentationGroup("Group", "In between");
        PresentationStep second = new PresentationStep("Second", "Last");
        // A group and a parameter sit between two top-level steps. This shows that steps and
        // groups are counted apart: the second step is step1, although it is the fourth element.
        presentation.getElements().addAll(Arrays.asList(first, group, new PresentationParameter("vm", "The VM"), second));

        // Each key starts with the prefix, Item here, and the map keeps the elements' order.
        LinkedHashMap<String, String> resourceMap = PresentationToResourceUtil.toResourceMap(presentation, "Item");
        assertEquals(Arrays.asList("Item.step0.title", "Item.step0.description", "Item.group0.title",
                "Item.group0.description", "Item.vm.description", "Item.step1.title", "Item.step1.description"),
                new ArrayList<String>(resourceMap.keySet()));
        // A null description is written as an empty string.
        assertEquals("", resourceMap.get("Item.step0.description"));

        resourceMap.put("Item.step1.title", "Zweiter");
        resourceMap.put("Item.group0.title", "Gruppe");
        // Only the two edited values change anything; step0's title is still First in the map, so
        // first comes back as it was.
        PresentationToResourceUtil.localizePresentation(presentation, resourceMap, "Item");
        assertEquals("First", first.getTitle());
        assertEquals("Gruppe", group.getTitle());
        assertEquals("Zweiter", second.getTitle());
    }

    @Test
    public void aMultiLineValueIsReadBackAsWritten() {
        LinkedHashMap<String, String> resourceMap = new LinkedHashMap<String, String>();
        // Both kinds of line break and backslashes must survive being written to text and parsed
        // back.
        resourceMap.put("step0.description", "first line\r\nsecond line\nthird line");
        resourceMap.put("step0.title", "Title");
        resourceMap.put("vm.description", "Saved in C:\\temp\\new\\\nor D:\\");

        Map<String, String> readBack = PresentationToResourceUtil.toResourceMap(
                PresentationToResourceUtil.resourceMapToString(resourceMap));
        // A \r\n is read back as \n, so Windows line ends are not kept.
        assertEquals("first line\nsecond line\nthird line", readBack.get("step0.description"));
        assertEquals("Title", readBack.get("step0.title"));
        // A backslash right before a newline, or at the very end, stays literal rather than
        // joining lines.
        assertEquals("Saved in C:\\temp\\new\\\nor D:\\", readBack.get("vm.description"));
    }

    @Test
    public void extractElementNameFromKeyNamesTheElement() {
        // With three parts the middle one names the element, with two parts the last one does, and
        // a key without a dot gives null.
        assertEquals("group1", PresentationToResourceUtil.extractElementNameFromKey("step0.group1.title"));
        assertEquals("vm", PresentationToResourceUtil.extractElementNameFromKey("inputParameter.vm.description"));
        assertEquals("x", PresentationToResourceUtil.extractElementNameFromKey("step0.x"));
        assertNull(PresentationToResourceUtil.extractElementNameFromKey("description"));
    }
}
