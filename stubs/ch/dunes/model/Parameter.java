// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model;

/**
 * A workflow's input or output parameter, or one of its attributes.
 */
public class Parameter implements IParameter {

    private final String name;
    private String description;

    public Parameter(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
