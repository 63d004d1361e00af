// Stand-in for NeoForge's CriticalHitEvent: listeners may change the damage multiplier.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class CriticalHitEvent extends Event {
    private final Entity target;
    private float damageMultiplier;
    private final boolean criticalHit;

    /**
     * The player is ignored, while NeoForge's event keeps it as getEntity.
     */
    public CriticalHitEvent(Player player, Entity target, float damageMultiplier, boolean criticalHit) {
        this.target = target;
        this.damageMultiplier = damageMultiplier;
        this.criticalHit = criticalHit;
    }

    public Entity getTarget() { return target; }

    public float getDamageMultiplier() { return damageMultiplier; }

    public void setDamageMultiplier(float damageMultiplier) { this.damageMultiplier = damageMultiplier; }

    public boolean isCriticalHit() { return criticalHit; }
}
