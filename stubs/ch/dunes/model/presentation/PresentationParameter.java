// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.presentation;

/**
 * Shows one parameter, named by the parameter's name.
 */
public class PresentationParameter extends PresentationElement {

    private final String parameterName;

    public PresentationParameter(String parameterName, String description) {
        super(null, description);
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }
}
