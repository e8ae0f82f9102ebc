/*
 * Holds a drop point's display name, an optional owner UUID and an optional point UUID, and saves
 * them in the block's tag under "DropPointName", "Owner" and "PointId". Every setter calls m_6596_
 * after changing a field, and so does the lazy creation of the point id. m_7755_ returns the name
 * to Nameable as a literal Component.
 */
package com.dratatec.sellveg.block.entity;

import com.dratatec.sellveg.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Nameable;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class DropPointBE extends BlockEntity implements Nameable {
    private String dropPointName = "Harvest Point";

    @Nullable
    private UUID ownerId;

    @Nullable
    private UUID pointId;

    public DropPointBE(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DROP_POINT.get(), pos, state);
    }

    /**
     * Assigns a random UUID on the first call and keeps it after that, so later calls return the
     * same id; getPointId reads the id without creating one.
     */
    public UUID getOrCreatePointId() {
        if (pointId == null) {
            pointId = UUID.randomUUID();
            m_6596_();
        }
        return pointId;
    }

    @Nullable
    public UUID getPointId() {
        return pointId;
    }

    public void setPointId(UUID id) {
        this.pointId = id;
        m_6596_();
    }

    public String getDropPointName() {
        return dropPointName;
    }

    public void setDropPointName(String name) {
        // Null or blank input falls back to "Harvest Point"; any other input is stored trimmed, so
        // "  Barn  " becomes "Barn".
        this.dropPointName = name == null || name.isBlank() ? "Harvest Point" : name.trim();
        m_6596_();
    }

    @Nullable
    public UUID getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(@Nullable UUID ownerId) {
        this.ownerId = ownerId;
        m_6596_();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(dropPointName);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("DropPointName", dropPointName);
        if (ownerId != null) {
            tag.m_128362_("Owner", ownerId);
        }
        if (pointId != null) {
            tag.m_128362_("PointId", pointId);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Each key is read only when it is present. A tag without "DropPointName" leaves the
        // current name, which is the default on a new entity, and missing ids leave those fields
        // as they were.
        super.m_142466_(tag);
        if (tag.m_128441_("DropPointName")) {
            dropPointName = tag.m_128461_("DropPointName");
        }
        if (tag.m_128403_("Owner")) {
            ownerId = tag.m_128342_("Owner");
        }
        if (tag.m_128403_("PointId")) {
            pointId = tag.m_128342_("PointId");
        }
    }
}
