// Stand-in for PlayerAnimator's KeyframeAnimationPlayer: plays one named animation.
package dev.kosmx.playerAnim.api.layered;

public class KeyframeAnimationPlayer implements IAnimation {
    private final String name;

    public KeyframeAnimationPlayer(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public boolean isActive() { return true; }
}
