package com.renrinix.engine3d;

import android.content.res.Resources;

/**
 * A runnable to update OpenGL resources asynchronously.
 */
public class GLResourcesUpdator implements Runnable {

    private final IGLResources mObjectNeedingResourcesCreation;
    private final Resources mRes;

    /**
     * Constructor.
     *
     * @param res                        the resources.
     * @param objectNeedingResourcesCreation implementation object to perform the resources creation.
     */
    public GLResourcesUpdator(Resources res, IGLResources objectNeedingResourcesCreation) {
        mRes = res;
        mObjectNeedingResourcesCreation = objectNeedingResourcesCreation;
    }

    @Override
    public void run() {
        // Updates without checking areResourcesCreated; queued after a creator, it runs after it,
        // because queued events keep their order.
        mObjectNeedingResourcesCreation.updateResources(mRes);
    }

}
