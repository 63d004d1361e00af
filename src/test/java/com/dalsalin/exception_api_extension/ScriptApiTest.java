/*
 * Exercises the melee script API reached through AbstractGunScriptAPIExtension. It covers cone
 * targeting, effects, eye lock, splash and chained lightning, damage lookup, shooter effects,
 * sounds and state-machine signals, and how each hit is split, scaled and reported. Every test
 * calls start first. start writes the demo:blade gun with the given extension block and a display
 * file naming its sounds, starts the game, and returns the API for the held gun. The player stands
 * at the origin looking along +Z, so mob positions are offsets in front of it.
 */
package com.dalsalin.exception_api_extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsalin.exception_api_extension.common.AbstractGunScriptAPIExtension;
import com.dalsalin.exception_api_extension.common.AbstractGunStateMachineContextExtension;
import com.dalsalin.exception_api_extension.common.entity.BoltEntity;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.config.common.AmmoConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptApiTest {
    /**
     * Maps the sound keys melee and inspect to sound ids; the sound test expects these ids in the
     * client log.
     */
    static final String DISPLAY = """
            {"sounds": {"melee": "demo:blade_melee", "inspect": "demo:blade_inspect"}}
            """;

    @TempDir
    Path dir;

    Scene scene;
    ItemStack gun;

    AbstractGunScriptAPIExtension start(String extension, String... files) throws Exception {
        // Extra files follow the blade data and display file as further path and content pairs, in
        // the alternating order Scene.start reads.
        scene = Scene.start(dir, Stream.concat(Stream.of(Scene.gun("demo:blade"), Scene.gunData(extension),
                "tacz/pack/assets/demo/display/guns/blade_display.json", DISPLAY), Stream.of(files)).toArray(String[]::new));
        gun = Scene.gunStack("demo:blade");
        return scene.api(gun);
    }

    @Test
    void kickbackPushesTheShooterAlongOrAgainstItsLook() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        // Motion is added, not replaced: 1 along the look gives z = 1, then 3 against the look
        // gives 1 - 3 = -2.
        api.kickbackPlayer(false, 1.0);
        assertEquals(new Vec3(0, 0, 1).toString(), scene.game.player.getDeltaMovement().toString());
        api.kickbackPlayer(true, 3.0);
        assertEquals(new Vec3(0, 0, -2).toString(), scene.game.player.getDeltaMovement().toString());
        assertTrue(scene.game.player.hurtMarked);
    }

    @Test
    void countTargetsTheConeInReachAndInSightBestFirstSkippingArmorStands() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        LivingEntity best = scene.mob(EntityType.ZOMBIE, 0, 2);
        LivingEntity second = scene.mob(EntityType.PIG, 1, 3);
        LivingEntity aside = scene.mob(EntityType.SPIDER, 3, 1);
        LivingEntity far = scene.mob(EntityType.ZOMBIE, 0, 8);
        LivingEntity walled = scene.mob(EntityType.ZOMBIE, -1.5, 3);
        LivingEntity stand = scene.mob(EntityType.ARMOR_STAND, 0, 1);
        // A stone wall three blocks high at z=1, covering x from -2 to -1, stands between the
        // shooter and the zombie at (-1.5, 3).
        for (int y = 0; y < 3; y++) for (int x = -2; x < 0; x++) scene.game.level.setBlockAndUpdate(new BlockPos(x, y, 1), Blocks.STONE.defaultBlockState());

        // With count 1 only the nearest mob is hit: the zombie at distance 2 loses 4. The pig, at
        // about 3.16, is next in line and untouched.
        assertTrue(api.dealDamageToClosestEntityByCount(5, 90, 4, 1));
        assertEquals(16, best.getHealth());
        assertEquals(20, second.getHealth());
        // With count 0 both valid targets are hit and 2 is returned. The spider lies outside the
        // cone, the far zombie beyond reach 5, the walled zombie out of sight, and the armor stand
        // is skipped.
        assertEquals(2, api.dealDamageToClosestEntityReturnCount(5, 90, 4, 0));
        assertEquals(12, best.getHealth());
        assertEquals(16, second.getHealth());
        for (LivingEntity untouched : List.of(aside, far, walled, stand)) assertEquals(20, untouched.getHealth(), untouched.toString());
    }

    @Test
    void effectsGoOnEachTargetByIdSkippingUnknownIdsAndARunningEcho() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        LivingEntity zombie = scene.mob(EntityType.ZOMBIE, 0, 2);
        zombie.addEffect(new MobEffectInstance(ExceptionApiExtension.ECHO_OF_THE_IMMATERIUM, 50, 0));
        // The padded unknown id is skipped, and the echo already running for 50 ticks is not
        // replaced by a 100-tick one. Slowness is added with amplifier 2, 100 ticks and no
        // particles, which leaves exactly two effects.
        assertTrue(api.dealDamageToClosestEntityWithEffects(5, 90, 4, 0,
                new String[] {"minecraft:slowness", " demo:unknown ", "exception_api_extension:echo_of_the_immaterium"}, 2, 100, true));
        MobEffectInstance slowness = zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        assertEquals(2, slowness.getAmplifier());
        assertFalse(slowness.isVisible(), "particles hidden");
        assertEquals(100, slowness.getDuration());
        assertEquals(50, zombie.getEffect(ExceptionApiExtension.ECHO_OF_THE_IMMATERIUM).getDuration());
        assertEquals(2, zombie.getActiveEffects().size(), zombie.getActiveEffects().toString());
    }

    @Test
    void eyeLockHurtsWithoutKnockbackPinsTheTargetAndTurnsTheShootersClient() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        for (int i = 0; i < 3; i++) scene.game.tick();
        LivingEntity zombie = scene.mob(EntityType.ZOMBIE, 2, 2);
        // The zombie at (2, 2) lies 45 degrees toward +X, which is yaw -45, yet the client yaw is
        // expected at -20. The hit also leaves the zombie with zero motion.
        assertTrue(api.dealDamageToClosestEntityWithEyeLock(5, 120, 4, 20, 0.2));
        assertEquals(16, zombie.getHealth());
        assertEquals(Vec3.ZERO, zombie.getDeltaMovement());
        assertEquals(-20.0F, scene.game.client.player.getYRot(), 1.0E-4);
        assertEquals(11.1F, scene.game.client.player.getXRot(), 0.1);

        // There is one frame before the yaw reset and one after. The camera is then expected
        // between the old -20 and the new 0, not snapped to 0.
        scene.game.frame();
        scene.game.client.player.setYRot(0);
        scene.game.frame();
        float cameraYaw = scene.game.client.gameRenderer.getMainCamera().getYRot();
        assertTrue(cameraYaw <= 0 && cameraYaw > -20, "the camera eases toward the player's turn: " + cameraYaw);

        double[] moved = new double[3];
        // Each tick the zombie is given motion 1 along +X. It moves 0.2 for two ticks, matching
        // the 0.2 argument, then the full 1 once the lock lapses; after that the camera rests at
        // yaw 0.
        for (int i = 0; i < 3; i++) {
            double x = zombie.getX();
            zombie.setDeltaMovement(new Vec3(1, 0, 0));
            scene.game.tick();
            moved[i] = zombie.getX() - x;
        }
        assertEquals(0.2, moved[0], 1.0E-9);
        assertEquals(0.2, moved[1], 1.0E-9);
        assertEquals(1.0, moved[2], 1.0E-9);
        scene.game.frame();
        assertEquals(0.0F, scene.game.client.gameRenderer.getMainCamera().getYRot(), "the lock has lapsed");
    }

    @Test
    void radiusHitsTheLockedTargetFullyAndThoseNearItByTheRatio() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        LivingEntity locked = scene.mob(EntityType.ZOMBIE, 0, 2);
        LivingEntity near = scene.mob(EntityType.PIG, 1.5, 3);
        LivingEntity away = scene.mob(EntityType.SPIDER, 0, 7);
        // The pig at (1.5, 3) is about 1.80 from the locked zombie, inside radius 2.5, so it takes
        // 4 × 0.5 = 2. The spider at (0, 7) is beyond reach and 5 from the zombie, so it is
        // untouched.
        assertTrue(api.dealDamageToClosestEntityByRadius(5, 90, 4, 2.5, 0.5F));
        assertEquals(16, locked.getHealth());
        assertEquals(18, near.getHealth());
        assertEquals(20, away.getHealth());
    }

    @Test
    void lightningSplashesTheNearestTargetsAndTheClientDrawsBoltsForTwoTicks() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        LivingEntity locked = scene.mob(EntityType.ZOMBIE, 0, 2);
        LivingEntity nearest = scene.mob(EntityType.SPIDER, -1, 2.5);
        LivingEntity second = scene.mob(EntityType.PIG, 1, 3);
        LivingEntity third = scene.mob(EntityType.GUARDIAN, 0, 4);
        // Distances from the locked zombie are about 1.12 for the spider, 1.41 for the pig and 2
        // for the guardian. Only the two nearest take 4 × 0.5 = 2. The guardian is left at 20
        // although it is inside 2.5, which fits the last argument 2.
        assertTrue(api.dealDamageToClosestEntityByLightning(5, 90, 4, 2.5, 0.5F, 0x66CCFF, 2));
        assertEquals(List.of(16F, 18F, 18F, 20F), List.of(locked.getHealth(), nearest.getHealth(), second.getHealth(), third.getHealth()));
        // Four bolt entities appear on the client level. After two ticks both the bolts and their
        // vertices are gone.
        assertEquals(4, bolts());
        assertTrue(scene.game.frame().vertices.size() > 0);
        scene.game.tick();
        scene.game.tick();
        assertEquals(0, bolts());
        assertEquals(0, scene.game.frame().vertices.size());
    }

    long bolts() {
        // Counts bolts in the client level only.
        return scene.game.client.level.getAllEntities().stream().filter(BoltEntity.class::isInstance).count();
    }

    @Test
    void lightningChainJumpsWithDecayAndNeverBackToAStruckTarget() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        LivingEntity primary = scene.mob(EntityType.ZOMBIE, 0, 2);
        LivingEntity next = scene.mob(EntityType.PIG, 1.5, 2);
        LivingEntity far = scene.mob(EntityType.SPIDER, 0, 6);
        // The primary takes the full 5. The pig 1.5 away takes 5 × (1 - 0.2) = 4, logged as 3
        // player_attack and 1 magic from the 0.25 armor-ignoring share. The spider is 4 from the
        // primary, more than 3 away, and stays untouched. The chain never returns to the primary,
        // so exactly two bolts exist.
        assertTrue(api.dealDamageToClosestEntityByLightningChain(5, 90, 5, 3, 2, 0.2F, 0xFFAA00, false, 0, 0));
        assertEquals(15, primary.getHealth());
        assertEquals(List.of("minecraft:player_attack 3.0", "minecraft:magic 1.0"), next.damageLog);
        assertEquals(20, far.getHealth());
        assertEquals(2, bolts());
    }

    @Test
    void finalDamageIsTheFirstDistancePairAndMeleeDamageTakesMuzzleThenStockThenDefault() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}", Scene.data("attachments", "demo:bayonet"), "{\"melee\": {\"damage\": 9}}",
                Scene.data("attachments", "demo:club_stock"), "{\"melee\": {\"damage\": 7}}");
        // getFinalDamage returns the damage of the first damage_adjust pair, 8.
        assertEquals(8, api.getFinalDamage());
        assertEquals(6, api.getMeleeDamage());
        // Attachments are set as NBT tags by slot. A stock alone gives its melee damage 7, and a
        // muzzle's 9 then wins over the stock.
        gun.getOrCreateTag().putString("AttachmentSTOCK", "demo:club_stock");
        assertEquals(7, api.getMeleeDamage());
        gun.getOrCreateTag().putString("AttachmentMUZZLE", "demo:bayonet");
        assertEquals(9, api.getMeleeDamage());
    }

    @Test
    void effectShooterAddsTheEffectButLeavesARunningEcho() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        api.effectShooter("minecraft:weakness", 1, 40, false);
        assertEquals(40, scene.game.player.getEffect(MobEffects.WEAKNESS).getDuration(), scene.game.player.getActiveEffects().toString());
        api.effectShooter("exception_api_extension:echo_of_the_immaterium", 0, 10, false);
        // This call asks for 100 ticks, but the running 10-tick echo stays as it is.
        api.effectShooter("exception_api_extension:echo_of_the_immaterium", 0, 100, false);
        assertEquals(10, scene.game.player.getEffect(ExceptionApiExtension.ECHO_OF_THE_IMMATERIUM).getDuration());
    }

    @Test
    void soundsAndStateMachineSignalsReachTheShootersClient() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        List<String> client = scene.game.client.log;
        // The local sound reaches the client log at the shooter's entity with the given volume and
        // pitch. The server-sent one arrives the same way at volume 0.50.
        api.playRegisteredSoundLocal("melee", 1.0F, 1.5F);
        assertTrue(client.get(client.size() - 1).startsWith("sound demo:blade_melee at entity " + scene.game.player.getId() + " volume 1.00 pitch 1.50"));
        api.playRegisteredSoundonServer("melee", 0.5F, 1.0F);
        assertTrue(client.get(client.size() - 1).startsWith("sound demo:blade_melee at entity " + scene.game.player.getId() + " volume 0.50"));

        // The signal reaches the gun display's state machine, whose triggered list then holds only
        // inspect.
        api.triggerStateMachine("inspect");
        GunDisplayInstance display = TimelessAPI.getGunDisplay(gun).orElseThrow();
        assertEquals(List.of("inspect"), display.getAnimationStateMachine().getTriggered());
        ((AbstractGunStateMachineContextExtension) (Object) display.getAnimationStateMachine().getContext())
                .playRegisteredSoundOnlyonClient("inspect", 0.7F, 1.0F);
        // Played from the state-machine context, the inspect sound is placed at the client player.
        // An unregistered key adds no log line.
        assertTrue(client.get(client.size() - 1).startsWith("sound demo:blade_inspect at entity " + scene.game.client.player.getId() + " volume 0.70"));
        int heard = client.size();
        ((AbstractGunStateMachineContextExtension) (Object) display.getAnimationStateMachine().getContext())
                .playRegisteredSoundOnlyonClient("unknown", 0.7F, 1.0F);
        assertEquals(heard, client.size());
    }

    @Test
    void eachHitSplitsOffTheArmorIgnoringPartPushesBackAndIgnites() throws Exception {
        AbstractGunScriptAPIExtension api = start("{}");
        LivingEntity zombie = scene.mob(EntityType.ZOMBIE, 0, 2);
        api.dealDamageToClosestEntityByCount(5, 90, 4, 1);
        // The 4 damage splits into 3 player_attack and 1 magic, the 0.25 armor_ignore share. The
        // 60 fire ticks are ignite_entity_time 3 × 20.
        assertEquals(List.of("minecraft:player_attack 3.0", "minecraft:magic 1.0"), zombie.damageLog);
        assertTrue(zombie.getDeltaMovement().z > 0, "pushed away from the shooter");
        assertEquals(60, zombie.getRemainingFireTicks());
        zombie.discard();
        LivingEntity pig = scene.mob(EntityType.PIG, 0, 2);
        // The config value is shared by all tests, so the finally block restores it even if the
        // hit throws.
        AmmoConfig.IGNITE_ENTITY.set(false);
        try {
            api.dealDamageToClosestEntityByCount(5, 90, 4, 1);
        } finally {
            AmmoConfig.IGNITE_ENTITY.set(true);
        }
        assertEquals(0, pig.getRemainingFireTicks());
    }

    @Test
    void meleeEnchantmentsAndCriticalHitsScaleTheHit() throws Exception {
        AbstractGunScriptAPIExtension api = start("{\"enchant\": {\"active\": true, \"can_enchant\": [\"sharpness\", \"smite\", \"bane_of_arthropods\"]}}");
        gun.enchant(scene.enchantment(Enchantments.SHARPNESS), 2);
        gun.enchant(scene.enchantment(Enchantments.SMITE), 2);
        gun.enchant(scene.enchantment(Enchantments.BANE_OF_ARTHROPODS), 1);
        gun.enchant(scene.enchantment(Enchantments.IMPALING), 3);
        // Spawned at z=20, beyond reach, so the hits on the other mobs leave it alone until it is
        // moved in.
        LivingEntity doubled = scene.mob(EntityType.PIG, 0, 20);
        NeoForge.EVENT_BUS.addListener(CriticalHitEvent.class, e -> {
            if (e.getTarget() == doubled) e.setDamageMultiplier(2.0F);
        });
        // From the base 4, sharpness gives 4 × 1.3 = 5.2. Smite adds 5 on the zombie (10.2,
        // leaving 9.8), bane adds 2.5 on the spider (7.7, leaving 12.3), and the guardian takes
        // only 5.2 (leaving 14.8).
        assertEquals(9.8F, healthAfterHit(EntityType.ZOMBIE), 1.0E-4, "sharpness x1.3, smite +5");
        assertEquals(12.3F, healthAfterHit(EntityType.SPIDER), 1.0E-4, "sharpness x1.3, bane +2.5");
        // Bane also gives the spider slowness, expected at amplifier 3.
        assertEquals(List.of(3), scene.game.level.getAllEntities().stream().filter(e -> e.getType() == EntityType.SPIDER)
                .map(e -> ((LivingEntity) e).getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier()).toList());
        assertEquals(14.8F, healthAfterHit(EntityType.GUARDIAN), 1.0E-4, "impaling is not in can_enchant");
        doubled.setPos(0, 0, 2);
        api.dealDamageToClosestEntityByCount(5, 90, 4, 1);
        // The listener doubles the multiplier for this pig only: 5.2 × 2 = 10.4, which leaves 9.6.
        assertEquals(9.6F, doubled.getHealth(), 1.0E-4, "a listener doubles the multiplier");
        doubled.discard();
        // Falling while off the ground makes the hit critical: 5.2 × 1.5 = 7.8, which leaves 12.2.
        // The crit sound plays at the pig's position.
        scene.game.player.fallDistance = 1;
        scene.game.player.setOnGround(false);
        assertEquals(12.2F, healthAfterHit(EntityType.PIG), 1.0E-4, "a jump crit multiplies by 1.5");
        assertTrue(scene.game.level.log.contains("sound minecraft:entity.player.attack.crit at (0.0, 0.0, 2.0)"));
    }

    float healthAfterHit(EntityType<LivingEntity> type) {
        // Moving the mob to z=30 after its hit puts it out of reach, so it is never the closest
        // target in a later hit.
        LivingEntity mob = scene.mob(type, 0, 2);
        scene.api(gun).dealDamageToClosestEntityByCount(5, 90, 4, 1);
        mob.setPos(0, 0, 30);
        return mob.getHealth();
    }

    @Test
    void theThirdPersonMeleeNoticeFollowsThePlayerAnimatorModeAndCanBeCancelled() throws Exception {
        start("{}", Scene.gun("demo:on_hit"), Scene.gunData("{\"melee_weapon\": {\"animation_3p\": {\"player-animator\": \"on_hit\"}}}"),
                Scene.gun("demo:never"), Scene.gunData("{\"melee_weapon\": {\"animation_3p\": {\"player-animator\": \"never\"}}}"));
        // always counts a swing even with no target, on_hit counts only a swing with a target, and
        // never counts none.
        assertEquals(1, notices("demo:blade", false), "always: the swing is noticed even with no target");
        assertEquals(0, notices("demo:on_hit", false));
        assertEquals(1, notices("demo:on_hit", true));
        assertEquals(0, notices("demo:never", true));
        ItemStack cancelled = Scene.gunStack("demo:blade");
        // The listener cancels the melee event only for this stack, so no notice is sent. The log
        // still holds only the lines from the previous never call, which had none.
        NeoForge.EVENT_BUS.addListener(GunMeleeEvent.class, e -> e.setCanceled(e.getGunItemStack() == cancelled));
        scene.api(cancelled).dealDamageToClosestEntityByCount(5, 90, 4, 1);
        assertEquals(0, scene.game.client.log.stream().filter(line -> line.startsWith("received tacz melee")).count());
    }

    long notices(String gunId, boolean withTarget) {
        // Cleared first so the count covers only this one hit. The target is discarded so it does
        // not stay in front of the next gun.
        scene.game.client.log.clear();
        LivingEntity mob = withTarget ? scene.mob(EntityType.ZOMBIE, 0, 2) : null;
        scene.api(Scene.gunStack(gunId)).dealDamageToClosestEntityByCount(5, 90, 4, 1);
        if (mob != null) mob.discard();
        return scene.game.client.log.stream().filter(line -> line.startsWith("received tacz melee")).count();
    }
}
