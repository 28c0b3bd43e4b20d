// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes and reads zip files of text entries, each entry's text in UTF-8.
 */
public class FileContentHelper {

    public static void zipContentsToFile(String fileName, Map<String, String> entryNameToContent) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fileName), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, String> entry : entryNameToContent.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    public static Map<String, String> unzipContentsOfFile(String fileName) throws IOException {
        Map<String, String> entryNameToContent = new LinkedHashMap<String, String>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(fileName), StandardCharsets.UTF_8)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    entryNameToContent.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return entryNameToContent;
    }
}
