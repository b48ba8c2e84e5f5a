/*
 * Shows and cancels the app's system notifications for voice recording, captured pictures, Play
 * services updates, car finder locating and results, phone call mode and per-device separation
 * alarms. Five show methods check UiVisibility.get() first and post a notification only when it
 * returns false. When it returns true, all of them except showPictureGot post a
 * ForegroundNotificationEvent on the default EventBus instead. Below Lollipop, some methods also
 * show a toast through ToastTool.
 */
package us.tallerio.ihere.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import java.net.URLConnection;

import us.tallerio.util.AppContext;
import us.tallerio.util.ImageDecoder;
import us.tallerio.util.ViewUtil;
import us.tallerio.ihere.R;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.toast.ToastTool;
import us.tallerio.ihere.ui.carfinder.CarFinderActivity;
import us.tallerio.ihere.ui.voicerecorder.VoiceRecorderActivity;
import us.tallerio.ihere.widget.UiVisibility;

public class NotificationTool {
    /**
     * Fixed IDs: a later notify() with the same ID replaces the notification already shown, so the
     * three car finder methods overwrite each other.
     */
    private static final int ID_VOICE_RECORDER = 1;
    private static final int ID_UPDATE_GOOGLE_SERVICE = 2;
    private static final int ID_CAR_FINDER_LOCATION = 3;
    private static final int ID_CAll_PHONE = 4;
    private static final int ID_CAMERA_SHUTTER = 5;
    private static final int ID_SEPARATION = 6;
    /**
     * The pattern holds only an initial zero delay, with no on-period after it.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{0};

    public static NotificationTool getInstance() {
        return InstanceHolder.instance;
    }

    private NotificationTool() {

    }

    public void showVoiceRecorderStarted() {
        // When the UI is visible, only the ON event is posted and no system notification appears.
        if (!UiVisibility.get()) {
            Context context = AppContext.context;

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_record);

            Intent notificationIntent = new Intent(context, VoiceRecorderActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the parent activities declared for VoiceRecorderActivity, so Back from it goes
            // to them.
            stackBuilder.addParentStack(VoiceRecorderActivity.class);
            stackBuilder.addNextIntent(notificationIntent);

            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.recording))
                    .setLargeIcon(largeIcon)
                    .setVibrate(VIBRATE_PATTERN)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            // NO_CLEAR keeps the notification through a clear-all; cancelVoiceRecorderStarted()
            // removes it.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            NotificationManagerCompat.from(context).notify(ID_VOICE_RECORDER, notification);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastTool.voiceRecord(true);
            }
        } else {
            EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_VOICE_RECORDER_ON));
        }

    }

    /**
     * Cancels and posts OFF whatever the UI visibility, so it also clears a notification posted
     * while the UI was hidden.
     */
    public void cancelVoiceRecorderStarted() {
        Context context = AppContext.context;
        NotificationManagerCompat.from(context).cancel(ID_VOICE_RECORDER);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastTool.voiceRecord(false);
        }
        EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_VOICE_RECORDER_OFF));
    }

    public void showPictureGot(Uri uri) {
        // Unlike the other methods that check visibility, a visible UI gets neither a notification
        // nor an event here.
        if (!UiVisibility.get()) {
            Context context = AppContext.context;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type is guessed from the file-name extension in the URI and is null when
            // the extension is unknown.
            intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.toString()));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_camera);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification_small)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(context.getString(R.string.camera_shutter_notification_title))
                    .setContentText(context.getString(R.string.camera_shutter_notification_text))
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setVibrate(VIBRATE_PATTERN)
                    .setAutoCancel(true);
            // The picture is decoded to fit within 450 by 256 dp, converted to pixels for the
            // screen density. Without a usable bitmap, the notification stays a plain one.
            Bitmap picture = ImageDecoder.loadScaledBitmap(context, uri, ViewUtil.dpToPx(context, 450), ViewUtil.dpToPx(context, 256));
            if (picture != null && !picture.isRecycled()) {
                // setBuilder() attaches the big-picture style to the builder, so build() below
                // includes it.
                new NotificationCompat.BigPictureStyle()
                        .bigPicture(picture)
                        .setBuilder(builder);
            }
            // A newer picture replaces the previous picture notification under the same ID.
            NotificationManagerCompat.from(context).notify(ID_CAMERA_SHUTTER, builder.build());
        }
    }

    public void showGoogleServiceNeedUpdate() {
        // Shown whatever the UI visibility. Tapping it opens the market page of the Play services
        // package, and it plays the default notification sound.
        Context context = AppContext.context;
        Bitmap appIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification_small)
                .setContentTitle(context.getString(R.string.common_google_play_services_update_title))
                .setContentText(context.getString(R.string.update_google_services_detail))
                .setLargeIcon(appIconBitmap)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX);
        NotificationManagerCompat.from(context).notify(ID_UPDATE_GOOGLE_SERVICE, builder.build());
    }

    /**
     * No visibility check and no tap action. It replaces any locating or new-position
     * notification, since all three share ID_CAR_FINDER_LOCATION.
     */
    public void showFailedRecordingCarPosition() {
        Context context = AppContext.context;
        Notification.Builder builder = getPlateBuilder()
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_carfinder))
                .setContentTitle(context.getString(R.string.car_finder))
                .setContentText(context.getString(R.string.location_failed))
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(ID_CAR_FINDER_LOCATION, builder.build());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastTool.locationRecorded(false);
        }
    }

    public void showNewCarPosition() {
        if (!UiVisibility.get()) {

            Context context = AppContext.context;
            // FLAG_ACTIVITY_SINGLE_TOP reuses a CarFinderActivity already on top instead of
            // stacking a new one.
            Intent intent = CarFinderActivity.getStartIntent(context, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Built with the same request code and intent as in showLocating(), so
            // FLAG_UPDATE_CURRENT refreshes the one existing PendingIntent rather than adding a
            // second.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = getPlateBuilder()
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_carfinder))
                    .setContentTitle(context.getString(R.string.car_finder))
                    .setContentText(context.getString(R.string.location_marked))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setVibrate(VIBRATE_PATTERN);
            NotificationManagerCompat.from(context).notify(ID_CAR_FINDER_LOCATION, builder.build());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastTool.locationRecorded(true);
            }
        } else {
            EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CAR_FINDER_NEW_LOCATION));
        }
    }

    public void showLocating() {
        if (!UiVisibility.get()) {

            Context context = AppContext.context;
            // Same target as showNewCarPosition(). A later new-position or failure notification
            // under the shared ID replaces this one.
            Intent intent = CarFinderActivity.getStartIntent(context, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = getPlateBuilder()
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_carfinder))
                    .setContentTitle(context.getString(R.string.car_finder))
                    .setContentText(context.getString(R.string.locating))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setVibrate(VIBRATE_PATTERN);
            NotificationManagerCompat.from(context).notify(ID_CAR_FINDER_LOCATION, builder.build());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastTool.startLocating();
            }
        } else {
            EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CAR_FINDER_START_LOCATING));
        }
    }

    public void showPhoneCall() {
        if (!UiVisibility.get()) {
            Timber.i("0))))))))))");
            Context context = AppContext.context;
            // Removed by cancelCallPhone(), which also posts the OFF event.
            Notification.Builder builder = getPlateBuilder()
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callphone))
                    .setContentTitle(context.getString(R.string.call_phone))
                    .setContentText(context.getString(R.string.call_phone_is_on))
                    .setAutoCancel(true)
                    .setVibrate(VIBRATE_PATTERN);
            NotificationManagerCompat.from(context).notify(ID_CAll_PHONE, builder.build());
        } else {
            EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CALL_PHONE_ON));
        }
    }

    /**
     * The system notification is cancelled even when the UI shows, since it may have been posted
     * while the UI was hidden. The OFF event is always posted.
     */
    public void cancelCallPhone() {
        NotificationManagerCompat.from(AppContext.context).cancel(ID_CAll_PHONE);
        EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CALL_PHONE_OFF));
    }

    /**
     * Each call returns a fresh builder with the shared small icon and maximum priority; callers
     * add the title, text and large icon.
     */
    private Notification.Builder getPlateBuilder() {
        Context context = AppContext.context;
        return new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification_small)
                .setPriority(Notification.PRIORITY_MAX);
    }

    public void showSeparation(String address) {
        Context context = AppContext.context;
        // Nothing is shown for an address that has no settings item.
        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(address);
        if (item != null) {
            Notification.Builder builder = getPlateBuilder()
                    .setContentTitle(context.getString(R.string.title_separation_alarm))
                    .setContentText(context.getString(R.string.format_separation, item.getName()))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // Tagged with the address, so each device has its own separation notification under
            // the same ID.
            NotificationManagerCompat.from(context)
                    .notify(address, ID_SEPARATION, builder.build());
        }
    }

    public void hideSeparation(String address) {
        Context context = AppContext.context;
        // The tag and ID must match those in showSeparation() for the cancel to find that device's
        // notification.
        NotificationManagerCompat.from(context)
                .cancel(address, ID_SEPARATION);
    }

    /**
     * The instance is created on the first getInstance() call, and class initialization ensures it
     * is made only once.
     */
    private static final class InstanceHolder {
        private static final NotificationTool instance = new NotificationTool();
    }
}
