/*
 * While the local player holds a SourcePermitItem in the hand given by m_21205_, draws an orange
 * outline around each block the permit has marked. Marks come from SourcePermitData.read on that
 * stack. A mark is skipped if its dimension doesn't match the client level, its position fails
 * m_46749_, or the block entity there is missing or not StockIndex.isMarkable.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.item.SourcePermitItem;
import com.dratatec.sellveg.stock.SourcePermitData;
import com.dratatec.sellveg.stock.SourcePermitMark;
import com.dratatec.sellveg.stock.StockIndex;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "homestead_sell_veg", value = Dist.CLIENT)
public final class SourcePermitOutlineClient {
    // Outline highlight color (orange)
    private static final float R = 0.85F;
    private static final float G = 0.55F;
    private static final float B = 0.20F;
    private static final float A = 0.90F;

    private SourcePermitOutlineClient() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only the AFTER_TRANSLUCENT_BLOCKS stage draws, so the outlines are drawn once per frame
        // rather than once per stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return;
        }
        ItemStack main = player.m_21205_();
        if (!(main.m_41720_() instanceof SourcePermitItem)) {
            return;
        }
        List<SourcePermitMark> marks = SourcePermitData.read(main);
        if (marks.isEmpty()) {
            return;
        }

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffer.m_6299_(RenderType.m_110504_());
        var cam = event.getCamera().m_90583_();

        pose.m_85836_();
        // Shifts the pose by the negated camera position so boxes built from world block
        // coordinates land in camera-relative space. The push above and the pop below keep this
        // shift out of later rendering.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        for (SourcePermitMark mark : marks) {
            if (!SourcePermitData.matchesDimension(mark, mc.f_91073_)) {
                continue;
            }
            BlockPos pos = SourcePermitData.toPos(mark);
            if (!mc.f_91073_.m_46749_(pos)) {
                continue;
            }
            BlockEntity be = mc.f_91073_.m_7702_(pos);
            if (be == null || !StockIndex.isMarkable(be)) {
                continue;
            }
            // The block's unit box is grown by 0.002 on each side so the lines sit just outside
            // the block faces rather than exactly on them.
            AABB box = new AABB(pos).m_82400_(0.002);
            LevelRenderer.m_109646_(pose, lines, box, R, G, B, A);
        }
        pose.m_85849_();
        // Flushes the line buffer once after the loop, so all outlines are submitted together.
        buffer.m_109912_(RenderType.m_110504_());
    }
}
