// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: GL state switches, no-ops without a window.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}

    public static void disableBlend() {}
}
