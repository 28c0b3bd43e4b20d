/*
 * Pins two parsing rules of LocalizationUtil. A locale string is read as language_country with no
 * variant. Replacing the workflow id needs the header's id line and otherwise fails with an
 * IllegalStateException that quotes the line's prefix.
 */
package com.vmware.o11n.localization.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

public class LocalizationUtilTest {

    @Test
    public void stringToLocaleTakesLanguageAndCountryOnly() {
        assertEquals(Locale.GERMANY, LocalizationUtil.stringToLocale("de_DE"));
        try {
            LocalizationUtil.stringToLocale("en_US_POSIX");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("Locale string is unknown"));
        }
    }

    @Test
    public void replaceWorkflowIdNeedsTheIdLine() {
        String replaced = LocalizationUtil.replaceWorkflowId(LocalizationUtil.createBaseInfo("wf1") + "a = b\n", "wf2");
        // The header built by createBaseInfo ends with the id line and an empty line, and only
        // then do the entries follow.
        assertTrue(replaced, replaced.endsWith("\n# wid = wf2\n\na = b\n"));
        try {
            LocalizationUtil.replaceWorkflowId("a = b\n", "wf2");
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("# wid = "));
        }
    }
}
