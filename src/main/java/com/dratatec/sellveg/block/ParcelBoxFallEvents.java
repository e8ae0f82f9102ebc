package com.dratatec.sellveg.block;

import com.dratatec.sellveg.block.entity.ParcelBoxBE;
import com.dratatec.sellveg.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Scatters a falling parcel's cargo when the {@link FallingBlockEntity} is removed for good,
 * not unloaded, unless an empty parcel box now stands at its position
 * (see {@link ParcelFallMergeMath#shouldDeferScatterForMerge}).
 */
@Mod.EventBusSubscriber(modid = "homestead_sell_veg", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ParcelBoxFallEvents {
    private ParcelBoxFallEvents() {
    }

    @SubscribeEvent
    public static void onFallingLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof FallingBlockEntity falling) || !ParcelBoxBlock.isOurFallingParcel(falling)) {
            return;
        }
        if (!ParcelBoxBlock.hasFallCargo(falling)) {
            return;
        }
        // An unload or a server stop saves the entity with its cargo, so only a removal that
        // destroys it scatters.
        if (falling.m_146911_() == null || !falling.m_146911_().m_146965_()) {
            return;
        }
        Level level = event.getLevel();
        // The block at the entity's position when it leaves decides between merge and scatter.
        BlockPos pos = falling.m_20183_();
        boolean parcel = level.m_8055_(pos).m_60713_(ModBlocks.PARCEL_BOX.get());
        boolean empty = false;
        if (parcel) {
            BlockEntity beAt = level.m_7702_(pos);
            // A parcel block without a ParcelBoxBE counts as non-empty, so its cargo is scattered.
            empty = beAt instanceof ParcelBoxBE p && p.isEmpty();
        }
        // hasFallCargo was already confirmed above, so the third argument is fixed at true.
        if (ParcelBoxBlock.shouldDeferScatterForMerge(parcel, empty, true)) {
            // An empty parcel box stands here; leave the cargo unscattered.
            return;
        }
        ParcelBoxBlock.scatterFallCargo(level, pos, falling);
    }
}
