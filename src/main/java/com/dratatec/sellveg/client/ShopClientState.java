/*
 * Holds the latest shop snapshot sent by the server and the client world tick at which it arrived.
 * apply merges a new packet with the previous one, shows any toast it carries and opens or
 * refreshes NetShopScreen; displayRemainingTicks and shuffleMall then read that cached snapshot,
 * and clear resets it on logout.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.client.screen.NetShopScreen;
import com.dratatec.sellveg.network.ShopSyncPacket;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** 客户端缓存：保存服务器下发数据 */
@OnlyIn(Dist.CLIENT)
public final class ShopClientState {

    public static ShopSyncPacket DATA = new ShopSyncPacket();
    /** 收到包时的客户端世界 tick，用于物流倒计时插值 */
    public static long syncGameTime;

    private ShopClientState() {}

    public static void apply(ShopSyncPacket packet) {
        // The old lists are captured before DATA is replaced because a packet can omit the mall or
        // the peer listings, and then the previous rows are appended into the new packet's lists.
        List<ShopSyncPacket.MallRow> keepMall = DATA.mall;
        List<ShopSyncPacket.PeerListingRow> keepPeers = DATA.peerListings;
        DATA = packet;
        if (!packet.includeMall) {
            DATA.mall.addAll(keepMall);
        }
        // Peer listings carry over only on a refresh; a packet that opens the shop without them
        // leaves the list as sent.
        if (!packet.includePeerListings && !packet.open) {
            DATA.peerListings.addAll(keepPeers);
        }
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            syncGameTime = mc.f_91073_.m_46467_();
        }
        if (!packet.toastKey.isEmpty()) {
            Object[] args = packet.toastArgs.toArray(String[]::new);
            ShopToasts.show(Component.m_237110_(packet.toastKey, args));
        }
        if (packet.open || mc.f_91080_ instanceof NetShopScreen) {
            if (!(mc.f_91080_ instanceof NetShopScreen)) {
                mc.m_91152_(new NetShopScreen());
            } else {
                ((NetShopScreen) mc.f_91080_).refresh();
            }
        }
    }

    public static void clear() {
        DATA = new ShopSyncPacket();
        syncGameTime = 0L;
    }

    /** 物流剩余 tick：服务端快照 − 自同步以来的客户端已过 tick */
    public static int displayRemainingTicks(ShopSyncPacket.ShipmentRow row) {
        long now = 0L;
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            now = mc.f_91073_.m_46467_();
        }
        // Elapsed time is floored at zero, so with no world loaded (now is 0) nothing is
        // subtracted; e.g. 200 ticks remaining, synced at tick 1000 and read at tick 1050, shows
        // 150.
        long elapsed = Math.max(0L, now - syncGameTime);
        return (int) Math.max(0L, row.remainingTicks() - elapsed);
    }

    /** 浏览页随机：先整体洗牌，再把特价/爆款靠前 */
    public static void shuffleMall() {
        Collections.shuffle(DATA.mall);
        MallBrowse.featureFirst(DATA.mall, ShopSyncPacket.MallRow::sale, ShopSyncPacket.MallRow::hot);
    }

}
