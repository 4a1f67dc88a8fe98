package com.renrinix.engine3d;

import android.content.res.Resources;

/**
 * A runnable to create OpenGL resources asynchronously.
 */
public class GLResourcesCreator implements Runnable {

    private final IGLResources mObjectNeedingResourcesCreation;
    private final Resources mRes;

    /**
     * Constructor.
     *
     * @param res                        the resources.
     * @param objectNeedingResourcesCreation implementation object to perform the resources creation.
     */
    public GLResourcesCreator(Resources res, IGLResources objectNeedingResourcesCreation) {
        mRes = res;
        mObjectNeedingResourcesCreation = objectNeedingResourcesCreation;
    }

    /**
     * GL calls need the context's thread, so queue this through runOnGLThread; the check means
     * queuing the same object twice creates its resources only once.
     */
    @Override
    public void run() {
        // Check if not already created
        if (!mObjectNeedingResourcesCreation.areResourcesCreated()) {
            mObjectNeedingResourcesCreation.createGLResources(mRes);
        }
    }

}
