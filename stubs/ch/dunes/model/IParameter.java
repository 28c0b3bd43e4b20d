// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model;

public interface IParameter {

    String getName();

    String getDescription();

    void setDescription(String description);
}
