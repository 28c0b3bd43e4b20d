// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.fileattachment;

import java.net.URLConnection;

/**
 * Tells the MIME type of a file extension: the JDK's table, with the .properties type it lacks.
 */
public class MimeTypeHelper {

    private static final MimeTypeHelper SHARED_HELPER = new MimeTypeHelper();

    public static MimeTypeHelper getSharedHelper() {
        return SHARED_HELPER;
    }

    public String getMimeTypeForFileExtension(String extension) {
        if ("properties".equalsIgnoreCase(extension)) {
            return "text/x-java-properties";
        }
        String mimeType = URLConnection.getFileNameMap().getContentTypeFor("file." + extension);
        return mimeType != null ? mimeType : "application/octet-stream";
    }
}
