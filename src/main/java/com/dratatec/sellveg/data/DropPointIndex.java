/*
 * Keeps each player's list of drop point records and their default drop point in
 * PlayerNetShopData. register, unregister, rename and pruneMissing each load that data, change it
 * and save it back within the same call. resolve checks one record against the live world: the
 * block must exist, must not belong to another owner, and must carry the same point id. Pruning
 * and resolveDefault use resolve to drop stale records. resolveDefault changes the data it is
 * given but does not save it, so the caller must persist the result.
 */
package com.dratatec.sellveg.data;

import com.dratatec.sellveg.block.entity.DropPointBE;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;

/** 管理玩家拥有的落货点注册表，以及基于缺省投递点的绑定修正与缺省校验。 */
public final class DropPointIndex {
    private DropPointIndex() {}

    /** 登记落地台到主人的注册表，必要时将其设为缺省投递点。 */
    public static void register(net.minecraft.server.level.ServerPlayer p, DropPointBE be) {
        UUID id = be.getOrCreatePointId();
        PlayerNetShopData d = PlayerNetShopData.get(p);
        // Removes any older record with the same id, or with the same position in the same
        // dimension. Re-registering a moved or re-placed block therefore leaves one record per id
        // and per spot.
        d.dropPoints().removeIf(r -> r.id.equals(id)
                || (r.pos.equals(be.m_58899_()) && r.dimension.equals(p.m_9236_().m_46472_())));
        d.dropPoints().add(new DropPointRecord(id, p.m_9236_().m_46472_(), be.m_58899_(), be.getDropPointName()));
        // A point becomes the default only when none is set, so later registrations never move an
        // existing default.
        if (d.getDefaultDropPointId() == null) d.setDefaultDropPointId(id);
        PlayerNetShopData.save(p, d);
    }

    /** 从注册表删除落地台；若删的是缺省指向，改指向首个剩余站点。 */
    public static void unregister(@Nullable net.minecraft.server.level.ServerPlayer p, UUID id) {
        // With no player there is no owner data to edit, so the call does nothing.
        if (p == null) return;
        PlayerNetShopData d = PlayerNetShopData.get(p);
        d.dropPoints().removeIf(r -> r.id.equals(id));
        if (id.equals(d.getDefaultDropPointId())) {
            // Falls back to the first remaining record in list order, or to null when the list is
            // empty.
            d.setDefaultDropPointId(d.dropPoints().isEmpty() ? null : d.dropPoints().get(0).id);
        }
        PlayerNetShopData.save(p, d);
    }

    /** 重命名某落地台（同步改注册表记录）。 */
    public static void rename(net.minecraft.server.level.ServerPlayer p, UUID id, String name) {
        PlayerNetShopData d = PlayerNetShopData.get(p);
        d.findDropPoint(id).ifPresent(r -> r.name = name);
        PlayerNetShopData.save(p, d);
    }

    /** 清理已失效的落地台记录。 */
    public static void pruneMissing(net.minecraft.server.level.ServerPlayer p) {
        PlayerNetShopData d = PlayerNetShopData.get(p);
        // A record is dropped whenever resolve fails: unknown dimension, block gone or of another
        // kind, another owner, or a mismatched point id.
        d.dropPoints().removeIf(r -> resolve(p.f_8924_, r, p.m_20148_()) == null);
        if (d.getDefaultDropPointId() != null
                && d.findDropPoint(d.getDefaultDropPointId()).isEmpty()) {
            d.setDefaultDropPointId(d.dropPoints().isEmpty() ? null : d.dropPoints().get(0).id);
        }
        PlayerNetShopData.save(p, d);
    }

    /**
     * 把登记点回绑到世界中仍有效的落地台，并校验 pointId / 维度 / 世界方块。
     * 仅当该站点属于本玩家（或无主）且登记点与方块一致时才返回方块实体。
     */
    @Nullable
    public static DropPointBE resolve(net.minecraft.server.MinecraftServer server, DropPointRecord r, UUID owner) {
        var level = server.m_129880_(r.dimension);
        if (level == null) return null;
        BlockEntity be = level.m_7702_(r.pos);
        if (!(be instanceof DropPointBE dp)) return null;

        // An ownerless block resolves for any player; an owned one resolves only for its owner.
        if (dp.getOwnerId() != null && !dp.getOwnerId().equals(owner)) return null;
        // A block with no point id adopts the record's id here, so resolving also binds it. A
        // block whose id differs belongs to another record and is rejected.
        if (dp.getPointId() == null) {
            dp.setPointId(r.id);
        } else if (!r.id.equals(dp.getPointId())) {
            return null;
        }
        return dp;
    }

    /**
     * 解析玩家当前的有效缺省链点，并在失效时做一次自愈。
     * 缺省链点已被破坏时，会以注册表首个有效点兜底；无可用点时清空默认值。
     */
    @Nullable
    public static DropPointRecord resolveDefault(net.minecraft.server.level.ServerPlayer p, PlayerNetShopData d) {
        // Pruning first means every record left in the list resolved a moment ago. The removals
        // are made on d and are not saved here.
        pruneInvalidOnly(p, d);
        UUID defaultId = d.getDefaultDropPointId();
        if (defaultId != null) {
            DropPointRecord current = d.findDropPoint(defaultId).orElse(null);
            if (current != null && resolve(p.f_8924_, current, p.m_20148_()) != null) {
                return current;
            }
        }

        // Example: if the default's block was broken, pruning removes its record, the default id
        // no longer matches, and the first record that resolves becomes the new default.
        for (DropPointRecord r : d.dropPoints()) {
            if (resolve(p.f_8924_, r, p.m_20148_()) != null) {
                d.setDefaultDropPointId(r.id);
                return r;
            }
        }

        d.setDefaultDropPointId(null);
        return null;
    }

    private static void pruneInvalidOnly(net.minecraft.server.level.ServerPlayer p, PlayerNetShopData d) {
        d.dropPoints().removeIf(r -> resolve(p.f_8924_, r, p.m_20148_()) == null);
    }
}
