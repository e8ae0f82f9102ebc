// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the overworld, the players, recipes, ticking and the save.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final CompoundTag save;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipes = new RecipeManager();

    /** host: starts from a save (an empty tag for a new world). */
    public MinecraftServer(CompoundTag save) {
        this.save = save;
        if (!save.m_128441_("data")) save.m_128365_("data", new CompoundTag());
        overworld = new ServerLevel(this, Level.f_46428_, save.m_128469_("data"));
        overworld.setDayTime(save.m_128454_("DayTime"));
        for (Tag t : save.m_128437_("Blocks", 10)) {
            CompoundTag row = (CompoundTag) t;
            BlockPos pos = new BlockPos(row.m_128451_("X"), row.m_128451_("Y"), row.m_128451_("Z"));
            overworld.m_7731_(pos, BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(row.m_128461_("Block"))).m_49966_(), 3);
            BlockEntity be = overworld.m_7702_(pos);
            if (be != null) be.m_142466_(row.m_128469_("Data"));
        }
        for (Tag t : save.m_128437_("Entities", 10)) FallingBlockEntity.load(overworld, (CompoundTag) t);
    }

    /** getLevel: null for a dimension this world does not have. */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        // Only the overworld exists in this stub, so the nether and end keys give null, where a
        // real server returns its loaded level.
        return key == Level.f_46428_ ? overworld : null;
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getRecipeManager. */
    public RecipeManager m_129894_() {
        return recipes;
    }

    /** registryAccess. */
    public RegistryAccess m_206579_() {
        return RegistryAccess.f_243945_;
    }

    /** host: operators may use permission level 4 commands. */
    public boolean isOp(UUID id) {
        return save.m_128469_("Ops").m_128441_(id.toString());
    }

    /** host: makes a player an operator. */
    public void setOp(UUID id) {
        if (!save.m_128441_("Ops")) save.m_128365_("Ops", new CompoundTag());
        save.m_128469_("Ops").m_128379_(id.toString(), true);
    }

    /** host: one server tick: the level, then each player, with START and END tick events. */
    public void tick() {
        // Forge's ServerTickEvent is not posted here, unlike a real server, which fires it before
        // and after each tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, overworld));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, overworld));
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }

    /** host: a player joins with the data saved for them. */
    public ServerPlayer login(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(id, name));
        CompoundTag data = save.m_128469_("Players").m_128469_(id.toString());
        player.setPersistentData(data.m_128469_("ForgeData"));
        ContainerHelper.m_18980_(data, player.m_150109_().f_35974_);
        player.setPos(0.5, 64, 0.5);
        playerList.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** host: a player leaves; their data is saved. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savePlayer(player);
        playerList.m_11314_().remove(player);
    }

    private void savePlayer(ServerPlayer player) {
        CompoundTag data = new CompoundTag();
        data.m_128365_("ForgeData", player.getPersistentData().m_6426_());
        ContainerHelper.m_18973_(data, player.m_150109_().f_35974_);
        if (!save.m_128441_("Players")) save.m_128365_("Players", new CompoundTag());
        save.m_128469_("Players").m_128365_(player.m_20148_().toString(), data);
    }

    /** host: stops the server and returns the save: players, blocks, falling blocks, time and level data. */
    public CompoundTag stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : playerList.m_11314_()) savePlayer(player);
        playerList.m_11314_().clear();
        overworld.m_8895_().save();
        save.m_128365_("Entities", overworld.unloadEntities());
        ListTag blocks = new ListTag();
        overworld.blocks().forEach((pos, state) -> blocks.add(saveBlock(pos, state)));
        save.m_128365_("Blocks", blocks);
        save.m_128356_("DayTime", overworld.m_46468_());
        return save;
    }

    private CompoundTag saveBlock(BlockPos pos, BlockState state) {
        CompoundTag row = new CompoundTag();
        row.m_128405_("X", pos.m_123341_());
        row.m_128405_("Y", pos.m_123342_());
        row.m_128405_("Z", pos.m_123343_());
        row.m_128359_("Block", BuiltInRegistries.BLOCK.m_7981_(state.m_60734_()).toString());
        BlockEntity be = overworld.m_7702_(pos);
        if (be != null) row.m_128365_("Data", be.m_187482_());
        return row;
    }
}
