// Stand-in for the workflow server's class of the same name, written from this library's calls.
package com.vmware.o11n.model;

import ch.dunes.model.workflow.WorkflowCategory;

import java.util.LinkedList;
import java.util.List;

public class FolderUtil {

    /**
     * A new, modifiable list of the category names from the top category down to this one.
     */
    public static List<String> getListOfPathSegments(WorkflowCategory workflowCategory) {
        LinkedList<String> segments = new LinkedList<String>();
        for (WorkflowCategory category = workflowCategory; category != null; category = category.getParent()) {
            segments.addFirst(category.getName());
        }
        return segments;
    }
}
