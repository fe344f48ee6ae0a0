// Stand-in for Minecraft: model features; only the block-breaking overlay is named.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {}

    private ModelFeatureRenderer() {}
}
