// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.resource;

/**
 * The stored bytes of a resource element.
 */
public class ResourceElementContent {

    private byte[] content = new byte[0];

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
