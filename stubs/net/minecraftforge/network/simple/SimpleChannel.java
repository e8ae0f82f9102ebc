// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: registers message types by id and carries them between client and server as bytes.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** host: the client's player (as its ServerPlayer on the server), or null when no client is logged in. */
    public static Supplier<ServerPlayer> clientPlayer = () -> null;

    private static final ArrayDeque<Packet> QUEUE = new ArrayDeque<>();

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    /** To the server, from the client's player. */
    public <M> void sendToServer(M message) {
        byte[] bytes = encode(message, 32767);
        ServerPlayer sender = clientPlayer.get();
        // Unlike Forge, which sends through the live client connection, having no client player
        // just drops the message, though encoding errors still throw.
        if (sender != null) QUEUE.add(new Packet(this, bytes, true, sender));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) QUEUE.add(new Packet(this, encode(message, 1048576), false, player));
    }

    /**
     * host: delivers queued messages in the order sent, including those sent by the handlers,
     * until none are left. A message to a player who is not the client's player is dropped.
     */
    public static void pump() {
        while (!QUEUE.isEmpty()) {
            Packet p = QUEUE.poll();
            ServerPlayer client = clientPlayer.get();
            if (!p.toServer && (client == null || !client.m_20148_().equals(p.player.m_20148_()))) continue;
            try {
                p.channel.receive(p.bytes, new NetworkEvent.Context(p.toServer ? p.player : null));
            } catch (RuntimeException e) {
                System.err.println("Error handling a message on " + p.channel.name + (p.toServer ? " (server)" : " (client)"));
                e.printStackTrace();
            }
        }
    }

    /** The id as one byte, then the message's own fields. */
    private <M> byte[] encode(M message, int maxBytes) {
        @SuppressWarnings("unchecked")
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.unwrap().writeByte(m.id);
        m.encoder.accept(message, buf);
        if (buf.unwrap().readableBytes() > maxBytes) {
            throw new IllegalArgumentException("Payload may not be larger than " + maxBytes + " bytes");
        }
        byte[] bytes = new byte[buf.unwrap().readableBytes()];
        buf.unwrap().readBytes(bytes);
        return bytes;
    }

    private void receive(byte[] bytes, NetworkEvent.Context context) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        int id = buf.unwrap().readUnsignedByte();
        Message<?> m = byId.get(id);
        if (m == null) throw new IllegalStateException("Unknown message id " + id + " on " + name);
        m.handle(buf, context);
    }

    private record Packet(SimpleChannel channel, byte[] bytes, boolean toServer, ServerPlayer player) {
    }

    private record Message<M>(int id, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, FriendlyByteBuf> encoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
        void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            M message = decoder.apply(buf);
            int extra = buf.unwrap().readableBytes();
            if (extra > 0) System.err.println("Message " + message.getClass().getSimpleName() + " left " + extra + " bytes unread");
            consumer.accept(message, () -> context);
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (id < 0 || id > 255 || channel.byId.containsKey(id)) throw new IllegalStateException("Bad or taken message id " + id);
            Message<M> m = new Message<>(id, Objects.requireNonNull(decoder), Objects.requireNonNull(encoder), Objects.requireNonNull(consumer));
            channel.byId.put(id, m);
            channel.byType.put(type, m);
        }
    }
}
