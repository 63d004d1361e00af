// Stand-in for PlayerAnimator's IAnimation: something a player layer plays.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();
}
