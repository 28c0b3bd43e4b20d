// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.presentation;

/**
 * The presentation of a workflow's or an interaction's input parameters.
 */
public class ParameterPresentation extends Presentation {
}
