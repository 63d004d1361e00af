// Stand-in for PlayerAnimator's Ease.
package dev.kosmx.playerAnim.core.util;

public enum Ease { LINEAR, INOUTSINE }
