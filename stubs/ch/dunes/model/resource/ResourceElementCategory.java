// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A folder of resource elements; its full name is the path of names from the top category.
 */
public class ResourceElementCategory {

    private final String id;
    private final String name;
    private final ResourceElementCategory parent;
    private final List<ResourceElement> resourceElements = new ArrayList<ResourceElement>();
    private final List<ResourceElementCategory> resourceElementCategories = new ArrayList<ResourceElementCategory>();

    public ResourceElementCategory(String id, String name, ResourceElementCategory parent) {
        this.id = id;
        this.name = name;
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return parent == null ? name : parent.getFullName() + "/" + name;
    }

    public Collection<ResourceElement> getResourceElements() {
        return resourceElements;
    }

    public List<ResourceElementCategory> getResourceElementCategories() {
        return resourceElementCategories;
    }
}
