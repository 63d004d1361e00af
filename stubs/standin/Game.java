// Stand-in for the game itself: one integrated server and one client in this JVM, with the ticks and frames that post the events the mod listens to.
package standin;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

public final class Game {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;

    private Game(MinecraftServer server, ServerPlayer player, Minecraft client) {
        this.server = server;
        this.level = server.overworld();
        this.player = player;
        this.client = client;
    }

    /**
     * Starts a world in gameDir (data packs in gameDir/datapacks, gun packs in gameDir/tacz) and joins
     * its player at the origin, looking along +Z, on this JVM's client.
     */
    public static Game start(Path gameDir) throws Exception {
        Loader.load();
        FMLPaths.loadAbsolutePaths(gameDir);
        List<Path> dataPacks = packs(gameDir.resolve("datapacks"));
        dataPacks.add(0, Loader.modRoot());
        MinecraftServer server = new MinecraftServer(dataPacks);
        ServerPlayer player = new ServerPlayer(server.overworld());
        server.overworld().addFreshEntity(player);
        List<Path> resourcePacks = packs(gameDir.resolve("tacz"));
        resourcePacks.add(0, Loader.modRoot());
        Minecraft client = new Minecraft(resourcePacks);
        client.level = new ClientLevel(server.overworld());
        client.player = new LocalPlayer(client.level);
        client.player.setId(player.getId());
        client.level.addEntity(client.player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(player));
        return new Game(server, player, client);
    }

    private static List<Path> packs(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) return new ArrayList<>();
        try (Stream<Path> packs = Files.list(folder)) {
            return new ArrayList<>(packs.sorted().toList());
        }
    }

    /** Gives the player a stack in the main hand, on the server and (as the inventory sync does) on the client. */
    public void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        client.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /** One server tick, then one client tick; the client's player follows the server's position. */
    public void tick() {
        server.tickServer();
        LocalPlayer local = client.player;
        local.setPos(player.getX(), player.getY(), player.getZ());
        client.tick();
    }

    public BufferBuilder frame() { return client.renderFrame(1.0F); }
}
