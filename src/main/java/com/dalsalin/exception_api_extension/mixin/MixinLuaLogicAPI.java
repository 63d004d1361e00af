/*
 * Adds melee helpers to the gun script API that gun scripts can call: finding targets in a view
 * cone, hurting them, splash and chain-lightning spread, status effects, sounds and client
 * messages. The shadowed shooter, item stack, gun item and gun index are shared by every method.
 * Damage methods follow one path: collectTargets filters and ranks entities, the caller builds
 * DamageEntry multipliers, applyDamage works out the attribute-scaled base once, and hurtTarget
 * applies enchantments, crit, the damage event, the armor split, ignite and post-hit effects to
 * each target. Callers must check shooter for null before collectTargets, which uses it directly.
 * A per-instance timestamp throttles the swing and melee broadcast.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.ExceptionApiExtension;
import com.dalsalin.exception_api_extension.common.AbstractGunScriptAPIExtension;
import com.dalsalin.exception_api_extension.common.EntityPinHandler;
import com.dalsalin.exception_api_extension.common.GunEnchantHelper;
import com.dalsalin.exception_api_extension.common.event.GunMeleeDamageEvent;
import com.dalsalin.exception_api_extension.common.event.GunMeleePostHitEvent;
import com.dalsalin.exception_api_extension.network.ExceptionApiNetwork;
import com.dalsalin.exception_api_extension.network.message.ServerMessageEyeLock;
import com.dalsalin.exception_api_extension.network.message.ServerMessageLightning;
import com.dalsalin.exception_api_extension.network.message.ServerMessageTriggerStateMachine;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.GunProperties;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.KnockBackModifier;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.config.common.AmmoConfig;
import com.tacz.guns.config.common.GunConfig;
import com.tacz.guns.item.ModernKineticGunScriptAPI;
import com.tacz.guns.network.NetworkHandler;
import com.tacz.guns.network.message.ServerMessageSound;
import com.tacz.guns.network.message.event.ServerMessageGunMelee;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.pojo.data.attachment.MeleeData;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunDefaultMeleeData;
import com.tacz.guns.resource.pojo.data.gun.Ignite;
import com.tacz.guns.sound.SoundManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.DoubleFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = ModernKineticGunScriptAPI.class, remap = false)
public abstract class MixinLuaLogicAPI implements AbstractGunScriptAPIExtension {

    /**
     * Shadowed from the target class. It is the entity that attacks, and it is the source and
     * origin of every ray, cone and damage source below.
     */
    @Shadow
    private LivingEntity shooter;

    /**
     * Shadowed weapon stack. Enchantments, attachments, the gun id and the melee packets are all
     * read from it.
     */
    @Shadow
    private ItemStack itemStack;

    @Shadow
    private AbstractGunItem abstractGunItem;

    @Shadow
    private CommonGunIndex gunIndex;

    /**
     * Builds the temporary ADD_VALUE modifier under one fixed id, so that getMeleeAttackDamage can
     * remove exactly the modifier it added.
     */
    @Unique
    private static final DoubleFunction<AttributeModifier> MELEE_DAMAGE_MODIFIER_FACTORY = amount -> new AttributeModifier(
            ResourceLocation.fromNamespaceAndPath("exception_api_extension", "melee_damage"),
            amount,
            AttributeModifier.Operation.ADD_VALUE
    );

    // Melee enchantment tuning.
    @Unique
    private static final float KOEI$SHARPNESS_PER_LEVEL = 0.15f;
    /**
     * Multiplier per Backstab level, applied only when koei$isBehindTarget is true. Level 2 gives
     * 1 + 0.25 * 2 = 1.5.
     */
    @Unique
    private static final float KOEI$BACKSTAB_PER_LEVEL = 0.25f;
    /**
     * Half-width of the backstab cone in degrees. A shooter counts as behind when the angle from
     * the target's facing is at least 180 - 45 = 135.
     */
    @Unique
    private static final double KOEI$BACKSTAB_ANGLE = 45.0;

    // +2.5 damage per enchantment level against matching targets.
    @Unique
    private static final float KOEI$SLAIN_PER_LEVEL = 2.5f;

    // Post-hit enchant effects
    @Unique
    private static final float KOEI$BANE_SLOW_BASE_SEC = 1.5f;
    /**
     * Each Bane level above 1 widens the random slowdown window by this many seconds.
     */
    @Unique
    private static final float KOEI$BANE_SLOW_PER_LEVEL_SEC = 0.5f;
    /**
     * Amplifier of the Bane slowdown effect, where amplifier 0 is the first level.
     */
    @Unique
    private static final int KOEI$BANE_SLOW_AMPLIFIER = 3;

    // Crit multiplier passed to CriticalHitEvent
    @Unique
    private static final float KOEI$CRIT_MULTIPLIER = 1.5f;

    /**
     * Adds the look vector scaled by power to the shooter's velocity, pointing backward when
     * reverse is true. Setting hurtMarked makes the server push the changed motion to clients.
     */
    @Override
    @Unique
    public void kickbackPlayer(boolean reverse, double power) {
        Vec3 lookVec = shooter.getLookAngle();
        Vec3 motion = lookVec.scale(reverse ? -power : power);
        shooter.setDeltaMovement(shooter.getDeltaMovement().add(motion));
        shooter.hurtMarked = true;
    }

    /**
     * Hits the first maxEntityCount ranked targets at full base damage. Zero means every target. A
     * negative count clamps to zero, so nothing is hurt but true is still returned because targets
     * existed.
     */
    @Override
    @Unique
    public boolean dealDamageToClosestEntityByCount(double maxDistance, int maxAngleDegrees, float damage, int maxEntityCount) {

        if (shooter == null) {
            return false;
        }
        List<LivingEntity> targets = collectTargets(maxDistance, maxAngleDegrees);
        if (targets.isEmpty()) {
            return false;
        }
        // Example: with 5 targets, a count of 3 hits the best-ranked 3, 0 hits all 5, and 8 is
        // capped to 5.
        int count = maxEntityCount == 0 ? targets.size() : Math.min(Math.max(maxEntityCount, 0), targets.size());
        List<DamageEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new DamageEntry(targets.get(i), 1.0F));
        }
        applyDamage(entries, damage, false);
        return true;
    }

    /**
     * Same selection and damage as dealDamageToClosestEntityByCount. It returns how many targets
     * were hurt, or 0 when the shooter is null or nothing was found.
     */
    @Override
    @Unique
    public int dealDamageToClosestEntityReturnCount(double maxDistance, int maxAngleDegrees, float damage, int maxEntityCount) {
        if (shooter == null) {
            return 0;
        }
        List<LivingEntity> targets = collectTargets(maxDistance, maxAngleDegrees);
        if (targets.isEmpty()) {
            return 0;
        }
        int count = maxEntityCount == 0 ? targets.size() : Math.min(Math.max(maxEntityCount, 0), targets.size());
        List<DamageEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new DamageEntry(targets.get(i), 1.0F));
        }
        applyDamage(entries, damage, false);
        return count;
    }

    /**
     * Hurts targets as in the count variant, then gives each hit target that is still alive every
     * parsed effect from effectIds.
     */
    @Override
    @Unique
    public boolean dealDamageToClosestEntityWithEffects(double maxDistance, int maxAngleDegrees, float damage, int maxEntityCount,
                                                         String[] effectIds, int amplifier, int duration, boolean hideParticles) {
        if (shooter == null) {
            return false;
        }
        List<LivingEntity> targets = collectTargets(maxDistance, maxAngleDegrees);
        if (targets.isEmpty()) {
            return false;
        }
        int count = maxEntityCount == 0 ? targets.size() : Math.min(Math.max(maxEntityCount, 0), targets.size());
        List<DamageEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new DamageEntry(targets.get(i), 1.0F));
        }
        applyDamage(entries, damage, false);
        koei$applyEffectsToTargets(entries, effectIds, amplifier, duration, hideParticles);
        return true;
    }

    /**
     * Effects are applied after damage, so targets killed by the hit are skipped. An already
     * active Echo of the Immaterium is never reapplied, which keeps its current instance. Any
     * exception is swallowed so the damage already dealt stands.
     */
    @Unique
    private void koei$applyEffectsToTargets(List<DamageEntry> entries, String[] effectIds, int amplifier, int duration, boolean hideParticles) {
        try {
            if (entries == null || entries.isEmpty()) { return; }
            if (effectIds == null || effectIds.length == 0) { return; }
            if (duration <= 0) { return; }
            for (DamageEntry entry : entries) {
                LivingEntity target = entry.target();
                if (target == null || !target.isAlive()) { continue; }
                for (String effectId : effectIds) {
                    Holder<MobEffect> effect = koei$parseMobEffectHolder(effectId);
                    if (effect == null) { continue; }
                    if (effect.value() == ExceptionApiExtension.ECHO_OF_THE_IMMATERIUM.get()
                            && target.hasEffect(effect)) {
                        continue;
                    }
                    // Ambient is false and the visible flag is the inverse of hideParticles. The
                    // shooter is passed as the source of the effect.
                    target.addEffect(new MobEffectInstance(effect, duration, amplifier, false, !hideParticles), shooter);
                }
            }
        } catch (Throwable t) {
            // Optional feature — never break the main damage flow.
        }
    }

    /**
     * Trims the id and returns null for a null, unparsable or unregistered effect id, so the
     * caller can skip it.
     */
    @Unique
    private static Holder<MobEffect> koei$parseMobEffectHolder(String effectId) {
        if (effectId == null) { return null; }
        ResourceLocation id = ResourceLocation.tryParse(effectId.trim());
        if (id == null) { return null; }
        return BuiltInRegistries.MOB_EFFECT.getHolder(id).orElse(null);
    }

    /**
     * Hits only the top-ranked target with knockback suppressed, then pins it through
     * EntityPinHandler with the given keep ratio. When turnDegrees is positive and the shooter is
     * a server player, the shooter's client is told to turn toward the target.
     */
    @Override
    @Unique
    public boolean dealDamageToClosestEntityWithEyeLock(double maxDistance, int maxAngleDegrees, float damage, double turnDegrees, double targetKeepRatio) {
        if (shooter == null) {
            return false;
        }
        List<LivingEntity> targets = collectTargets(maxDistance, maxAngleDegrees);
        if (targets.isEmpty()) {
            return false;
        }
        LivingEntity target = targets.get(0);
        applyDamage(List.of(new DamageEntry(target, 1.0F)), damage, true);
        EntityPinHandler.pin(target, 2, targetKeepRatio);
        if (turnDegrees > 0.0 && shooter instanceof ServerPlayer serverPlayer) {
            ExceptionApiNetwork.sendToClient(new ServerMessageEyeLock(target.getId(), turnDegrees), serverPlayer);
        }
        return true;
    }

    /**
     * The top-ranked target takes full damage. Every other living, non-armor-stand entity whose
     * feet position lies within radius of the locked target's box center takes damage times ratio.
     * There is no line-of-sight check for the splash.
     */
    @Override
    @Unique
    public boolean dealDamageToClosestEntityByRadius(double maxDistance, int maxAngleDegrees, float damage, double radius, float ratio) {
        if (shooter == null) {
            return false;
        }
        List<LivingEntity> targets = collectTargets(maxDistance, maxAngleDegrees);
        if (targets.isEmpty()) {
            return false;
        }
        LivingEntity locked = targets.get(0);
        List<DamageEntry> entries = new ArrayList<>();
        entries.add(new DamageEntry(locked, 1.0F));

        Vec3 center = locked.getBoundingBox().getCenter();
        double radiusSqr = radius * radius;
        // The inflated box only narrows the query. The squared-distance test below makes the area
        // a sphere.
        AABB aoe = locked.getBoundingBox().inflate(radius);
        for (LivingEntity entity : shooter.level().getEntitiesOfClass(LivingEntity.class, aoe,
                e -> e != shooter && e != locked && e.isAlive() && !(e instanceof ArmorStand))) {
            if (entity.position().distanceToSqr(center) > radiusSqr) {
                continue;
            }
            entries.add(new DamageEntry(entity, ratio));
        }
        applyDamage(entries, damage, false);
        return true;
    }

    /**
     * Like the radius variant, but splash targets are sorted nearest-first and capped by
     * maxSplash. A negative value means unlimited and 0 means no splash. A lightning segment from
     * the locked center to each splash target is broadcast to the dimension.
     */
    @Override
    @Unique
    public boolean dealDamageToClosestEntityByLightning(double maxDistance, int maxAngleDegrees, float damage,
                                                         double radius, float ratio, int color, int maxSplash) {
        if (shooter == null) {
            return false;
        }
        List<LivingEntity> targets = collectTargets(maxDistance, maxAngleDegrees);
        if (targets.isEmpty()) {
            return false;
        }
        LivingEntity locked = targets.get(0);
        Vec3 center = locked.getBoundingBox().getCenter();
        double radiusSqr = radius * radius;
        AABB aoe = locked.getBoundingBox().inflate(radius);
        List<LivingEntity> splashTargets = new ArrayList<>();
        for (LivingEntity entity : shooter.level().getEntitiesOfClass(LivingEntity.class, aoe,
                e -> e != shooter && e != locked && e.isAlive() && !(e instanceof ArmorStand))) {
            if (entity.position().distanceToSqr(center) <= radiusSqr) {
                splashTargets.add(entity);
            }
        }
        // Prefer closer lightning-splash targets deterministically.
        splashTargets.sort(Comparator.comparingDouble(e -> e.position().distanceToSqr(center)));
        // Example: 5 candidates and maxSplash 2 gives limit 2, so the 2 closest take damage times
        // ratio. With maxSplash -1 all 5 do.
        int limit = maxSplash < 0 ? splashTargets.size() : Math.min(maxSplash, splashTargets.size());
        List<DamageEntry> entries = new ArrayList<>(limit + 1);
        entries.add(new DamageEntry(locked, 1.0F));
        for (int i = 0; i < limit; i++) {
            entries.add(new DamageEntry(splashTargets.get(i), ratio));
        }
        applyDamage(entries, damage, false);
        // Send lightning segments to clients
        for (int i = 0; i < limit; i++) {
            Vec3 end = splashTargets.get(i).getBoundingBox().getCenter();
            ExceptionApiNetwork.sendToDimension(new ServerMessageLightning(center, end, color), locked);
            ExceptionApiNetwork.sendToDimension(new ServerMessageLightning(center, end, color), locked);
        }
        return true;
    }

    /**
     * Hits the top-ranked target, then jumps up to maxJumps times to the nearest unhit entity
     * within jumpDistance of the current target. Damage is multiplied by (1 - decayRatio) before
     * each jump, and every jump is drawn as a lightning segment.
     */
    @Override
    @Unique
    public boolean dealDamageToClosestEntityByLightningChain(double maxDistance, int maxAngleDegrees, float damage,
                                                              int maxJumps, double jumpDistance, float decayRatio, int color,
                                                              boolean drawShooterBolt, double shooterBoltForward, double shooterBoltJitter) {
        if (shooter == null) {
            return false;
        }
        List<LivingEntity> targets = collectTargets(maxDistance, maxAngleDegrees);
        if (targets.isEmpty()) {
            return false;
        }
        LivingEntity primary = targets.get(0);
        // The primary hit skips applyDamage, so the attribute-scaled damage is computed here and
        // reused as the starting value of the decay.
        float realDamage = getMeleeAttackDamage(damage);
        hurtTarget(primary, realDamage, false);

        if (drawShooterBolt) {
            Vec3 primaryCenter = primary.getBoundingBox().getCenter();
            Vec3 baseStart = shooter.getEyePosition()
                    .add(shooter.getLookAngle().scale(shooterBoltForward));
            // Draws two shooter-to-target bolts. Each starts ahead of the eye and is offset on
            // every axis by a random value in [-jitter, jitter].
            for (int i = 0; i < 2; i++) {
                double ox = (shooter.getRandom().nextDouble() * 2.0 - 1.0) * shooterBoltJitter;
                double oy = (shooter.getRandom().nextDouble() * 2.0 - 1.0) * shooterBoltJitter;
                double oz = (shooter.getRandom().nextDouble() * 2.0 - 1.0) * shooterBoltJitter;
                Vec3 start = baseStart.add(ox, oy, oz);
                ExceptionApiNetwork.sendToDimension(new ServerMessageLightning(start, primaryCenter, color), primary);
            }
        }

        LivingEntity current = primary;
        float currentDamage = realDamage;
        // The hit set keeps the chain from returning to any entity already struck, including the
        // primary.
        Set<LivingEntity> hit = new HashSet<>();
        hit.add(primary);
        double jumpSqr = jumpDistance * jumpDistance;

        for (int jump = 0; jump < maxJumps; jump++) {
            Vec3 center = current.getBoundingBox().getCenter();
            AABB aoe = current.getBoundingBox().inflate(jumpDistance);
            LivingEntity next = null;
            double nearestSqr = Double.MAX_VALUE;
            for (LivingEntity entity : shooter.level().getEntitiesOfClass(LivingEntity.class, aoe,
                    e -> e != shooter && e.isAlive() && !(e instanceof ArmorStand) && !hit.contains(e))) {
                double d = entity.getBoundingBox().getCenter().distanceToSqr(center);
                if (d > jumpSqr) continue;
                if (d < nearestSqr) {
                    nearestSqr = d;
                    next = entity;
                }
            }
            if (next == null) {
                break;
            }
            // Example: 10 damage with decayRatio 0.2 deals 8, then 6.4, then 5.12 on the following
            // jumps.
            currentDamage *= (1.0F - decayRatio);
            hurtTarget(next, currentDamage, false);
            hit.add(next);
            Vec3 end = next.getBoundingBox().getCenter();
            ExceptionApiNetwork.sendToDimension(new ServerMessageLightning(center, end, color), current);
            ExceptionApiNetwork.sendToDimension(new ServerMessageLightning(center, end, color), current);
            // The next search is centered on the newly hit entity, so the chain can travel far
            // from the original target.
            current = next;
        }
        return true;
    }

    @Override
    @Unique
    public float getFinalDamage() {

        if (shooter == null) {
            return 0;
        }
        AttachmentCacheProperty cacheProperty = IGunOperator.fromLivingEntity(shooter).getCacheProperty();
        if (cacheProperty == null) {
            return 0;
        }
        LinkedList<ExtraDamage.DistanceDamagePair> damageAdjust = cacheProperty.getCache(GunProperties.DAMAGE);
        if (damageAdjust == null || damageAdjust.isEmpty()) {
            return 0;
        }
        return damageAdjust.get(0).getDamage();
    }

    @Override
    @Unique
    public float getMeleeDamage() {

        // Melee damage comes from a muzzle attachment first, then a stock attachment, then the
        // gun's default melee data, and is 0 when none exists.
        if (shooter == null || gunIndex == null || abstractGunItem == null || itemStack == null) {
            return 0;
        }
        GunData gunData = gunIndex.getGunData();
        if (gunData == null) {
            return 0;
        }

        MeleeData muzzleData = getAttachmentMeleeData(abstractGunItem.getAttachmentId(itemStack, AttachmentType.MUZZLE));
        if (muzzleData != null) {
            return muzzleData.getDamage();
        }
        MeleeData stockData = getAttachmentMeleeData(abstractGunItem.getAttachmentId(itemStack, AttachmentType.STOCK));
        if (stockData != null) {
            return stockData.getDamage();
        }
        GunDefaultMeleeData defaultData = gunData.getMeleeData().getDefaultMeleeData();
        if (defaultData == null) {
            return 0;
        }
        return defaultData.getDamage();
    }

    @Override
    @Unique
    public void effectShooter(String effectId, int amplifier, int duration, boolean hideParticles) {
        if (shooter == null) { return; }
        ResourceLocation id = ResourceLocation.tryParse(effectId);
        if (id == null) { return; }
        Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(id).orElse(null);
        if (effect == null) { return; }
        if (effect.value() == ExceptionApiExtension.ECHO_OF_THE_IMMATERIUM.get() && shooter.hasEffect(effect)) {
            return;
        }
        shooter.addEffect(new MobEffectInstance(effect, duration, amplifier, false, !hideParticles));
    }

    @Override
    @Unique
    public void playRegisteredSoundLocal(String soundName, float volume, float pitch) {
        // Sends the sound only to the shooter's own client, so non-player shooters play nothing.
        if (!(shooter instanceof ServerPlayer player) || abstractGunItem == null || itemStack == null) {
            return;
        }
        ResourceLocation gunId = abstractGunItem.getGunId(itemStack);
        ResourceLocation gunDisplayId = abstractGunItem.getGunDisplayId(itemStack);
        if (gunId == null || gunDisplayId == null) {
            return;
        }
        ServerMessageSound message = new ServerMessageSound(player.getId(), gunId, gunDisplayId, soundName, volume, pitch,
                GunConfig.DEFAULT_GUN_OTHER_SOUND_DISTANCE.get());
        NetworkHandler.sendToClientPlayer(message, player);
    }

    @Override
    @Unique
    public void playRegisteredSoundonServer(String soundName, float volume, float pitch) {
        // Broadcasts the gun sound to players near the shooter within the configured
        // other-gun-sound distance.
        if (shooter == null || abstractGunItem == null || itemStack == null) {
            return;
        }
        ResourceLocation gunId = abstractGunItem.getGunId(itemStack);
        ResourceLocation gunDisplayId = abstractGunItem.getGunDisplayId(itemStack);
        if (gunId == null || gunDisplayId == null) {
            return;
        }
        SoundManager.sendSoundToNearby(shooter, GunConfig.DEFAULT_GUN_OTHER_SOUND_DISTANCE.get(),
                gunId, gunDisplayId, soundName, volume, pitch);
    }

    @Override
    @Unique
    public void triggerStateMachine(String signal) {
        // Only server players receive the state-machine signal, and it goes to their own client.
        if (shooter instanceof ServerPlayer serverPlayer) {
            ExceptionApiNetwork.sendToClient(new ServerMessageTriggerStateMachine(signal), serverPlayer);
        }
    }

    @Unique
    private static MeleeData getAttachmentMeleeData(ResourceLocation attachmentId) {
        if (DefaultAssets.isEmptyAttachmentId(attachmentId)) {
            return null;
        }
        return TimelessAPI.getCommonAttachmentIndex(attachmentId)
                .map(index -> index.getData().getMeleeData())
                .orElse(null);
    }

    /**
     * The target counts as visible when a block-collider ray, ignoring fluids, reaches either its
     * eye or its box center. This lets partly covered entities still be hit.
     */
    @Unique
    private static boolean hasClearSight(LivingEntity shooter, LivingEntity entity) {
        Vec3 eye = shooter.getEyePosition();
        return rayClear(shooter, eye, entity.getEyePosition())
                || rayClear(shooter, eye, entity.getBoundingBox().getCenter());
    }

    @Unique
    private static boolean rayClear(LivingEntity shooter, Vec3 from, Vec3 to) {
        ClipContext context = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter);
        return shooter.level().clip(context).getType() == HitResult.Type.MISS;
    }

    /**
     * Target paired with a damage multiplier: 1.0 for primary hits and the splash ratio for area
     * hits.
     */
    public record DamageEntry(LivingEntity target, float multiplier) {
    }

    /**
     * Returns living, non-armor-stand targets inside the cone and range that have clear sight,
     * best first. It triggers the swing notification before anything is found, even when no target
     * qualifies.
     */
    @Unique
    private List<LivingEntity> collectTargets(double maxDistance, int maxAngleDegrees) {
        // Start the melee swing before any target is hit.
        koei$notifyThirdPersonMelee(false);
        List<LivingEntity> targets = new ArrayList<>();
        Map<LivingEntity, Double> targetScore = new HashMap<>();
        Map<LivingEntity, Double> targetDistSqr = new HashMap<>();
        Level level = shooter.level();
        Vec3 eyePos = shooter.getEyePosition();
        Vec3 look = shooter.getLookAngle();
        // The half-angle and distance are floored at 0.0001 so the normalisation below never
        // divides by zero.
        double halfAngle = Math.max(maxAngleDegrees / 2.0, 0.0001);
        double distanceLimit = Math.max(maxDistance, 0.0001);
        AABB area = shooter.getBoundingBox().inflate(maxDistance);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e != shooter && e.isAlive() && !(e instanceof ArmorStand))) {
            AABB box = entity.getBoundingBox();
            // Distance is measured from the eye to the nearest point of the target's box, so large
            // mobs are reachable by their edge.
            Vec3 aimPoint = closestPointOnBox(box, eyePos);
            Vec3 to = aimPoint.subtract(eyePos);
            double distance = to.length();
            // When the eye is inside the target's box the nearest point equals the eye. The center
            // is used instead to get a usable direction.
            if (distance <= 0.0001) {
                aimPoint = box.getCenter();
                to = aimPoint.subtract(eyePos);
                distance = to.length();
            }
            if (distance <= 0.0 || distance > maxDistance) {
                continue;
            }
            double dot = to.dot(look) / distance;
            double angleDegrees = Math.toDegrees(Math.acos(Mth.clamp(dot, -1.0, 1.0)));
            if (angleDegrees <= maxAngleDegrees / 2.0 && hasClearSight(shooter, entity)) {
                targets.add(entity);
                double aNorm = Mth.clamp(angleDegrees / halfAngle, 0.0, 1.0);
                double dNorm = Mth.clamp(distance / distanceLimit, 0.0, 1.0);
                // The score is an equal mix of angle and distance fractions, and lower is better.
                // Example: maxAngleDegrees 90 and maxDistance 3, with a target at 22.5 degrees and
                // 1.5 blocks, gives 0.5 * 0.5 + 0.5 * 0.5 = 0.5.
                targetScore.put(entity, 0.5 * aNorm + 0.5 * dNorm);
                targetDistSqr.put(entity, eyePos.distanceToSqr(aimPoint));
            }
        }

        // Ties on score fall back to the squared distance to the aim point, then to the entity id,
        // so the order is stable.
        targets.sort(Comparator
                .comparingDouble((LivingEntity e) -> targetScore.getOrDefault(e, Double.MAX_VALUE))
                .thenComparingDouble(e -> targetDistSqr.getOrDefault(e, Double.MAX_VALUE))
                .thenComparingInt(Entity::getId));
        return targets;
    }

    @Unique
    private static Vec3 closestPointOnBox(AABB box, Vec3 point) {
        return new Vec3(
                Mth.clamp(point.x, box.minX, box.maxX),
                Mth.clamp(point.y, box.minY, box.maxY),
                Mth.clamp(point.z, box.minZ, box.maxZ)
        );
    }

    @Unique
    private float getArmorIgnore() {
        if (shooter == null) {
            return 0.0f;
        }
        AttachmentCacheProperty cache = IGunOperator.fromLivingEntity(shooter).getCacheProperty();
        if (cache == null) {
            return 0.0f;
        }
        Float value = cache.getCache(GunProperties.ARMOR_IGNORE);
        return value == null ? 0.0f : Mth.clamp(value, 0.0f, 1.0f);
    }

    @Unique
    private float getKnockback() {
        if (shooter == null) {
            return 0.0f;
        }
        AttachmentCacheProperty cache = IGunOperator.fromLivingEntity(shooter).getCacheProperty();
        if (cache == null) {
            return 0.0f;
        }
        Float value = cache.getCache(GunProperties.KNOCKBACK);
        return value == null ? 0.0f : Math.max(value, 0.0f);
    }

    @Unique
    private float getMeleeAttackDamage(float baseDamage) {
        if (shooter == null) {
            return baseDamage;
        }
        AttributeInstance instance = shooter.getAttribute(Attributes.ATTACK_DAMAGE);
        if (instance == null) {
            return baseDamage;
        }
        double oldBase = instance.getBaseValue();
        AttributeModifier modifier = MELEE_DAMAGE_MODIFIER_FACTORY.apply(baseDamage);
        try {
            instance.setBaseValue(0.0);
            instance.addTransientModifier(modifier);
            return (float) instance.getValue();
        } finally {
            instance.setBaseValue(oldBase);
            instance.removeModifier(modifier);
        }
    }

    @Unique
    private DamageSource createMeleeDamageSource(boolean ignoreArmor) {
        // The ignoreArmor flag selects the damage type for each part of the split hit:
        //   - PLAYER_ATTACK -> the armor-respecting part
        //   - MAGIC        -> the armor-ignoring part
        ResourceKey<DamageType> key = ignoreArmor ? DamageTypes.MAGIC : DamageTypes.PLAYER_ATTACK;
        Holder<DamageType> holder = shooter.level().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(key);
        // The shooter is both the direct and the causing entity, so the damage counts as the
        // shooter's attack.
        return new DamageSource(holder, shooter, shooter);
    }

    /**
     * Key for the extension's own Backstab enchantment, matched against the weapon's enchantment
     * holders.
     */
    @Unique
    private static final ResourceKey<Enchantment> KOEI$BACKSTAB_KEY = ResourceKey.create(
            Registries.ENCHANTMENT,
            ResourceLocation.fromNamespaceAndPath("exception_api_extension", "backstab")
    );

    /**
     * Applies Sharpness / Smite / Bane / Impaling / Backstab from the weapon's melee
     * enchantments. Crit is handled separately; this method is purely the passive enchant math.
     */
    @Unique
    private float koei$applyMeleeEnchantDamage(float amount, LivingEntity target, ItemStack weapon) {
        // Enchantments only count when GunEnchantHelper reports them active and as melee enchants
        // for this weapon. Any failure returns the input unchanged.
        try {
            if (weapon == null || weapon.isEmpty() || target == null) {
                return amount;
            }
            if (!GunEnchantHelper.isEnchantActive(weapon)) {
                return amount;
            }
            ItemEnchantments enchants = weapon.getEnchantments();
            if (enchants.isEmpty()) {
                return amount;
            }
            boolean smite = target.getType().is(EntityTypeTags.SENSITIVE_TO_SMITE);
            boolean bane = target.getType().is(EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS);
            boolean impaling = target.getType().is(EntityTypeTags.SENSITIVE_TO_IMPALING);
            float multiplier = 1.0F;
            float bonus = 0.0F;
            // Sharpness and Backstab multiply together, while Smite, Bane and Impaling add flat
            // bonuses for matching targets. Example: 10 damage with Sharpness II and Smite III
            // against an undead target gives 10 * 1.3 + 7.5 = 20.5.
            for (Holder<Enchantment> h : enchants.keySet()) {
                int level = enchants.getLevel(h);
                if (level <= 0) { continue; }
                Enchantment ench = h.value();
                if (!GunEnchantHelper.isMeleeEnchant(weapon, ench)) { continue; }
                if (h.is(Enchantments.SHARPNESS)) {
                    multiplier *= 1.0F + KOEI$SHARPNESS_PER_LEVEL * level;
                } else if (h.is(Enchantments.SMITE)) {
                    if (smite) {
                        bonus += KOEI$SLAIN_PER_LEVEL * level;
                    }
                } else if (h.is(Enchantments.BANE_OF_ARTHROPODS)) {
                    if (bane) {
                        bonus += KOEI$SLAIN_PER_LEVEL * level;
                    }
                } else if (h.is(Enchantments.IMPALING)) {
                    if (impaling) {
                        bonus += KOEI$SLAIN_PER_LEVEL * level;
                    }
                } else if (h.is(KOEI$BACKSTAB_KEY)) {
                    if (koei$isBehindTarget(target)) {
                        multiplier *= 1.0F + KOEI$BACKSTAB_PER_LEVEL * level;
                    }
                }
            }
            return amount * multiplier + bonus;
        } catch (Throwable t) {
            return amount;
        }
    }

    /**
     * Fires NeoForge's CriticalHitEvent so crit-dependent third-party mods work,
     * plays crit feedback (particle/sound) and returns the damage scaled by the event's multiplier.
     */
    @Unique
    private float koei$applyCriticalHit(LivingEntity target, float amount) {
        try {
            // Only players can crit. Other shooters and null targets keep the amount.
            if (!(shooter instanceof Player player)) {
                return amount;
            }
            if (target == null) {
                return amount;
            }
            // Mirrors the vanilla jump-crit conditions: falling, airborne, not climbing, not in
            // water, not blind and not riding.
            boolean critical = player.fallDistance > 0.0F
                    && !player.onGround()
                    && !player.onClimbable()
                    && !player.isInWater()
                    && !player.hasEffect(MobEffects.BLINDNESS)
                    && !player.isPassenger();
            CriticalHitEvent event = CommonHooks.fireCriticalHit(player, target, critical, critical ? KOEI$CRIT_MULTIPLIER : 1.0F);
            // The damage is unchanged, with no particle or sound, when a listener marked the hit
            // not critical, unless the vanilla conditions failed and it raised the multiplier above 1.
            if (!event.isCriticalHit() && (critical || event.getDamageMultiplier() <= 1.0F)) {
                return amount;
            }
            // Crit particles and the crit sound only play once the hit is confirmed critical. The
            // sound plays at the target for everyone nearby.
            player.crit(target);
            if (player.level() instanceof ServerLevel serverLevel) {
                serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(),
                        SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            // Example: a vanilla crit with no listener changes turns 10 into 10 * 1.5 = 15.
            return amount * event.getDamageMultiplier();
        } catch (Throwable t) {
            return amount;
        }
    }

    /** True if the shooter stands roughly behind the target (within BACKSTAB_ANGLE of "behind"). */
    @Unique
    private boolean koei$isBehindTarget(LivingEntity target) {
        try {
            if (shooter == null || target == null) {
                return false;
            }
            // Compares the direction from the target's mid-height to the shooter's eye with the
            // target's facing, on the horizontal plane only.
            Vec3 origin = shooter.getEyePosition();
            Vec3 center = target.position().add(0.0, target.getBbHeight() / 2.0, 0.0);
            Vec3 toShooter = center.vectorTo(origin);
            // Compare horizontal directions only.
            toShooter = new Vec3(toShooter.x, 0.0, toShooter.z);
            // A shooter almost straight above or below the target, or a target looking nearly
            // straight up or down, has no usable horizontal direction, so the answer is false.
            if (toShooter.dot(toShooter) < 1.0e-4) {
                return false;
            }
            toShooter = toShooter.normalize();
            Vec3 forward = target.getLookAngle();
            forward = new Vec3(forward.x, 0.0, forward.z);
            if (forward.dot(forward) < 1.0e-4) {
                return false;
            }
            forward = forward.normalize();
            double dot = Mth.clamp(toShooter.dot(forward), -1.0, 1.0);
            double angle = Math.toDegrees(Math.acos(dot));
            return angle >= (180.0 - KOEI$BACKSTAB_ANGLE);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Post-hit effects beyond pure damage: Bane of Arthropods movement slowdown. */
    @Unique
    private void koei$applyMeleeEnchantPostEffects(LivingEntity target, ItemStack weapon) {
        // Applies a Bane slowdown when the weapon has an active melee Bane enchantment and the
        // target is sensitive to Bane. Failures are swallowed.
        try {
            if (weapon == null || weapon.isEmpty() || target == null || shooter == null) {
                return;
            }
            if (!GunEnchantHelper.isEnchantActive(weapon)) {
                return;
            }
            ItemEnchantments enchants = weapon.getEnchantments();
            if (enchants.isEmpty()) {
                return;
            }
            int bane = 0;
            for (Holder<Enchantment> h : enchants.keySet()) {
                int level = enchants.getLevel(h);
                if (level <= 0) { continue; }
                if (!h.is(Enchantments.BANE_OF_ARTHROPODS)) { continue; }
                if (!GunEnchantHelper.isMeleeEnchant(weapon, h.value())) { continue; }
                // When several holders match, the level of the last one seen is used.
                bane = level;
            }
            if (bane > 0 && target.getType().is(EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS)) {
                float minSec = KOEI$BANE_SLOW_BASE_SEC;
                float maxSec = KOEI$BANE_SLOW_BASE_SEC + KOEI$BANE_SLOW_PER_LEVEL_SEC * (bane - 1);
                float sec = maxSec > minSec
                        ? (float) (minSec + Math.random() * (maxSec - minSec))
                        : minSec;
                int ticks = (int) (sec * 20.0f);
                if (ticks > 0) {
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, KOEI$BANE_SLOW_AMPLIFIER), shooter);
                }
            }
        } catch (Throwable t) {
            // Optional effect — never break the main hit when it fails.
        }
    }

    @Unique
    private void applyIgnite(LivingEntity target) {
        if (!AmmoConfig.IGNITE_ENTITY.get()) {
            return;
        }
        AttachmentCacheProperty cache = IGunOperator.fromLivingEntity(shooter).getCacheProperty();
        if (cache == null) {
            return;
        }
        Ignite ignite = cache.getCache(GunProperties.IGNITE);
        if (ignite == null || !ignite.isIgniteEntity()) {
            return;
        }
        if (gunIndex == null || gunIndex.getGunData() == null) {
            return;
        }
        int igniteTime = Math.max(gunIndex.getGunData().getBulletData().getIgniteEntityTime(), 0);
        // The ignite time is in seconds and is converted at 20 ticks per second.
        int igniteTicks = igniteTime * 20;
        if (target.getRemainingFireTicks() < igniteTicks) {
            target.setRemainingFireTicks(igniteTicks);
        }
        if (target.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.LAVA, target.getX(), target.getY() + target.getEyeHeight(), target.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    @Unique
    private void applyDamage(List<DamageEntry> entries, float baseDamage, boolean suppressKnockback) {
        float realBase = getMeleeAttackDamage(baseDamage);
        for (DamageEntry entry : entries) {
            hurtTarget(entry.target(), realBase * entry.multiplier(), suppressKnockback);
        }
    }

    /**
     * Hurts one target: applies enchant bonuses, crit, knockback, the armor-ignore split,
     * ignite and post-hit enchant effects.
     */
    @Unique
    private void hurtTarget(LivingEntity target, float amount, boolean suppressKnockback) {
        // Re-emit the third-person swing right before the hit resolves.
        koei$notifyThirdPersonMelee(true);

        // Apply enchant bonus to the attack value first, then the crit multiplier.
        amount = koei$applyMeleeEnchantDamage(amount, target, itemStack);
        // Listeners of the damage event see the amount after enchantments and crit, and may
        // replace it before the armor split.
        amount = koei$applyCriticalHit(target, amount);
        amount = NeoForge.EVENT_BUS.post(new GunMeleeDamageEvent(shooter, itemStack, target, amount)).getAmount();

        // Example: 10 damage with armor-ignore 0.25 deals 7.5 as PLAYER_ATTACK and 2.5 as MAGIC.
        float armorIgnore = getArmorIgnore();
        double knockback = suppressKnockback ? 0.0 : getKnockback();
        // Knockback strength is set on the target before the hurt calls and reset after them, so
        // it only affects this hit.
        KnockBackModifier knockBackModifier = KnockBackModifier.fromLivingEntity(target);
        knockBackModifier.setKnockBackStrength(knockback);
        // Clearing invulnerability before each hurt lets both parts land; otherwise the first
        // hit's invulnerability would block the second.
        target.invulnerableTime = 0;
        target.hurt(createMeleeDamageSource(false), amount * (1.0F - armorIgnore));
        target.invulnerableTime = 0;
        target.hurt(createMeleeDamageSource(true), amount * armorIgnore);
        knockBackModifier.resetKnockBackStrength();
        applyIgnite(target);

        // Post-hit effects (Bane of Arthropods slowdown).
        koei$applyMeleeEnchantPostEffects(target, itemStack);
        // Posted after damage, ignite and post effects, even if the target died.
        NeoForge.EVENT_BUS.post(new GunMeleePostHitEvent(shooter, itemStack, target));
    }

    /**
     * Time of the last melee notification for this instance. The collectTargets call usually
     * stamps it, so the first hurtTarget call within 100 ms is skipped.
     */
    @Unique
    private long koei$lastMeleeNotifyMillis = 0L;

    /**
     * Posts {@link GunMeleeEvent}, swings the arm and broadcasts {@link ServerMessageGunMelee}
     * so TACZ's melee audio/animation triggers. Throttled to once per 100 ms.
     */
    @Unique
    private void koei$notifyThirdPersonMelee(boolean fromHit) {
        // Runs only on the server. The timestamp is updated before the cancelable event, so a
        // canceled event still starts the 100 ms throttle.
        if (!(shooter.level() instanceof ServerLevel)) {
            return;
        }
        if (!GunEnchantHelper.shouldPlayMeleeAnim(itemStack, fromHit)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - koei$lastMeleeNotifyMillis < 100L) {
            return;
        }
        koei$lastMeleeNotifyMillis = now;

        GunMeleeEvent event = new GunMeleeEvent(shooter, itemStack, LogicalSide.SERVER);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return;
        }
        try {
            shooter.swing(InteractionHand.MAIN_HAND, true);
        } catch (Throwable ignored) {
            // A failed swing must not break the attack.
        }
        // Sends the melee message to clients tracking the shooter and to the shooter itself, which
        // triggers the gun's melee sound and animation there.
        NetworkHandler.sendToTrackingEntityAndSelf(shooter, new ServerMessageGunMelee(shooter.getId(), itemStack));
    }
}
