/*
 * An event named "logic_media_player_stop" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class MediaPlayerStopEvent extends LogicEvent {
    public MediaPlayerStopEvent() {
        super("media_player_stop");
    }
}
