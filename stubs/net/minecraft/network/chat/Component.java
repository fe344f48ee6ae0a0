// Stand-in for Minecraft: a piece of chat text, literal or translated.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** Plain text: translated through Language, with %s and %n$s filled in. */
    String getString();
}
