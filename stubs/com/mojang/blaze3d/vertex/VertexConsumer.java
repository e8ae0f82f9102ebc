// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer: takes the lines drawn into a buffer.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** host: a box outline in pose-mapped coordinates with its RGBA colour (what renderLineBox emits). */
    void lineBox(double x0, double y0, double z0, double x1, double y1, double z1, float r, float g, float b, float a);
}
