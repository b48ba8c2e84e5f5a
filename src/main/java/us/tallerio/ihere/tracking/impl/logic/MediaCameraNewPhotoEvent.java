/*
 * An event named "logic_media_camera_new_photo" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class MediaCameraNewPhotoEvent extends LogicEvent {
    public MediaCameraNewPhotoEvent() {
        super("media_camera_new_photo");
    }
}
