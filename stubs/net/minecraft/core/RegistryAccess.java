// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the registries a recipe result may read.
package net.minecraft.core;

public class RegistryAccess {
    public static final RegistryAccess f_243945_ = new RegistryAccess();
}
