/*
 * A block whose block entity is a DropPointBE. It records the placing player as its owner and
 * registers the point in DropPointIndex. When the block is swapped for a different block, it
 * removes the point from the index. On placement with a ServerPlayer on a level where f_46443_ is
 * false, the block entity gets an owner id, a default name and a point id, and the player is sent
 * an OpenDropPointNameScreenPacket. On replacement, only a block entity with a non-null point id
 * is unregistered.
 */
package com.dratatec.sellveg.block;

import com.dratatec.sellveg.block.entity.DropPointBE;
import com.dratatec.sellveg.data.DropPointIndex;
import com.dratatec.sellveg.network.ModNetwork;
import com.dratatec.sellveg.network.OpenDropPointNameScreenPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class DropPointBlock extends BaseEntityBlock {
    public DropPointBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DropPointBE(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Returns at once when level.f_46443_ is set or the placer is not a ServerPlayer; a null
        // placer also fails the instanceof test.
        if (level.f_46443_ || !(placer instanceof ServerPlayer player)) {
            return;
        }
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof DropPointBE drop) {
            drop.setOwnerId(player.m_20148_());
            // The default name is the profile name with "'s Point" appended. For a profile named
            // Alex it would be "Alex's Point".
            drop.setDropPointName(player.m_36316_().getName() + "'s Point");
            // The returned id is discarded. The call comes before register, so any id it sets is
            // in place when the index reads the block entity.
            drop.getOrCreatePointId();
            DropPointIndex.register(player, drop);
            // Sent only to the placing player, with the position and the default name set just
            // above.
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenDropPointNameScreenPacket(pos, drop.getDropPointName()));
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Unregistering runs only when state.m_60713_ is false for newState's block, f_46443_ is
        // false and the level is a ServerLevel. Otherwise only the superclass call runs.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_ && level instanceof ServerLevel serverLevel) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof DropPointBE drop && drop.getPointId() != null) {
                // The owner is null when getOwnerId() is null or when m_11259_ finds no matching
                // player. unregister is still called, with a null owner.
                ServerPlayer owner = drop.getOwnerId() == null ? null : serverLevel.m_7654_().m_6846_().m_11259_(drop.getOwnerId());
                DropPointIndex.unregister(owner, drop.getPointId());
            }
        }
        // Runs on every path, after the block entity at pos has been read above.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
