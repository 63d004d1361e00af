// Stand-in for PlayerAnimator's ModifierLayer: a player layer holding the animation it plays, and the fade it last went through.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;
    private AbstractFadeModifier lastFade;

    public T getAnimation() { return animation; }

    public void setAnimation(T animation) { this.animation = animation; }

    /** Fades the current animation into the new one (null: into nothing). */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, T newAnimation) {
        lastFade = fade;
        animation = newAnimation;
    }

    public AbstractFadeModifier getLastFade() { return lastFade; }

    @Override
    public boolean isActive() { return animation != null && animation.isActive(); }
}
