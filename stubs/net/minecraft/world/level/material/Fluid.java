// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: a fluid type.
package net.minecraft.world.level.material;

public class Fluid {
}
