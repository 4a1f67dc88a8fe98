package com.renrinix.engine3d;

/**
 * A runnable to delete OpenGL resources asynchronously.
 */
public class GLResourcesDeletor implements Runnable {

    private final IGLResources mObjectNeedingResourcesDeletion;

    /**
     * Constructor.
     *
     * @param objectNeedingResourcesDeletion implementation object to perform the resources deletion.
     */
    public GLResourcesDeletor(IGLResources objectNeedingResourcesDeletion) {
        mObjectNeedingResourcesDeletion = objectNeedingResourcesDeletion;
    }

    @Override
    public void run() {
        // Deletes without checking areResourcesCreated, so the object must cope with deleting
        // resources it never created.
        mObjectNeedingResourcesDeletion.deleteGLResources();
    }

}
