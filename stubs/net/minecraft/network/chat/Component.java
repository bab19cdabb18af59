// Stand-in of the host (Minecraft's chat components), written from the mod's calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;

/** A tree of text: its own content (literal or translated), a style, then its siblings in order. */
public interface Component extends Message {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return translatable(key, new Object[0]); }

    /** Arguments fill the translation's %s and %1$s; a Component argument gives its own text. */
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args.clone()); }

    static MutableComponent empty() { return literal(""); }

    /** Plain text of the whole tree, translations resolved through {@link net.minecraft.locale.Language}. */
    @Override
    String getString();

    List<Component> getSiblings();

    Style getStyle();
}
