// Stand-in for Forge: a sound about to play in a level; listeners may change its volume.
package net.minecraftforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * This class is concrete here, while in Forge it is abstract and is posted through its AtEntity
 * and AtPosition subclasses.
 */
public class PlayLevelSoundEvent {
    public static final EventBus<PlayLevelSoundEvent> BUS = EventBus.create(PlayLevelSoundEvent.class);
    private final Level level;
    private final Holder<SoundEvent> sound;
    private float newVolume;

    public PlayLevelSoundEvent(Level level, Holder<SoundEvent> sound, float volume) {
        this.level = level; this.sound = sound; newVolume = volume;
    }
    public Level getLevel() { return level; }
    public Holder<SoundEvent> getSound() { return sound; }
    public float getNewVolume() { return newVolume; }
    public void setNewVolume(float volume) { newVolume = volume; }
}
