// Stand-in for Minecraft's ExplosionDamageCalculator; the mod passes none.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {}
