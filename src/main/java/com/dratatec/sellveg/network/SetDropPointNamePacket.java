/*
 * Takes a drop point rename from a client and applies it through enqueueWork, only for a sender
 * who is close enough and either owns the block or finds no owner set. The new name is stored on
 * the block entity, copied into DropPointIndex when the point has an id, and then sent out with a
 * block update.
 */
package com.dratatec.sellveg.network;

import com.dratatec.sellveg.block.entity.DropPointBE;
import com.dratatec.sellveg.data.DropPointIndex;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record SetDropPointNamePacket(BlockPos pos, String name) {

    public static void encode(SetDropPointNamePacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130072_(packet.name, 64);
    }

    public static SetDropPointNamePacket decode(FriendlyByteBuf buf) {
        return new SetDropPointNamePacket(buf.m_130135_(), buf.m_130136_(64));
    }

    public static void handle(SetDropPointNamePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // A request is dropped silently when the sender's distance value to the position,
            // offset by 0.5 on each axis, is above 64.0.
            if (player.m_20275_(packet.pos.m_123341_() + 0.5, packet.pos.m_123342_() + 0.5, packet.pos.m_123343_() + 0.5) > 64.0) {
                return;
            }

            BlockEntity be = player.m_9236_().m_7702_(packet.pos);
            if (be instanceof DropPointBE dropPoint) {
                // When the owner is null, any sender may rename the point.
                if (dropPoint.getOwnerId() != null && !dropPoint.getOwnerId().equals(player.m_20148_())) {
                    return;
                }

                dropPoint.setDropPointName(packet.name);
                dropPoint.m_6596_();
                if (dropPoint.getPointId() != null) {
                    // The name is read back with getDropPointName instead of taking packet.name,
                    // so the index gets whatever the block entity actually stored.
                    DropPointIndex.rename(player, dropPoint.getPointId(), dropPoint.getDropPointName());
                }
                player.m_9236_().m_7260_(packet.pos, be.m_58900_(), be.m_58900_(), 3);
            }
        });
        context.setPacketHandled(true);
    }
}
