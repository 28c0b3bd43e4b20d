// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.util;

public class StringUtil {

    /**
     * True when the text holds at least one character that is not white space.
     */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }
}
