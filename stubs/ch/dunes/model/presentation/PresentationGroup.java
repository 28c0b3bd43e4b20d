// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.presentation;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of presentation elements: steps, groups and parameters.
 */
public class PresentationGroup extends PresentationElement {

    private final List<PresentationElement> elements = new ArrayList<PresentationElement>();

    public PresentationGroup(String title, String description) {
        super(title, description);
    }

    public List<PresentationElement> getElements() {
        return elements;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
