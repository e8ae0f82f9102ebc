// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: the kinds of input a key binding can name.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
