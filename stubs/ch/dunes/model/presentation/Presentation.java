// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.presentation;

/**
 * The root of a presentation tree.
 */
public abstract class Presentation extends PresentationGroup {

    protected Presentation() {
        super(null, null);
    }
}
