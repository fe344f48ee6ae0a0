// Stand-in for Minecraft: how a draw is blended and which texture it samples.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture, boolean translucent) {
    @Override public String toString() { return name + "(" + texture + ")"; }
}
