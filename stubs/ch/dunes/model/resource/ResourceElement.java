// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.resource;

/**
 * A file kept by the server in a resource category. The id is null until the server stores it.
 */
public class ResourceElement {

    private final String id;
    private String name;
    private ResourceElementCategory resourceElementCategory;
    private String mimeType;
    private int contentSize;
    private final ResourceElementContent resourceElementContent = new ResourceElementContent();

    public ResourceElement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ResourceElementCategory getResourceElementCategory() {
        return resourceElementCategory;
    }

    public void setResourceElementCategory(ResourceElementCategory resourceElementCategory) {
        this.resourceElementCategory = resourceElementCategory;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public ResourceElementContent getResourceElementContent() {
        return resourceElementContent;
    }
}
