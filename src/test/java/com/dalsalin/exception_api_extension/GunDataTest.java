/*
 * Checks how a gun's extension settings are read from its data file. It covers a folder pack and a
 * zip pack, defaults for a missing file or a missing or invalid key, and a data pack overriding a
 * gun pack until resources reload. Each test writes its files into a fresh temporary directory and
 * starts the game there. It then queries GunConfigApi and GunEnchantHelper through stacks that
 * carry only a gun id.
 */
package com.dalsalin.exception_api_extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsalin.exception_api_extension.common.GunConfigApi;
import com.dalsalin.exception_api_extension.common.GunEnchantHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GunDataTest {
    @TempDir
    Path dir;

    /**
     * The line comment inside the JSON is deliberate, because reading must accept commented data
     * files. Mixed case, padding and the non-string entries 3 and the object test normalising and
     * filtering.
     */
    static final String BLADE = """
            {
              // gun packs comment their data files
              "melee": {"default": {"damage": 6}},
              "exception_api_extension": {
                "melee_weapon": {"is_true_melee": true,
                  "animation_3p": {"ysm_animation_type": "SWORD", "player-animator": " On_Hit "}},
                "enchant": {"active": true, "can_enchant": ["Sharpness", " SMITE ", "fire_aspect", 3, {"id": "thorns"}]},
                "shield": {"is_shield_weapon": true}
              },
              "gunsmithlib_extension": {"shield": {"condition": " WHEN_NOT_AIMING ", "disable_shield_when_reloading": true}}
            }
            """;

    /**
     * Every value here is malformed or unknown: a padded type, an unknown mode, can_enchant as a
     * string instead of a list, and an unknown shield condition.
     */
    static final String ODD = """
            {"exception_api_extension": {
                "melee_weapon": {"animation_3p": {"ysm_animation_type": " sword", "player-animator": "sometimes"}},
                "enchant": {"active": true, "can_enchant": "sharpness"}},
             "gunsmithlib_extension": {"shield": {"condition": "upside_down"}}}
            """;

    @Test
    void readsTheExtensionBlockFromAFolderPackAndAZipPackWithDefaultsForAMissingFile() throws Exception {
        Scene.start(dir, Scene.gun("demo:blade"), BLADE);
        // The zip is written after the game starts, yet its gun is still expected to be found. Its
        // entry path gives the id demo:zipped.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("tacz/zipped.zip")))) {
            zip.putNextEntry(new ZipEntry("data/demo/data/guns/zipped_data.json"));
            zip.write(BLADE.replace("\"is_true_melee\": true", "\"is_true_melee\": false").getBytes());
        }
        ItemStack blade = Scene.gunStack("demo:blade");
        assertEquals(ResourceLocation.parse("demo:blade"), GunConfigApi.getGunId(blade));
        assertTrue(GunEnchantHelper.isTrueMelee(blade));
        assertTrue(GunConfigApi.getExtension(blade).get().getAsJsonObject("enchant").get("active").getAsBoolean());
        // getSub walks nested keys down from the data root: melee then default gives the object
        // holding damage 6. An absent key gives empty, and no keys at all gives the root itself.
        assertEquals(6, GunConfigApi.getSub(blade, "melee", "default").get().get("damage").getAsInt());
        assertEquals(Optional.empty(), GunConfigApi.getSub(blade, "melee", "missing"));
        assertEquals(GunConfigApi.getDataRoot(blade).get(), GunConfigApi.getSub(blade).get());

        ItemStack zipped = Scene.gunStack("demo:zipped");
        assertTrue(GunConfigApi.getExtension(zipped).isPresent());
        assertFalse(GunEnchantHelper.isTrueMelee(zipped));
        assertTrue(GunEnchantHelper.isShieldWeapon(zipped));

        // demo:missing has no data file, so every getter falls back: gun, always, when_aiming, and
        // an empty set.
        ItemStack missing = Scene.gunStack("demo:missing");
        assertEquals(Optional.empty(), GunConfigApi.getExtension(missing));
        assertFalse(GunEnchantHelper.isTrueMelee(missing));
        assertEquals("gun", GunEnchantHelper.getYsmAnimationType(missing));
        assertEquals("always", GunEnchantHelper.getPlayerAnimatorMode(missing));
        assertEquals("when_aiming", GunEnchantHelper.getShieldCondition(missing));
        assertEquals(Set.of(), GunEnchantHelper.getCanEnchant(missing));
        assertEquals(Optional.empty(), GunConfigApi.getDataRoot(ItemStack.EMPTY));
    }

    @Test
    void normalisesCaseAndSpacesAndFallsBackOnUnknownValues() throws Exception {
        Scene.start(dir, Scene.gun("demo:blade"), BLADE, Scene.gun("demo:odd"), ODD);
        ItemStack blade = Scene.gunStack("demo:blade");
        assertEquals("sword", GunEnchantHelper.getYsmAnimationType(blade));
        assertEquals("on_hit", GunEnchantHelper.getPlayerAnimatorMode(blade));
        // fire_aspect, the number 3 and the object are all absent from the result. Only sharpness
        // and smite remain, lower-cased and trimmed.
        assertEquals(Set.of("sharpness", "smite"), GunEnchantHelper.getCanEnchant(blade));
        assertEquals("when_not_aiming", GunEnchantHelper.getShieldCondition(blade));
        assertTrue(GunEnchantHelper.isShieldDisabledWhenReloading(blade));

        ItemStack odd = Scene.gunStack("demo:odd");
        // " sword" with its leading space is expected to fall back to gun, while the unpadded
        // "SWORD" in BLADE becomes sword.
        assertEquals("gun", GunEnchantHelper.getYsmAnimationType(odd));
        assertEquals("always", GunEnchantHelper.getPlayerAnimatorMode(odd));
        // can_enchant given as a single string rather than a list yields an empty set, although
        // active still reads true.
        assertEquals(Set.of(), GunEnchantHelper.getCanEnchant(odd));
        assertTrue(GunEnchantHelper.isEnchantActive(odd));
        assertEquals("when_aiming", GunEnchantHelper.getShieldCondition(odd));
        assertFalse(GunEnchantHelper.isShieldDisabledWhenReloading(odd));
    }

    @Test
    void aDataPackWinsOverAGunPackAndAReloadReadsEditedFiles() throws Exception {
        String dataPackFile = "datapacks/dp/data/demo/data/guns/blade_data.json";
        // Both files define demo:blade, and the data pack's ODD content is the one expected to
        // win.
        Scene scene = Scene.start(dir, Scene.gun("demo:blade"), BLADE, dataPackFile, ODD);
        ItemStack blade = Scene.gunStack("demo:blade");
        assertFalse(GunEnchantHelper.isTrueMelee(blade));
        assertEquals("gun", GunEnchantHelper.getYsmAnimationType(blade));

        // Rewriting the data pack file alone changes nothing until reloadResources runs; after
        // that the BLADE content is read.
        Scene.write(dir.resolve(dataPackFile), BLADE);
        assertFalse(GunEnchantHelper.isTrueMelee(blade), "cached until the data packs reload");
        scene.game.server.reloadResources();
        assertTrue(GunEnchantHelper.isTrueMelee(blade));
        assertEquals("sword", GunEnchantHelper.getYsmAnimationType(blade));
    }
}
