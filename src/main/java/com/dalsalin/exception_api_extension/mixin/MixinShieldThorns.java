/*
 * Reflects damage to the attacker while a player holds a Thorns-enchanted shield weapon raised in
 * the main hand. The hook runs at HEAD of LivingEntity.hurt and never cancels, so the player's own
 * damage proceeds normally. A chain of early returns filters for server side, shield weapon,
 * Thorns level above 0, raised shield, a living attacker other than the player, and non-thorns
 * damage; only then is 1 to 4 thorns damage dealt. A Throwable anywhere skips the reflection
 * silently.
 */
package com.dalsalin.exception_api_extension.mixin;

import com.dalsalin.exception_api_extension.common.GunEnchantHelper;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 盾牌武器荆棘：玩家主手持盾牌武器且带荆棘附魔，并处于举盾状态时，
 * 受到生物攻击会对攻击者反伤 1~4 点（荆棘伤害类型）。
 * <p>
 * hook {@link LivingEntity#hurt} HEAD；反弹对象为任意 LivingEntity 且不是玩家自己。
 */
@Mixin(LivingEntity.class)
public abstract class MixinShieldThorns {

    /** 反弹伤害区间（含端点）。 */
    @Unique private static final int KOEI$THORNS_DAMAGE_MIN = 1;
    /**
     * Example: MAX - MIN + 1 = 4, nextInt(4) gives 0 to 3, plus MIN gives 1 to 4 inclusive.
     */
    @Unique private static final int KOEI$THORNS_DAMAGE_MAX = 4;

    @Inject(
            method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"),
            remap = false
    )
    private void koei$shieldThornsReflect(DamageSource source, float amount,
                                          CallbackInfoReturnable<Boolean> cir) {
        try {
            // 被攻击者必须是玩家
            if (!((Object) this instanceof Player player)) return;
            Level level = player.level();
            // Reflection happens only on the server; client-side hurt calls stop here.
            if (level == null || level.isClientSide()) return;

            // 主手必须是盾牌武器
            ItemStack stack = player.getMainHandItem();
            if (stack == null || stack.isEmpty()) return;

            if (!GunEnchantHelper.isShieldWeapon(stack)) return;
            // 荆棘附魔等级
            int lvl = koei$thornsLevel(stack);
            if (lvl <= 0) return;
            if (!GunEnchantHelper.isShieldRaised(player, stack)) return;

            // 攻击者
            Entity src = source.getEntity();
            // getEntity is the responsible entity, so an arrow's damage reflects to its shooter;
            // damage with no living source is ignored.
            if (!(src instanceof LivingEntity attacker)) return;
            // Thorns damage is not reflected again, or two raised Thorns shields would bounce it
            // back and forth without end.
            if (source.is(DamageTypes.THORNS)) return;
            // Because this runs at HEAD, before hurt decides whether the hit lands, the reflection
            // also fires for hits that are later blocked or ignored.
            if (attacker == player) return;  // 自伤不反

            // 伤害 1~4 随机
            int dmg = KOEI$THORNS_DAMAGE_MIN
                    + player.getRandom().nextInt(KOEI$THORNS_DAMAGE_MAX - KOEI$THORNS_DAMAGE_MIN + 1);

            // 以原版荆棘伤害类型反伤
            attacker.hurt(player.damageSources().thorns(player), dmg);
        } catch (Throwable ignored) {
            // 异常不影响主流程
        }
    }

    /**
     * 扫描物品附魔组件，返回 {@link Enchantments#THORNS} 的等级（无则 0）。
     */
    @Unique
    private static int koei$thornsLevel(ItemStack stack) {
        try {
            ItemEnchantments ench = stack.getEnchantments();
            // Returns the level of the first holder whose key is THORNS.
            for (Holder<Enchantment> h : ench.keySet()) {
                if (h.is(Enchantments.THORNS)) {
                    return ench.getLevel(h);
                }
            }
        } catch (Throwable ignored) {}
        // Zero covers both no Thorns and any Throwable, and the caller treats it as no reflection.
        return 0;
    }
}
