/*
 * An event named "logic_media_player_finish" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class MediaPlayerFinishEvent extends LogicEvent {
    public MediaPlayerFinishEvent() {
        super("media_player_finish");
    }
}
