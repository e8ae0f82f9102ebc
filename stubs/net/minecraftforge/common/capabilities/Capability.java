// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability: a capability key.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
}
