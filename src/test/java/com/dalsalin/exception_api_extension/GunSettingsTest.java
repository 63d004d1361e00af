/*
 * Tests how the extension block in a gun's data changes the gun in play. The areas are
 * third-person reload and swing, the upper-body animation on a scripted hit, enchantability, which
 * enchantments apply, anvil combining, and backstab damage. Before each test, start writes three
 * guns and starts the game. sword is a true melee gun with sword animation type and three listed
 * enchantments, plain has an empty block, and narrow lists only sharpness.
 */
package com.dalsalin.exception_api_extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elfmcys.yesstevemodel.O0o0ooOoo00o0000OO0Oo0oo;
import com.elfmcys.yesstevemodel.Oooo0o00000O00o0o0oo0Ooo;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;
import com.tacz.guns.compat.playeranimator.animation.AnimationManager;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GunSettingsTest {
    /**
     * Resolved through Scene.enchantment, which throws if the enchantment registry has no entry
     * under this id.
     */
    static final ResourceKey<Enchantment> BACKSTAB = ResourceKey.create(Registries.ENCHANTMENT,
            ResourceLocation.fromNamespaceAndPath("exception_api_extension", "backstab"));

    @TempDir
    Path dir;

    Scene scene;
    /**
     * The stacks hold only a gun id, so they can be built before start writes the data. JUnit
     * makes a new instance for each test, so enchantments added in one test do not reach another.
     */
    final ItemStack sword = Scene.gunStack("demo:sword");
    final ItemStack plain = Scene.gunStack("demo:plain");
    final ItemStack narrow = Scene.gunStack("demo:narrow");

    @BeforeEach
    void start() throws Exception {
        scene = Scene.start(dir,
                Scene.gun("demo:sword"), Scene.gunData("""
                        {"melee_weapon": {"is_true_melee": true, "animation_3p": {"ysm_animation_type": "sword"}},
                         "enchant": {"active": true, "can_enchant": ["sharpness", "smite", "backstab"]}}"""),
                Scene.gun("demo:plain"), Scene.gunData("{}"),
                Scene.gun("demo:narrow"), Scene.gunData("{\"enchant\": {\"active\": true, \"can_enchant\": [\"sharpness\"]}}"));
    }

    /**
     * Returns the name of the animation on the once-upper layer, or null when the layer or its
     * animation is absent.
     */
    String onceAnimation(LocalPlayer player) {
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(player).get(PlayerAnimatorCompat.ONCE_UPPER_ANIMATION);
        return layer == null || layer.getAnimation() == null ? null : ((KeyframeAnimationPlayer) layer.getAnimation()).getName();
    }

    @Test
    void aTrueMeleeGunSkipsTheThirdPersonReloadAndAllowsTheSwing() {
        LocalPlayer player = scene.game.client.player;
        scene.game.hold(sword);
        // With the true-melee sword held, reload leaves the once-upper layer empty while the swing
        // goes through. With plain, reload plays reload_upper and the swing does not start.
        player.reload();
        assertNull(onceAnimation(player));
        player.swing(InteractionHand.MAIN_HAND, true);
        assertTrue(player.swinging);

        // Cleared so the plain gun's swing result is not left over from the sword's swing.
        player.swinging = false;
        scene.game.hold(plain);
        player.reload();
        assertEquals("reload_upper", onceAnimation(player));
        player.swing(InteractionHand.MAIN_HAND, true);
        assertFalse(player.swinging);
    }

    @Test
    void aScriptHitPlaysASlashForTheThrustAfterFadingOutARunningUpperLayer() {
        LocalPlayer player = scene.game.client.player;
        scene.game.hold(plain);
        // Starting the reload first puts reload_upper on the layer, so the hit has a running
        // animation to fade out.
        player.reload();
        scene.api(plain).dealDamageToClosestEntityByCount(5, 90, 4, 1);
        // Either slash name may be played. The layer's last fade must equal a length-2 in-out-sine
        // fade.
        assertTrue(Set.of("melee_2_upper", "melee_3_upper").contains(onceAnimation(player)));
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(player).get(PlayerAnimatorCompat.ONCE_UPPER_ANIMATION);
        assertEquals(new AbstractFadeModifier(2, Ease.INOUTSINE), layer.getLastFade());
        // Calling playOnceAnimation directly, with null for the two middle arguments, still plays
        // the named animation.
        AnimationManager.playOnceAnimation(player, null, null, "melee_3_upper");
        assertEquals("melee_3_upper", onceAnimation(player));
    }

    @Test
    void aSwordTypedGunIsNoGunToYsmAndHasItemTypeSword() {
        // sword and plain give opposite results from each helper: false versus true, and "sword"
        // versus "gun". plain has no ysm_animation_type, so it gets the default.
        assertFalse(O0o0ooOoo00o0000OO0Oo0oo.oOo0OO0O0o000OO0O000oo0o(sword));
        assertEquals("sword", Oooo0o00000O00o0o0oo0Ooo.oOo0OO0O0o000OO0O000oo0o(sword));
        assertTrue(O0o0ooOoo00o0000OO0Oo0oo.oOo0OO0O0o000OO0O000oo0o(plain));
        assertEquals("gun", Oooo0o00000O00o0o0oo0Ooo.oOo0OO0O0o000OO0O000oo0o(plain));
    }

    @Test
    void anEnchantActiveGunIsEnchantableWithValueTwenty() {
        assertTrue(sword.isEnchantable());
        // An enchant-active gun reports an enchantment value of 20, while an ordinary item reports
        // 0.
        assertEquals(20, sword.getEnchantmentValue());
        assertFalse(plain.isEnchantable());
        assertEquals(0, new ItemStack(new Item(new Item.Properties())).getEnchantmentValue());
    }

    @Test
    void listedMeleeEnchantmentsAreAllowedAndTheModsOthersRefused() {
        Holder<Enchantment> sharpness = scene.enchantment(Enchantments.SHARPNESS);
        Holder<Enchantment> backstab = scene.enchantment(BACKSTAB);
        // sword and narrow both list sharpness, so every check passes for each of them, from the
        // enchantment side and from the stack side.
        for (ItemStack stack : new ItemStack[] {sword, narrow}) {
            assertTrue(sharpness.value().canEnchant(stack) && sharpness.value().isSupportedItem(stack) && sharpness.value().isPrimaryItem(stack));
            assertTrue(stack.supportsEnchantment(sharpness) && stack.isPrimaryItemFor(sharpness));
        }
        // Only sword lists backstab, so narrow refuses it from both sides. plain's block is not
        // active, so it gets no help even for sharpness.
        assertTrue(backstab.value().canEnchant(sword) && sword.supportsEnchantment(backstab));
        assertFalse(backstab.value().canEnchant(narrow) || backstab.value().isSupportedItem(narrow) || backstab.value().isPrimaryItem(narrow));
        assertFalse(narrow.supportsEnchantment(backstab) || narrow.isPrimaryItemFor(backstab));
        assertFalse(sharpness.value().canEnchant(plain) || plain.supportsEnchantment(sharpness), "an inactive gun is left to vanilla");
    }

    @Test
    void theAnvilCombinesListedMeleeEnchantmentsThatVanillaCallsIncompatible() {
        Holder<Enchantment> sharpness = scene.enchantment(Enchantments.SHARPNESS);
        Holder<Enchantment> smite = scene.enchantment(Enchantments.SMITE);
        // Vanilla rules call sharpness and smite incompatible, and the sword's list has to
        // override that.
        assertFalse(Enchantment.areCompatible(sharpness, smite));
        ItemStack book = new ItemStack(new Item(new Item.Properties()));
        book.enchant(smite, 2);
        for (ItemStack gun : new ItemStack[] {sword, narrow}) {
            gun.enchant(sharpness, 2);
            AnvilMenu anvil = new AnvilMenu();
            anvil.getSlot(0).set(gun);
            anvil.getSlot(1).set(book);
            anvil.createResult();
            ItemStack result = anvil.getSlot(2).getItem();
            // sword lists smite and keeps level 2 from the book; narrow does not list it, so its
            // result has none. The reference comparison tells which gun is being tested.
            assertEquals(gun == sword ? 2 : 0, result.getEnchantments().getLevel(smite), gun.toString());
        }
    }

    @Test
    void backstabAddsAQuarterALevelFromBehindTheTarget() {
        sword.enchant(scene.enchantment(BACKSTAB), 2);
        // A pig at (0, 2) keeps the default yaw 0, so it faces +Z and away from the shooter at the
        // origin. The 4 base damage times 1 + 2 × 0.25 is 6, which leaves 14.
        LivingEntity facingAway = scene.mob(EntityType.PIG, 0, 2);
        scene.api(sword).dealDamageToClosestEntityByCount(5, 90, 4, 1);
        assertEquals(14, facingAway.getHealth(), 1.0E-4);
        // Discarded so the next hit picks the new pig as the closest target.
        facingAway.discard();
        LivingEntity facingShooter = scene.mob(EntityType.PIG, 0, 2);
        // Yaw 180 turns the pig toward the origin, so there is no bonus: it takes the plain 4 and
        // is left with 16.
        facingShooter.setYRot(180);
        scene.api(sword).dealDamageToClosestEntityByCount(5, 90, 4, 1);
        assertEquals(16, facingShooter.getHealth(), 1.0E-4);
    }
}
