// Stand-in for Minecraft's net.minecraft.ChatFormatting: the chat colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLUE(0x5555FF),
    RED(0xFF5555),
    STRIKETHROUGH(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** host: the RGB colour, null for a style flag. */
    public Integer getColor() {
        return color;
    }
}
