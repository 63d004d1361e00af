// Stand-in for Minecraft's LivingEntity, with TACZ's IGunOperator and KnockBackModifier mixed in as TACZ does.
package net.minecraft.world.entity;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.KnockBackModifier;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public class LivingEntity extends Entity implements IGunOperator, KnockBackModifier {
    private static final double DEFAULT_KNOCKBACK = 0.4;

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    /** Every hit taken, as "damage type id amount", for the stand-in game to report. */
    public final List<String> damageLog = new ArrayList<>();
    private float health = 20.0F;
    private float lastHurt;
    private double knockBackStrength = -1;
    private float synAimingProgress;
    private ReloadState synReloadState = new ReloadState(ReloadState.StateType.NOT_RELOADING);
    public boolean swinging;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * Both save hooks are empty, so health, effects and attributes are neither loaded nor saved,
     * unlike the game's living entity.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    public float getHealth() { return health; }

    /**
     * Fixed at 20, where the game reads the max health attribute.
     */
    public float getMaxHealth() { return 20.0F; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    /**
     * In the first half of the 20-tick hurt cooldown a hit lands only if it is bigger than the last
     * one, and deals the difference, without knockback; after that half hits land whole.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Armour, resistance and NeoForge's damage events play no part in this hit, unlike the
        // game's hurt.
        if (level().isClientSide || !isAlive()) return false;
        boolean cooling = invulnerableTime > 10;
        if (cooling && amount <= lastHurt) return false;
        float dealt = cooling ? amount - lastHurt : amount;
        lastHurt = amount;
        damageLog.add(source.typeHolder().key().location() + " " + dealt);
        setHealth(health - dealt);
        if (cooling) return true;
        invulnerableTime = 20;
        Entity attacker = source.getDirectEntity();
        if (attacker != null) {
            knockback(knockBackStrength >= 0 ? knockBackStrength : DEFAULT_KNOCKBACK,
                    attacker.getX() - getX(), attacker.getZ() - getZ());
        }
        return true;
    }

    /**
     * No knockback resistance or NeoForge knockback event applies here, unlike the game.
     */
    public void knockback(double strength, double x, double z) {
        if (strength <= 0) return;
        hurtMarked = true;
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(new Vec3(motion.x / 2 - push.x, onGround() ? Math.min(0.4, motion.y / 2 + strength) : motion.y, motion.z / 2 - push.z));
    }

    /**
     * An attribute the entity lacks is made on demand from its default, where the game returns
     * null.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /**
     * No Applicable or Added event is posted here, unlike NeoForge's living entity.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && (effect.getAmplifier() < old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() <= old.getDuration())) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    /** The held item may cancel the swing, as guns do. */
    public void swing(InteractionHand hand, boolean updateSelf) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && stack.onEntitySwing(this)) return;
        swinging = true;
    }

    public boolean onClimbable() { return false; }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        List<MobEffectInstance> expired = new ArrayList<>();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            if (!effect.tick()) {
                it.remove();
                expired.add(effect);
            }
        }
        expired.forEach(effect -> NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, effect)));
    }

    // ---- TACZ's IGunOperator ----

    @Override
    public AttachmentCacheProperty getCacheProperty() {
        ItemStack stack = getMainHandItem();
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return null;
        return TimelessAPI.getCommonGunIndex(gun.getGunId(stack))
                .map(index -> new AttachmentCacheProperty(index.getGunData())).orElse(null);
    }

    @Override
    public float getSynAimingProgress() { return synAimingProgress; }

    @Override
    public ReloadState getSynReloadState() { return synReloadState; }

    /**
     * Progress jumps straight to 1 or 0, where TACZ raises or lowers it over ticks.
     */
    @Override
    public void aim(boolean isAim) { synAimingProgress = isAim ? 1.0F : 0.0F; }

    @Override
    public void reload() {
        ItemStack stack = getMainHandItem();
        if (IGun.getIGunOrNull(stack) == null) return;
        NeoForge.EVENT_BUS.post(new GunReloadEvent(this, stack));
        synReloadState = new ReloadState(ReloadState.StateType.TACTICAL_RELOAD_FEEDING);
    }

    // ---- TACZ's KnockBackModifier ----

    @Override
    public void setKnockBackStrength(double strength) { knockBackStrength = strength; }

    @Override
    public void resetKnockBackStrength() { knockBackStrength = -1; }
}
