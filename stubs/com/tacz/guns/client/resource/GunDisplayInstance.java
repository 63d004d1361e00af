// Stand-in for TACZ's GunDisplayInstance: a gun's client display, with its named sounds and its animation state machine.
package com.tacz.guns.client.resource;

import com.google.gson.annotations.SerializedName;
import com.tacz.guns.client.animation.statemachine.AnimationStateMachine;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateContext;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class GunDisplayInstance {
    @SerializedName("sounds")
    private Map<String, String> sounds = Map.of();
    private transient AnimationStateMachine stateMachine;

    public ResourceLocation getSounds(String name) {
        String id = sounds.get(name);
        return id == null ? null : ResourceLocation.tryParse(id);
    }

    public AnimationStateMachine getAnimationStateMachine() {
        // Built bare on first call, only recording signals; TACZ's comes from the pack's state
        // machine script.
        if (stateMachine == null) {
            GunAnimationStateContext context = new GunAnimationStateContext();
            context.setDisplay(this);
            stateMachine = new AnimationStateMachine(context);
        }
        return stateMachine;
    }
}
