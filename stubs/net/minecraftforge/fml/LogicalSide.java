// Stand-in for Forge's net.minecraftforge.fml.LogicalSide: which side runs the code.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
