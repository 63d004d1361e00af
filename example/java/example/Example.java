// The example: does the host's part and no more. It starts the game stand-in on a game directory, gives the
// player a gun from its gun packs, puts a few mobs in front of it, hands TACZ's script API object for that gun
// to a gun-pack Lua script with LuaJ, runs some ticks and frames, and prints what happened.
package example;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.item.ModernKineticGunScriptAPI;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

import standin.Game;

public final class Example {
    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private Example() {}

    /** Arguments: gun id, script id (data/<ns>/scripts/<path>.lua in a gun pack), game directory (default "example"), ticks (default 5). */
    public static void main(String[] args) throws Exception {
        // The first two arguments are required; with fewer, indexing args throws before the game
        // starts.
        ResourceLocation gunId = ResourceLocation.parse(args[0]);
        ResourceLocation scriptId = ResourceLocation.parse(args[1]);
        Path gameDir = Path.of(args.length > 2 ? args[2] : "example");
        // A tick count of zero or less leaves the loop below empty, so the state is printed again
        // without any ticks or frames.
        int ticks = args.length > 3 ? Integer.parseInt(args[3]) : 5;

        // Started first because holding the gun, spawning and building the wall all act on the
        // game's level and player.
        Game game = Game.start(gameDir);
        // The gun id is stored on the stack, so it is set before the player holds the stack and
        // before TimelessAPI looks up its display.
        ItemStack gun = new ItemStack(new ModernKineticGunItem());
        ((IGun) gun.getItem()).setGunId(gun, gunId);
        game.hold(gun);
        // The player looks along +Z. The armor stand is nearest at z=1.5, the first zombie is at
        // z=2.5, the guardian is farthest at z=7, and a second zombie stands off to the side at
        // x=-4.
        spawn(game, EntityType.ZOMBIE, 0, 2.5);
        spawn(game, EntityType.SPIDER, 1.5, 4);
        spawn(game, EntityType.PIG, -1.5, 3.5);
        spawn(game, EntityType.GUARDIAN, 0.5, 7);
        spawn(game, EntityType.ARMOR_STAND, 0, 1.5);
        spawn(game, EntityType.ZOMBIE, -4, 4);
        // Builds a stone wall 4 blocks wide (x from -6 to -3) and 3 high at z=3, so it stands
        // between the origin and the zombie at (-4, 4).
        for (int y = 0; y < 3; y++) for (int x = -6; x <= -3; x++) game.level.setBlockAndUpdate(new BlockPos(x, y, 3), Blocks.STONE.defaultBlockState());
        System.out.println("Player at " + game.player.position() + " looking along +Z, holding " + gunId + "; a stone wall stands between it and the zombie at x=-4");
        print(game);

        // The API object needs both the shooter and the stack before the script runs, and the
        // script receives it as set here.
        ModernKineticGunScriptAPI api = new ModernKineticGunScriptAPI();
        api.setShooter(game.player);
        api.setItemStack(gun);
        Globals lua = JsePlatform.standardGlobals();
        // load compiles the chunk under the script id, which Lua error messages then show, and
        // call runs it. Its return value must be a table with a run function for the call below.
        LuaValue module = lua.load(Files.readString(script(gameDir, scriptId)), scriptId.toString()).call();
        // A gun without a display gives a null context, which CoerceJavaToLua hands to the script
        // as nil.
        Object context = TimelessAPI.getGunDisplay(gun).map(d -> d.getAnimationStateMachine().getContext()).orElse(null);
        System.out.println("-- running " + scriptId + ".run(api, context)");
        module.get("run").call(CoerceJavaToLua.coerce(api), CoerceJavaToLua.coerce(context));

        for (int tick = 1; tick <= ticks; tick++) {
            game.tick();
            // One frame follows each tick, so the vertex count reflects the state right after that
            // tick. Dividing by four counts quads of four vertices each.
            BufferBuilder frame = game.frame();
            System.out.printf("-- tick %d: frame drew %d vertices (%d lightning quads); camera yaw %.1f pitch %.1f%n", tick,
                    frame.vertices.size(), frame.vertices.size() / 4, game.client.gameRenderer.getMainCamera().getYRot(),
                    game.client.gameRenderer.getMainCamera().getXRot());
        }
        print(game);
        System.out.println("Server level: " + game.level.log);
        System.out.println("Client: " + game.client.log);
        System.out.println("Client level: " + game.client.level.log);
        TimelessAPI.getGunDisplay(gun).ifPresent(d -> System.out.println("State machine signals: " + d.getAnimationStateMachine().getTriggered()));
        // The player's animation data may hold no layer under this key, or a layer with no
        // animation; either way "nothing" is printed instead of failing the cast.
        ModifierLayer<?> upper = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(game.client.player).get(PlayerAnimatorCompat.ONCE_UPPER_ANIMATION);
        System.out.println("Client player's upper layer plays: " + (upper == null || upper.getAnimation() == null ? "nothing" : ((KeyframeAnimationPlayer) upper.getAnimation()).getName()));
    }

    /**
     * Places the mob at y=0 at the given x and z, then adds it to the server level.
     */
    private static void spawn(Game game, EntityType<? extends LivingEntity> type, double x, double z) {
        LivingEntity mob = type.create(game.level);
        mob.setPos(x, 0, z);
        game.level.addFreshEntity(mob);
    }

    private static Path script(Path gameDir, ResourceLocation id) throws Exception {
        // Every entry under tacz is tried as a pack root. Files.list gives no fixed order, so when
        // two packs hold the same script, which one is read is not fixed. try-with-resources
        // closes the stream, and a missing tacz directory makes Files.list throw.
        try (Stream<Path> packs = Files.list(gameDir.resolve("tacz"))) {
            return packs.map(p -> p.resolve("data/" + id.getNamespace() + "/scripts/" + id.getPath() + ".lua"))
                    .filter(Files::isRegularFile).findFirst().orElseThrow(() -> new IllegalArgumentException("No script " + id));
        }
    }

    /**
     * Prints only living entities, with health, motion, fire ticks, effects and damage log, so the
     * output before and after the script can be compared.
     */
    private static void print(Game game) {
        for (Entity e : game.level.getAllEntities()) {
            if (e instanceof LivingEntity living) {
                System.out.printf("  %s at %s: health %.2f, motion %s, fire %d, effects %s, hits %s%n", e, e.position(),
                        living.getHealth(), e.getDeltaMovement(), e.getRemainingFireTicks(), living.getActiveEffects(), living.damageLog);
            }
        }
    }
}
