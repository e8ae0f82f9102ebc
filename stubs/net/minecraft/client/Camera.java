// Stand-in for Minecraft's net.minecraft.client.Camera: where the world is seen from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;

    /** host */
    public Camera(Vec3 position) {
        this.position = position;
    }

    /** getPosition. */
    public Vec3 m_90583_() { return position; }
}
