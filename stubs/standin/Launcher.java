// Host launcher (not a Minecraft class): boots the stand-in game, loads the mod as Forge does and reads player verbs from stdin.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Runs server and client in one thread, driven verb by verb from stdin, and posts far fewer Forge
 * events than the game does. Mods are loaded once per JVM, so a new start or restart keeps their
 * registrations and configs. Only the world save carries over into the next server.
 */
public final class Launcher {
    private static boolean modsLoaded;
    private static Launcher running;
    private CompoundTag save = new CompoundTag();
    private MinecraftServer server;
    private Commands commands;
    private final Map<String, ServerPlayer> online = new LinkedHashMap<>();
    private ServerPlayer current;

    /** Boots the game with a new world and logs in the player, as a player starts it. */
    public static Launcher start(String player) {
        loadMods();
        if (running != null) {
            ClientView.leave();
            running.server.stop();
        }
        Launcher game = running = new Launcher();
        game.startServer();
        game.login(player);
        return game;
    }

    public static void main(String[] args) throws IOException {
        Launcher game = start(args.length > 0 ? args[0] : "Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String out = game.run(line);
            if (!out.isBlank()) System.out.println(out.stripTrailing());
        }
        game.server.stop();
    }

    /** Loads each mod once a JVM, as Forge does: the @Mod class, its subscribers, registries, configs and setup. */
    private static synchronized void loadMods() {
        if (modsLoaded) return;
        modsLoaded = true;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        try {
            for (Class<?> type : modClasses()) {
                if (type.isAnnotationPresent(Mod.class)) {
                    ModLoadingContext.get().modId = type.getAnnotation(Mod.class).value();
                    Constructor<?> ctor = type.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    ctor.newInstance();
                }
            }
            for (Class<?> type : modClasses()) {
                Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !List.of(sub.value()).contains(Dist.CLIENT)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        // RegisterEvent is posted for these five registries only, while Forge posts it once for
        // every registry.
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.SOUND_EVENT,
                Registries.f_279569_)) {
            modBus.post(new RegisterEvent(key));
        }
        ModLoadingContext.get().configs.forEach((spec, file) -> spec.load(Path.of("config", file)));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
    }

    /** The classes of every mod file, found as Forge finds them: beside a META-INF/mods.toml. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        Enumeration<URL> tomls = Launcher.class.getClassLoader().getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            Path root = Path.of(tomls.nextElement().toURI()).getParent().getParent();
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(p -> root.relativize(p).toString()).filter(n -> n.endsWith(".class"))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.')).sorted().toList();
            }
            for (String name : names) classes.add(Class.forName(name, false, Launcher.class.getClassLoader()));
        }
        return classes;
    }

    private void startServer() {
        server = new MinecraftServer(save);
        ServerLifecycleHooks.setCurrentServer(server);
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), new CommandBuildContext()));
        // Of the server lifecycle events only ServerStartedEvent is posted. Forge also posts
        // ServerAboutToStartEvent and ServerStartingEvent before it.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /** The server the game runs. */
    public MinecraftServer server() {
        return server;
    }

    /** The player whose verbs run now. */
    public ServerPlayer player() {
        return current;
    }

    private void login(String name) {
        ServerPlayer player = server.login(name);
        online.put(name, player);
        become(player);
    }

    /** The client now plays as this player. */
    private void become(ServerPlayer player) {
        current = player;
        SimpleChannel.clientPlayer = () -> current;
        ClientView.join(new LocalPlayer(player.m_9236_(), player.m_36316_(), player.m_150109_()), player.m_9236_());
        SimpleChannel.pump();
    }

    /** Runs one verb as the current player and returns what the player sees. */
    public String run(String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            String reply = verb(line.trim(), line.trim().split("\\s+"));
            SimpleChannel.pump();
            if (reply != null && !reply.isEmpty()) System.out.println(reply);
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private String verb(String line, String[] a) {
        ServerLevel level = current.m_284548_();
        switch (a[0]) {
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    // Server and client advance in lockstep here, one tick each per step, where
                    // the game runs the integrated server on its own thread.
                    server.tick();
                    ClientView.tick();
                    SimpleChannel.pump();
                }
                return "ticked " + n + "; day time " + level.m_46468_();
            }
            case "sleep" -> {
                long time = (level.m_46468_() / 24000L + 1) * 24000L;
                MinecraftForge.EVENT_BUS.post(new SleepFinishedTimeEvent(level, time));
                // The computed time is set whatever handlers did to the event, whereas Forge sets
                // the new time the event returns. No sleeping players are needed here. For
                // example, day time 30000 gives (30000 / 24000 + 1) * 24000 = 48000.
                level.setDayTime(time);
                return "slept; day time " + time;
            }
            case "reload" -> {
                // Only OnDatapackSyncEvent is posted, with a null player as Forge uses for a
                // reload sent to all players. No data packs or tags are actually reloaded.
                MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(null));
                return "reloaded";
            }
            case "give" -> {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(a[1]));
                ItemStack stack = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (stack.m_41619_()) return "unknown item " + a[1];
                String name = stack.m_41613_() + " " + stack.m_41786_().getString();
                if (!current.m_150109_().m_36054_(stack)) current.m_36176_(stack, false);
                return "gave " + name;
            }
            case "hold" -> {
                current.m_150109_().f_35977_ = Integer.parseInt(a[1]);
                return "holding " + describe(current.m_21205_());
            }
            case "inv" -> {
                StringBuilder sb = new StringBuilder();
                Inventory inv = current.m_150109_();
                for (int i = 0; i < inv.f_35974_.size(); i++) {
                    if (!inv.f_35974_.get(i).m_41619_()) sb.append("slot ").append(i).append(": ").append(describe(inv.f_35974_.get(i))).append('\n');
                }
                return sb.isEmpty() ? "inventory empty" : sb.toString();
            }
            case "op" -> {
                server.setOp(current.m_20148_());
                return current.m_36316_().getName() + " is now an operator";
            }
            case "place" -> {
                InteractionHand hand = InteractionHand.MAIN_HAND;
                // Goes straight to the held item, with no PlayerInteractEvent.RightClickBlock
                // posted first, unlike a right-click on a block in the game.
                return "place: " + current.m_21205_().m_41720_().m_6225_(new UseOnContext(current, hand, pos(a)));
            }
            case "use" -> {
                return "use: " + use(level, pos(a));
            }
            case "useitem" -> {
                return "useitem: " + current.m_21205_().m_41720_().m_7203_(level, current, InteractionHand.MAIN_HAND).getResult();
            }
            case "sneak" -> {
                current.setShiftKeyDown(a[1].equals("on"));
                return "sneaking " + a[1];
            }
            case "break" -> {
                BlockState state = level.m_8055_(pos(a));
                state.m_60734_().onDestroyedByPlayer(state, level, pos(a), current, true, FluidState.EMPTY);
                return "broke " + state;
            }
            case "block" -> {
                BlockEntity be = level.m_7702_(pos(a));
                return level.m_8055_(pos(a)) + (be == null ? "" : " " + be.m_187482_());
            }
            case "open" -> {
                if (!(level.m_7702_(pos(a)) instanceof net.minecraft.world.Container container)) return "no container there";
                current.openMenu(container);
                ClientView.openContainer(current, Component.m_237113_(level.m_8055_(pos(a)).m_60734_().toString()));
                return "opened " + level.m_8055_(pos(a));
            }
            case "creative" -> {
                StringBuilder sb = new StringBuilder();
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    sb.append("tab ").append(tab.title().getString()).append(", icon ").append(describe(tab.icon())).append('\n');
                    for (ItemStack stack : tab.buildContents()) sb.append("  ").append(describe(stack)).append('\n');
                }
                return sb.toString();
            }
            case "login" -> {
                login(a[1]);
                return a[1] + " joined the game";
            }
            case "as" -> {
                if (!online.containsKey(a[1])) return a[1] + " is not online";
                become(online.get(a[1]));
                return "now playing as " + a[1];
            }
            case "logout" -> {
                ServerPlayer player = online.remove(a[1]);
                if (player == null) return a[1] + " is not online";
                if (player == current) ClientView.leave();
                server.logout(player);
                if (player == current && !online.isEmpty()) become(online.values().iterator().next());
                return a[1] + " left the game";
            }
            case "respawn" -> {
                // The game's respawn goes through the player list and also posts
                // PlayerEvent.PlayerRespawnEvent, which is not posted here.
                ServerPlayer fresh = new ServerPlayer(server, level, current.m_36316_());
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, current));
                server.m_6846_().m_11314_().set(server.m_6846_().m_11314_().indexOf(current), fresh);
                online.put(current.m_36316_().getName(), fresh);
                become(fresh);
                return "respawned";
            }
            case "restart" -> {
                List<String> names = new ArrayList<>(online.keySet());
                ClientView.leave();
                save = server.stop();
                online.clear();
                startServer();
                names.forEach(this::login);
                return "restarted";
            }
            default -> {
                if (line.startsWith("/")) {
                    int level4 = server.isOp(current.m_20148_()) ? 4 : 0;
                    commands.performCommand(new CommandSourceStack(current, level4), line);
                    return "";
                }
                String client = ClientView.run(line);
                return client != null ? client : "unknown verb " + a[0];
            }
        }
    }

    /** Right-click on a block: the event, then the block's use unless denied, then the item's use on it. */
    private String use(ServerLevel level, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(current, InteractionHand.MAIN_HAND, pos);
        if (MinecraftForge.EVENT_BUS.post(event)) return "canceled";
        BlockState state = level.m_8055_(pos);
        // Only the main hand counts here. In the game, a sneaking player holding an item in the
        // off hand alone also skips the block's use, and an ALLOW result forces the block's use
        // even while sneaking.
        if (event.getUseBlock() != Event.Result.DENY && !(current.m_6144_() && !current.m_21205_().m_41619_())) {
            var result = state.m_60734_().m_6227_(state, level, pos, current, InteractionHand.MAIN_HAND, new BlockHitResult(pos));
            if (current.f_36096_ instanceof ChestMenu) {
                ClientView.openContainer(current, Component.m_237113_(state.m_60734_().toString()));
            }
            if (result.m_19077_()) return state + " " + result;
        }
        // The item's use runs here even when the event denied item use, and onItemUseFirst is
        // never tried. Forge tries onItemUseFirst first and skips the item on DENY.
        var result = current.m_21205_().m_41720_().m_6225_(new UseOnContext(current, InteractionHand.MAIN_HAND, pos));
        return describe(current.m_21205_()) + " " + result;
    }

    private static BlockPos pos(String[] a) {
        return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    private static String describe(ItemStack stack) {
        return stack.m_41619_() ? "nothing" : stack.m_41613_() + " " + stack.m_41786_().getString()
                + " [" + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + "]" + (stack.m_41782_() ? " " + stack.m_41783_() : "");
    }
}
