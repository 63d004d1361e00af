/*
 * Declares the operations that gun scripts can call: knockback, several ways of damaging nearby
 * entities, status effects, damage queries, sound playback and state machine signals. It has no
 * state and no default bodies, so all behaviour and any needed call order come from the
 * implementing class. Every damage call begins with maxDistance, maxAngleDegrees and damage, and
 * each variant adds its own trailing parameters.
 */
package com.dalsalin.exception_api_extension.common;

/**
 * Script-facing gun calls, implemented on TACZ's gun script API by MixinLuaLogicAPI.
 */
public interface AbstractGunScriptAPIExtension {
    void kickbackPlayer(boolean reverse, double power);

    /**
     * Takes exactly the same parameters as dealDamageToClosestEntityReturnCount; only the return
     * type differs, boolean here and int there.
     */
    boolean dealDamageToClosestEntityByCount(
            double maxDistance,
            int maxAngleDegrees,
            float damage,
            int maxEntityCount
    );

    int dealDamageToClosestEntityReturnCount(
            double maxDistance,
            int maxAngleDegrees,
            float damage,
            int maxEntityCount
    );

    /**
     * The effect ids come as an array, but a single amplifier, duration and particle flag are
     * given for the whole array.
     */
    boolean dealDamageToClosestEntityWithEffects(
            double maxDistance,
            int maxAngleDegrees,
            float damage,
            int maxEntityCount,
            String[] effectIds,
            int amplifier,
            int duration,
            boolean hideParticles
    );

    boolean dealDamageToClosestEntityWithEyeLock(
            double maxDistance,
            int maxAngleDegrees,
            float damage,
            double turnDegrees,
            double targetKeepRatio
    );

    boolean dealDamageToClosestEntityByRadius(
            double maxDistance,
            int maxAngleDegrees,
            float damage,
            double radius,
            float ratio
    );

    boolean dealDamageToClosestEntityByLightning(
            double maxDistance,
            int maxAngleDegrees,
            float damage,
            double radius,
            float ratio,
            int color,
            int maxSplash
    );

    boolean dealDamageToClosestEntityByLightningChain(
            double maxDistance,
            int maxAngleDegrees,
            float damage,
            int maxJumps,
            double jumpDistance,
            float decayRatio,
            int color,
            boolean drawShooterBolt,
            double shooterBoltForward,
            double shooterBoltJitter
    );

    float getFinalDamage();

    float getMeleeDamage();

    void effectShooter(String effectId, int amplifier, int duration, boolean hideParticles);

    void playRegisteredSoundLocal(String soundName, float volume, float pitch);

    /**
     * Takes the same parameters as playRegisteredSoundLocal; the two differ only in name.
     */
    void playRegisteredSoundonServer(String soundName, float volume, float pitch);

    /** 触发一个状态机事件。 */
    void triggerStateMachine(String signal);
}
