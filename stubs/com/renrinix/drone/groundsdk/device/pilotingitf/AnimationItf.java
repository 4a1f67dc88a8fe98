/* Stand-in for the drone SDK: drone animations; starting one makes it current (ANIMATING), aborting clears it. */
package com.renrinix.drone.groundsdk.device.pilotingitf;

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation;
import com.renrinix.drone.groundsdk.internal.Component;

import java.util.EnumSet;
import java.util.Set;

public class AnimationItf extends Component implements PilotingItf {
    private final EnumSet<Animation.Type> available = EnumSet.allOf(Animation.Type.class);
    private Animation currentAnimation;

    public Set<Animation.Type> getAvailableAnimations() { return EnumSet.copyOf(available); }

    public Animation getCurrentAnimation() { return currentAnimation; }

    public boolean startAnimation(Animation.Config config) {
        if (config == null || !available.contains(config.getAnimationType())) return false;
        setCurrentAnimation(new Animation(config, Animation.Status.ANIMATING, 0));
        return true;
    }

    public boolean abortCurrentAnimation() {
        if (currentAnimation == null) return false;
        setCurrentAnimation(null);
        return true;
    }

    /* stand-in calls for tests */
    public void setAvailableAnimations(Set<Animation.Type> types) {
        available.clear();
        available.addAll(types);
        notifyChanged();
    }

    public void setCurrentAnimation(Animation a) { currentAnimation = a; notifyChanged(); }
}
