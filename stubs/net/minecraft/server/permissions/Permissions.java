// Stand-in for Minecraft: the command permissions.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_MODERATOR = new Permission(1), COMMANDS_GAMEMASTER = new Permission(2),
            COMMANDS_ADMIN = new Permission(3), COMMANDS_OWNER = new Permission(4);

    private Permissions() {}
}
