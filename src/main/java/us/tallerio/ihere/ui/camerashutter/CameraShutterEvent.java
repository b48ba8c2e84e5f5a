package us.tallerio.ihere.ui.camerashutter;

/**
 * Data-free marker; posting it on the EventBus takes a photo if the shutter screen is resumed.
 */
public class CameraShutterEvent {
}
