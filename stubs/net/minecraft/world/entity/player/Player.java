// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a player with inventory, open menu and hands.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static int nextContainerId = 1;
    private final GameProfile profile;
    private final Inventory inventory;
    /** host: the player's own inventory menu. */
    public final InventoryMenu inventoryMenu;
    /** containerMenu. */
    public AbstractContainerMenu f_36096_;
    private boolean sneaking;
    /** host: the messages shown to this player, oldest first. */
    public final List<String> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile, Inventory inventory) {
        super(level, profile.getId());
        this.profile = profile;
        this.inventory = inventory;
        this.inventoryMenu = new InventoryMenu(inventory);
        this.f_36096_ = inventoryMenu;
    }

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getGameProfile. */
    public GameProfile m_36316_() {
        return profile;
    }

    /** getMainHandItem. */
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    /** getItemInHand. */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.f_35976_.get(0);
    }

    /** isSecondaryUseActive: sneaking. */
    public boolean m_6144_() {
        return sneaking;
    }

    /** host: setShiftKeyDown. */
    public void setShiftKeyDown(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** drop: throws the stack into the world at the player's feet. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeName) {
        ItemEntity entity = new ItemEntity(m_9236_(), x, y, z, stack);
        m_9236_().m_7967_(entity);
        return entity;
    }

    /** displayClientMessage: chat, or the action bar. */
    public void m_5661_(Component message, boolean actionBar) {
        show((actionBar ? "[action bar] " : "") + message.getString());
    }

    /** host: shows a line to the player. */
    public void show(String line) {
        messages.add(line);
        System.out.println("[" + profile.getName() + "] " + line);
    }

    /** host: openMenu on a container, as right-clicking a chest does. */
    public void openMenu(Container container) {
        f_36096_ = new ChestMenu(nextContainerId++, inventory, container);
    }

    /** host: closeContainer. */
    public void closeContainer() {
        f_36096_ = inventoryMenu;
    }

    /** host: ticks the player and the items in the inventory. */
    @Override
    public void tick() {
        super.tick();
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            ItemStack stack = inventory.f_35974_.get(i);
            if (!stack.m_41619_()) stack.m_41720_().m_6883_(stack, m_9236_(), this, i, i == inventory.f_35977_);
        }
    }
}
