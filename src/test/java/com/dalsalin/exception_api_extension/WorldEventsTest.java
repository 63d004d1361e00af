/*
 * Drives three server-side behaviours of the mod through a started Scene and checks their effects
 * on entities' health and damage logs. Guns are passed to Scene.start as id and data JSON pairs,
 * and shield builds data that marks a gun as a shield and adds an extension shield condition.
 * reflected turns each thorns case into one call: a zombie hits the player and the zombie's damage
 * log is returned. The tests cover thorns reflected by a raised shield, a blast when the echo
 * effect runs out, and melee-damage, post-hit and config-reload events that other listeners can
 * observe.
 */
package com.dalsalin.exception_api_extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsalin.exception_api_extension.common.event.GunConfigReloadEvent;
import com.dalsalin.exception_api_extension.common.event.GunMeleeDamageEvent;
import com.dalsalin.exception_api_extension.common.event.GunMeleePostHitEvent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldEventsTest {
    @TempDir
    Path dir;

    /**
     * A field so that thornsShield and reflected can reach it; each test assigns it before calling
     * them.
     */
    Scene scene;

    static String shield(String condition) {
        // The regex takes the last closing brace of gunData's JSON plus any trailing whitespace
        // and puts the extension block and a new closing brace in its place. Reloading is set to
        // disable the shield, which the last case of the first test relies on.
        return Scene.gunData("{\"shield\": {\"is_shield_weapon\": true}}").replaceFirst("}\\s*$",
                ", \"gunsmithlib_extension\": {\"shield\": {\"condition\": \"" + condition + "\", \"disable_shield_when_reloading\": true}}}");
    }

    ItemStack thornsShield(String id) {
        ItemStack stack = Scene.gunStack(id);
        // Enchantments.THORNS is a registry key, so the scene turns it into a holder first; level
        // 3 is what the 1 to 4 damage check expects.
        stack.enchant(scene.enchantment(Enchantments.THORNS), 3);
        return stack;
    }

    /** A zombie hits the player holding the stack; the thorns damage the zombie takes back. */
    List<String> reflected(Player player, ItemStack held, boolean fromZombie) {
        scene.game.hold(held);
        LivingEntity zombie = scene.mob(EntityType.ZOMBIE, 0, 1);
        // A generic source has no attacking entity, which is what the no-living-attacker case
        // needs.
        DamageSource source = fromZombie ? scene.game.level.damageSources().mobAttack(zombie) : scene.game.level.damageSources().generic();
        // Clearing the invulnerability timer lets back-to-back calls hurt the player; otherwise a
        // hit within that window would be ignored and nothing would be reflected.
        player.invulnerableTime = 0;
        player.hurt(source, 2);
        // The zombie is removed after its single hit, but its damage log can still be read.
        zombie.discard();
        return zombie.damageLog;
    }

    @Test
    void aRaisedThornsShieldReflectsOneToFourThornsDamageToALivingAttacker() throws Exception {
        // The three guns differ only in shield condition; " ALWAYS " with spaces and upper case
        // must still behave as always, as the later check shows.
        scene = Scene.start(dir, Scene.gun("demo:aimed"), shield("when_aiming"), Scene.gun("demo:lowered"), shield("when_not_aiming"),
                Scene.gun("demo:always"), shield(" ALWAYS "));
        Player player = scene.game.player;
        // The player is not aiming yet, so the when_aiming shield stays lowered and nothing is
        // reflected.
        assertEquals(List.of(), reflected(player, thornsShield("demo:aimed"), true), "not aiming");
        player.aim(true);
        List<String> hit = reflected(player, thornsShield("demo:aimed"), true);
        assertEquals(1, hit.size());
        // Exactly one thorns hit of a whole amount from 1 to 4, logged for example as
        // "minecraft:thorns 3.0".
        assertTrue(hit.get(0).matches("minecraft:thorns [1-4]\\.0"), hit.toString());
        assertEquals(List.of(), reflected(player, thornsShield("demo:lowered"), true), "when_not_aiming while aiming");
        assertEquals(List.of(), reflected(player, Scene.gunStack("demo:aimed"), true), "no thorns");
        // The same hit on the client's player reflects nothing, so reflection happens only on the
        // server.
        assertEquals(List.of(), reflected(scene.game.client.player, thornsShield("demo:aimed"), true), "client side");
        assertEquals(List.of(), reflected(player, thornsShield("demo:aimed"), false), "no living attacker");
        player.aim(false);
        assertEquals(1, reflected(player, thornsShield("demo:lowered"), true).size());
        assertEquals(1, reflected(player, thornsShield("demo:always"), true).size());
        // The attacker is a player who also holds a thorns shield, while our player still holds
        // the always shield from the previous call.
        Player rival = new ServerPlayer(scene.game.level);
        rival.setItemInHand(InteractionHand.MAIN_HAND, thornsShield("demo:always"));
        player.invulnerableTime = 0;
        player.hurt(scene.game.level.damageSources().mobAttack(rival), 2);
        // The player's last log entry is the original 2.0 attack, so the rival's shield sent no
        // thorns back; the rival's single entry is the thorns it took.
        assertEquals("minecraft:mob_attack 2.0", player.damageLog.get(player.damageLog.size() - 1), "thorns are not reflected back");
        assertEquals(1, rival.damageLog.size());
        // With reloading set to disable the shield, reloading lowers even the always shield.
        player.reload();
        assertEquals(List.of(), reflected(player, thornsShield("demo:always"), true), "lowered while reloading");
    }

    @Test
    void anEchoRunningOutExplodesWhereItsEntityStands() throws Exception {
        scene = Scene.start(dir);
        LivingEntity echoing = scene.mob(EntityType.ZOMBIE, 0, 3);
        LivingEntity near = scene.mob(EntityType.PIG, 2, 3);
        LivingEntity farther = scene.mob(EntityType.SPIDER, 5, 3);
        LivingEntity slowed = scene.mob(EntityType.GUARDIAN, 2, 4);
        // A duration of 2 makes the echo run out on the second tick.
        echoing.addEffect(new MobEffectInstance(ExceptionApiExtension.ECHO_OF_THE_IMMATERIUM, 2, 0));
        // Slowness with a duration of 1 runs out on the first tick, which shows that another
        // effect ending sets off nothing.
        slowed.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 1, 0));
        scene.game.tick();
        assertEquals(20, near.getHealth(), "another effect running out does nothing");
        scene.game.tick();
        // Mobs are placed by x and z: the pig 2 blocks from the zombie must lose more health than
        // the spider 5 blocks away, and both must lose some.
        assertTrue(near.getHealth() < farther.getHealth() && farther.getHealth() < 20, near.getHealth() + " " + farther.getHealth());
        // The client heard the explosion where the echoing zombie stood, at x 0, z 3.
        assertTrue(scene.game.client.level.log.contains("sound minecraft:entity.generic.explode at (0.0, 0.0, 3.0)"), scene.game.client.level.log.toString());
        assertTrue(scene.game.client.player.getDeltaMovement().z < 0, "the client's player is pushed away");
    }

    @Test
    void otherModsHearEachMeleeHitAndChangeItsDamageAndHearReloads() throws Exception {
        scene = Scene.start(dir, Scene.gun("demo:blade"), Scene.gunData("{}"));
        LivingEntity doubled = scene.mob(EntityType.ZOMBIE, 0, 2);
        LivingEntity splashed = scene.mob(EntityType.PIG, 1, 2);
        List<LivingEntity> postHits = new ArrayList<>();
        // An array, because lambdas may only capture effectively final locals, but they can still
        // change an array element.
        int[] reloads = {0};
        NeoForge.EVENT_BUS.addListener(GunMeleeDamageEvent.class, e -> {
            if (e.getTarget() == doubled) e.multiply(2);
        });
        NeoForge.EVENT_BUS.addListener(GunMeleePostHitEvent.class, e -> {
            if (e.getShooter() == scene.game.player) postHits.add(e.getTarget());
        });
        NeoForge.EVENT_BUS.addListener(GunConfigReloadEvent.class, e -> reloads[0]++);
        scene.api(Scene.gunStack("demo:blade")).dealDamageToClosestEntityByCount(5, 90, 4, 0);
        // Both targets take 4 base damage: the listener doubles the zombie's to 8, leaving 12 of
        // 20, while the pig keeps 4 and ends at 16.
        assertEquals(12, doubled.getHealth());
        assertEquals(16, splashed.getHealth());
        // One post-hit event per target, the zombie first.
        assertEquals(List.of(doubled, splashed), postHits);
        scene.game.server.reloadResources();
        // One resource reload fires exactly one GunConfigReloadEvent.
        assertEquals(1, reloads[0]);
    }
}
