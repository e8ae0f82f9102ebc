// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: places its block, with any block-entity data the stack carries.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Block.ITEMS.put(block, this);
    }

    @Override
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "block." + id.m_135827_() + "." + id.m_135815_();
    }

    /** setBlockEntityData: stores the data under BlockEntityTag with the type's id. */
    public static void m_186338_(ItemStack stack, BlockEntityType<?> type, CompoundTag data) {
        CompoundTag tag = data.m_6426_();
        tag.m_128359_("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_(type).toString());
        if (stack.m_41783_() == null) stack.m_41751_(new CompoundTag());
        stack.m_41783_().m_128365_("BlockEntityTag", tag);
    }

    /** useOn: places the block at the clicked position when it is free. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // Places into the clicked position itself and only when it holds air; Minecraft places
        // against the clicked face and uses the block's placement state.
        if (!level.m_8055_(pos).m_60795_()) return InteractionResult.FAIL;
        BlockState state = block.m_49966_();
        if (!level.m_7731_(pos, state, 3)) return InteractionResult.FAIL;
        ItemStack stack = context.m_43722_();
        CompoundTag data = stack.m_41737_("BlockEntityTag");
        BlockEntity be = level.m_7702_(pos);
        // The stack's data is loaded as it stands, whereas Minecraft merges it into the block
        // entity's own saved data.
        if (data != null && be != null) be.m_142466_(data);
        block.m_6402_(level, pos, state, context.m_43723_(), stack);
        stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
