// Stand-in for Minecraft: a piece of chat text, literal or translated.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.ChatFormatting;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args == null ? new Object[0] : args.clone());
    }

    /** Plain text: translated via Language, %s / %n$s filled in, siblings appended. */
    String getString();

    List<ChatFormatting> getStyle();
}
