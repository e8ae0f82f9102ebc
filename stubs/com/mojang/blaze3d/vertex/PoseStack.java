// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack: a stack of translate/scale transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** host: one pose, {tx, ty, tz, sx, sy, sz}: a point p maps to t + s * p. */
    private double[] pose = {0, 0, 0, 1, 1, 1};
    private final Deque<double[]> saved = new ArrayDeque<>();

    /** pushPose. */
    public void m_85836_() {
        saved.push(pose.clone());
    }

    /** popPose. */
    public void m_85849_() {
        pose = saved.pop();
    }

    /** translate(float). */
    public void m_252880_(float x, float y, float z) {
        m_85837_(x, y, z);
    }

    /** translate(double). */
    public void m_85837_(double x, double y, double z) {
        pose[0] += pose[3] * x;
        pose[1] += pose[4] * y;
        pose[2] += pose[5] * z;
    }

    /** scale. */
    public void m_85841_(float x, float y, float z) {
        pose[3] *= x;
        pose[4] *= y;
        pose[5] *= z;
    }

    /** host: maps a point through the current pose. */
    public double mapX(double x) { return pose[0] + pose[3] * x; }

    /** host */
    public double mapY(double y) { return pose[1] + pose[4] * y; }

    /** host */
    public double mapZ(double z) { return pose[2] + pose[5] * z; }

    /** host: the current scale on x (text and items drawn under it grow by this). */
    public double scaleX() { return pose[3]; }

    /** host */
    public double scaleY() { return pose[4]; }
}
