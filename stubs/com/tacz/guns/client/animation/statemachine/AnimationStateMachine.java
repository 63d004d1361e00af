// Stand-in for TACZ's gun animation state machine: records the signals it is triggered with.
package com.tacz.guns.client.animation.statemachine;

import java.util.ArrayList;
import java.util.List;

public class AnimationStateMachine {
    private final GunAnimationStateContext context;
    private final List<String> triggered = new ArrayList<>();

    public AnimationStateMachine(GunAnimationStateContext context) { this.context = context; }

    public GunAnimationStateContext getContext() { return context; }

    public void trigger(String signal) { triggered.add(signal); }

    public List<String> getTriggered() { return triggered; }
}
