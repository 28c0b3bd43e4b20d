// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.io;

public class FileSystemUtils {

    /**
     * Replaces each character that a file or zip entry name can't hold with an underscore.
     */
    public static String validateNameForFile(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
