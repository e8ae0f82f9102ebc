// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: buffers by render type, drawn on endBatch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** host: a line box as drawn: pose-mapped corners and colour. */
        public record Box(RenderType type, double x0, double y0, double z0, double x1, double y1, double z1,
                          float r, float g, float b, float a) {}

        private final Map<RenderType, List<Box>> pending = new HashMap<>();
        /** host: what endBatch has drawn since the host last cleared it. */
        public final List<Box> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            List<Box> list = pending.computeIfAbsent(type, t -> new ArrayList<>());
            return (x0, y0, z0, x1, y1, z1, r, g, b, a) -> list.add(new Box(type, x0, y0, z0, x1, y1, z1, r, g, b, a));
        }

        /** endBatch. */
        public void m_109912_(RenderType type) {
            List<Box> list = pending.remove(type);
            if (list != null) drawn.addAll(list);
        }
    }
}
