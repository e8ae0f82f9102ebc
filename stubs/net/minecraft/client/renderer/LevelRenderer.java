// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer: the world renderer's line-box helper.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** renderLineBox: the box's corners go through the pose into the buffer. */
    public static void m_109646_(PoseStack pose, VertexConsumer buffer, AABB box, float r, float g, float b, float a) {
        double[] c = box.corners();
        buffer.lineBox(pose.mapX(c[0]), pose.mapY(c[1]), pose.mapZ(c[2]), pose.mapX(c[3]), pose.mapY(c[4]), pose.mapZ(c[5]),
                r, g, b, a);
    }
}
