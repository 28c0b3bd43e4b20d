// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.presentation;

public class PresentationStep extends PresentationGroup {

    public PresentationStep(String title, String description) {
        super(title, description);
    }
}
