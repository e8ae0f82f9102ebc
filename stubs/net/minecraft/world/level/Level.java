// Stand-in for Minecraft's net.minecraft.world.level.Level: blocks, block entities, entities and time of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements BlockGetter {
    /** OVERWORLD. */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** isClientSide. */
    public final boolean f_46443_;
    /** random. */
    public final RandomSource f_46441_ = RandomSource.create(System.nanoTime());
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    protected long dayTime;
    protected final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Long> scheduledTicks = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /** isClientSide. */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getDayTime. */
    public long m_46468_() {
        return dayTime;
    }

    /** getGameTime. */
    public long m_46467_() {
        return gameTime;
    }

    /** getServer. */
    @Nullable
    public MinecraftServer m_7654_() {
        // Always null here, even for server-side levels, while Minecraft's server levels return
        // their server.
        return null;
    }

    /** isLoaded: every position within the build height is loaded. */
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < 320;
    }

    /** getMinBuildHeight. */
    public int m_141937_() {
        // Fixed for every dimension here, while in Minecraft it comes from the dimension type, for
        // example 0 in the Nether.
        return -64;
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** setBlock: the old block's onRemove runs, a block entity is made for an entity block, the block above is told. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here, while in Minecraft they choose neighbour updates and client
        // sync.
        BlockState old = m_8055_(pos);
        if (old == state || !m_46749_(pos)) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        Block block = state.m_60734_();
        if (block instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos)) {
            BlockEntity be = entityBlock.m_142194_(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        }
        block.onPlace(state, this, pos);
        // Only the block above hears of the change, through onPlace. Minecraft runs onPlace only
        // for the new block and tells all six neighbours through neighborChanged.
        BlockState above = m_8055_(pos.m_7494_());
        above.m_60734_().onPlace(above, this, pos.m_7494_());
        return true;
    }

    /** host: removeBlockEntity. */
    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** addFreshEntity. */
    public boolean m_7967_(Entity entity) {
        // Always accepted here, while Minecraft refuses an entity whose UUID is already in the
        // level.
        entities.add(entity);
        if (!(entity instanceof Player)) System.out.println("[entity] " + entity);
        return true;
    }

    /** host: removes a discarded entity and lets listeners know. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** host: the level unloads: each entity but players leaves, and its falling blocks are saved. */
    public ListTag unloadEntities() {
        ListTag saved = new ListTag();
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity instanceof Player) continue;
            if (entity instanceof FallingBlockEntity falling) saved.add(falling.save());
            entity.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }
        return saved;
    }

    /** host: the placed blocks. */
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    /** playSound. */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound + " at " + pos.m_123344_());
    }

    /** sendBlockUpdated: clients share this level, so nothing is sent. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** host: scheduleTick. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Here there is one pending tick per position, whatever the block. Minecraft keys ticks by
        // position and block, and skips a due tick whose block has changed.
        scheduledTicks.putIfAbsent(pos, gameTime + delay);
    }

    /** host: one tick: time, due block ticks, then entities. */
    public void tick() {
        gameTime++;
        dayTime++;
        List<BlockPos> due = new ArrayList<>();
        scheduledTicks.forEach((pos, at) -> {
            if (at <= gameTime) due.add(pos);
        });
        for (BlockPos pos : due) {
            scheduledTicks.remove(pos);
            tickBlock(pos, m_8055_(pos));
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved() && !(entity instanceof Player)) entity.tick();
        }
    }

    protected void tickBlock(BlockPos pos, BlockState state) {
    }
}
