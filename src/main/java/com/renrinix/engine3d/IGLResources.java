package com.renrinix.engine3d;

import android.content.res.Resources;

/**
 * Interface to be implemented by all the GL skeleton object to create/update/delete the resources
 * related to this GL object.
 */
public interface IGLResources {

    /**
     * Specify if the object resources have been created.
     *
     * @param created true if the resources have been created, false otherwise.
     */
    void markResourcesCreated(boolean created);

    /**
     * True if the resources related to this GL object have been created, False otherwise.
     *
     * @return true if the resources related to this GL object have been created, False otherwise.
     */
    boolean areResourcesCreated();

    /**
     * Create the resources related to this GL object.
     *
     * @param resources the resources.
     * @return true if the creation goes fine, False otherwise.
     */
    boolean createGLResources(Resources resources);

    /**
     * Update the resources related to this GL object.
     *
     * @param resources the resources.
     */
    void updateResources(Resources resources);

    /**
     * Delete resources associated to this GL object.
     */
    void deleteGLResources();

}
