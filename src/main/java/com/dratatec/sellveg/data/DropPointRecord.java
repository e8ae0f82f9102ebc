/*
 * Holds one drop point's id, dimension, block position and editable display name. save and load
 * convert it to and from an NBT compound with the keys Id, Dim, X, Y, Z and Name, and both must
 * use the same key names.
 */
package com.dratatec.sellveg.data;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** 市集落地台的数据登记：与方块位置一一对应，附带维度与展示名。 */
public final class DropPointRecord {
    public final UUID id;
    public final ResourceKey<Level> dimension;
    public final BlockPos pos;
    public String name;

    public DropPointRecord(UUID id, ResourceKey<Level> dimension, BlockPos pos, String name) {
        this.id = id;
        this.dimension = dimension;
        this.pos = pos.m_7949_();
        this.name = name;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Dim", dimension.m_135782_().toString());
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        // A null name is written as empty text, so a saved record never carries a null name.
        tag.m_128359_("Name", name == null ? "" : name);
        return tag;
    }

    public static DropPointRecord load(CompoundTag tag) {
        // The dimension key is rebuilt from the saved resource location string, and the position
        // from the three saved integers.
        ResourceLocation dimId = new ResourceLocation(tag.m_128461_("Dim"));
        ResourceKey<Level> dim = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, dimId);
        BlockPos pos = new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
        return new DropPointRecord(tag.m_128342_("Id"), dim, pos, tag.m_128461_("Name"));
    }
}
