// Stand-in for Minecraft: the entity render types the mod names.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture, false); }
    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture, true); }
    public static RenderType eyes(Identifier texture) { return new RenderType("eyes", texture, true); }

    private RenderTypes() {}
}
