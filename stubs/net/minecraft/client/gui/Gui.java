// Stand-in for Minecraft: the open screen (none here) and the HUD.
package net.minecraft.client.gui;

public class Gui {
    public final Hud hud = new Hud();
    private Object screen;

    public Object screen() { return screen; }
}
