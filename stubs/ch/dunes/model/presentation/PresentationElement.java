// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.presentation;

public abstract class PresentationElement {

    protected String title;
    private String description;

    protected PresentationElement(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
