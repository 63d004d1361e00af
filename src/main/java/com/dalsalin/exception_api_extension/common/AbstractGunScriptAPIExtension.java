package com.dalsalin.exception_api_extension.common;

/**
 * Script-facing gun calls. This interface only declares them, so what each parameter means is set
 * by the implementing class.
 */
public interface AbstractGunScriptAPIExtension {
    void kickbackPlayer(boolean useUpward, double strength);

    boolean dealDamageToClosestEntityByCount(
            double maxDistance,
            int count,
            float baseDamage,
            int maxIgnored
    );

    /**
     * Takes the same parameters as dealDamageToClosestEntityByCount but returns an int instead of
     * a boolean.
     */
    int dealDamageToClosestEntityReturnCount(
            double maxDistance,
            int count,
            float baseDamage,
            int maxIgnored
    );

    boolean dealDamageToClosestEntityWithEffects(
            double maxDistance,
            int count,
            float baseDamage,
            int maxIgnored,
            String[] effects,
            int effectDuration,
            int effectAmpLevel,
            boolean ignoreEntityType
    );

    boolean dealDamageToClosestEntityWithEyeLock(
            double maxDistance,
            int maxIgnored,
            float baseDamage,
            double eyeOffsetX,
            double eyeOffsetY
    );

    boolean dealDamageToClosestEntityByRadius(
            double maxDistance,
            int maxIgnored,
            float baseDamage,
            double searchRadius,
            float damageFalloffRatio
    );

    /**
     * Takes chainCount and chainRange instead of maxIgnored, unlike the LightningChain variant
     * below.
     */
    boolean dealDamageToClosestEntityByLightning(
            double maxDistance,
            int count,
            float baseDamage,
            double searchRadius,
            float damageFalloffRatio,
            int chainCount,
            int chainRange
    );

    /**
     * Mixes maxIgnored from the count variants with search radius, decay and offset settings.
     */
    boolean dealDamageToClosestEntityByLightningChain(
            double maxDistance,
            int count,
            float baseDamage,
            int maxIgnored,
            double searchRadius,
            float damageDecayRatio,
            int damageInterval,
            boolean afterRandomEffect,
            double initialOffsetX,
            double initialOffsetY
    );

    float getFinalDamage();

    float getMeleeDamage();

    void effectShooter(String effectName, int effectLevel, int effectTime, boolean useAmplifier);

    void playRegisteredSoundLocal(String soundId, float volume, float pitch);

    void playRegisteredSoundonServer(String soundId, float volume, float pitch);

    /** 触发一个状态机事件。 */
    void triggerStateMachine(String event);
}
