/*
 * Lets the player rename the drop point at a fixed block position, using a centred text box capped
 * at 32 characters and pre-filled with the current name. Done sends the box's text with that
 * position to the server, then closes the screen; Cancel closes without sending. confirm needs
 * nameBox, which exists only after widget setup has run.
 */
package com.dratatec.sellveg.client.screen;

import com.dratatec.sellveg.network.ModNetwork;
import com.dratatec.sellveg.network.SetDropPointNamePacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A small naming screen for a drop point. The text box is pre-filled with the current name; on
 * confirm it sends {@link SetDropPointNamePacket} with the entered value.
 */
@OnlyIn(Dist.CLIENT)
public class DropPointNameScreen extends Screen {

    private final BlockPos pos;
    private final String initialName;
    private EditBox nameBox;

    public DropPointNameScreen(BlockPos pos, String initialName) {
        super(Component.m_237115_("gui.homestead_sell_veg.drop_point_name"));
        this.pos = pos;
        this.initialName = initialName;
    }

    @Override
    protected void m_7856_() {
        // Widgets are laid out from the screen centre, e.g. 320×240 gives cx 160 and cy 120, so
        // the box spans x 60–260, y 110–130, with buttons at y 140 (x 60–158 and 162–260).
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        nameBox = new EditBox(this.f_96547_, cx - 100, cy - 10, 200, 20,
                Component.m_237115_("gui.homestead_sell_veg.drop_point_name"));
        nameBox.m_94199_(32);
        nameBox.m_94144_(initialName);
        m_142416_(nameBox);
        m_264313_(nameBox);

        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> confirm())
                .m_252987_(cx - 100, cy + 20, 98, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_())
                .m_252987_(cx + 2, cy + 20, 98, 20).m_253136_());
    }

    private void confirm() {
        // The text is sent exactly as typed, without trimming, and may be empty.
        ModNetwork.CHANNEL.sendToServer(new SetDropPointNamePacket(pos, nameBox.m_94155_()));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g);
        // The title sits 40 px above the centre, 30 px above the box's top edge.
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 40, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
