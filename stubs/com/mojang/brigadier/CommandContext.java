// Stand-in for Brigadier: what a running command sees (its source).
package com.mojang.brigadier;

public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
