/*
 * Carries a block position and its current drop point name to the client, where handling opens a
 * naming screen prefilled with that name. Encode and decode must keep the same field order and the
 * same 64 limit.
 */
package com.dratatec.sellveg.network;

import com.dratatec.sellveg.client.screen.DropPointNameScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public record OpenDropPointNameScreenPacket(BlockPos pos, String currentName) {

    public static void encode(OpenDropPointNameScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130072_(packet.currentName, 64);
    }

    public static OpenDropPointNameScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenDropPointNameScreenPacket(buf.m_130135_(), buf.m_130136_(64));
    }

    public static void handle(OpenDropPointNameScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Opening the screen is deferred with enqueueWork, so it does not run on the thread that
        // called handle.
        ctx.get().enqueueWork(() -> openClient(packet));
        ctx.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void openClient(OpenDropPointNameScreenPacket packet) {
        Minecraft.m_91087_().m_91152_(new DropPointNameScreen(packet.pos(), packet.currentName()));
    }
}
