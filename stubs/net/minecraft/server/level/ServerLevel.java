// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a level run by the server, with its saved data.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    /** host: a level with the "data" part of its save. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, CompoundTag data) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(data);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** host: setDayTime. */
    public void setDayTime(long time) {
        dayTime = time;
    }

    @Override
    protected void tickBlock(BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof FallingBlock block) block.m_213897_(state, this, pos, f_46441_);
    }
}
