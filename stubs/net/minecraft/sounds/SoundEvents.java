// Stand-in for Minecraft's sound list: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game's, neither sound is put in a registry.
 */
public final class SoundEvents {
    public static final SoundEvent PLAYER_ATTACK_CRIT = new SoundEvent(ResourceLocation.withDefaultNamespace("entity.player.attack.crit"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = new Holder.Reference<>(
            ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("sound_event")),
                    ResourceLocation.withDefaultNamespace("entity.generic.explode")),
            new SoundEvent(ResourceLocation.withDefaultNamespace("entity.generic.explode")));

    private SoundEvents() {}
}
