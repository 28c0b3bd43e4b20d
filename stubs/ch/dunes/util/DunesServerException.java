// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.util;

/**
 * A failure reported by the workflow server.
 */
public class DunesServerException extends Exception {

    public DunesServerException(String message) {
        super(message);
    }
}
