// Stand-in for the workflow server's class of the same name, written from this library's calls.
package ch.dunes.model.resource;

import ch.dunes.model.IVSOFactory;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Finds resource categories by the names on their path from the top.
 */
public class ResourceElementCategoryUtil {

    /**
     * The category whose names from the top equal the segments, or null.
     */
    public static ResourceElementCategory getResourceCategoryForPath(List<String> segments, IVSOFactory factory)
            throws RemoteException, DunesServerException {
        return findOrCreate(segments, factory, false);
    }

    /**
     * As getResourceCategoryForPath, creating the categories missing along the path.
     */
    public static ResourceElementCategory getOrCreateResourceCategoryForPath(List<String> segments, IVSOFactory factory)
            throws RemoteException, DunesServerException {
        return findOrCreate(segments, factory, true);
    }

    private static ResourceElementCategory findOrCreate(List<String> segments, IVSOFactory factory, boolean create)
            throws RemoteException, DunesServerException {
        ResourceElementCategory category = null;
        Collection<ResourceElementCategory> level = factory.getRootResourceElementCategories();
        for (String segment : segments) {
            ResourceElementCategory child = null;
            for (ResourceElementCategory candidate : level) {
                if (candidate.getName().equals(segment)) {
                    child = candidate;
                    break;
                }
            }
            if (child == null) {
                if (!create) {
                    return null;
                }
                child = factory.insertResourceElementCategory(category, segment);
            }
            category = child;
            level = category.getResourceElementCategories();
        }
        return category;
    }
}
