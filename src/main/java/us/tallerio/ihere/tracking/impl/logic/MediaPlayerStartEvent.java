/*
 * An event named "logic_media_player_start" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class MediaPlayerStartEvent extends LogicEvent {
    public MediaPlayerStartEvent() {
        super("media_player_start");
    }
}
