/*
 * Adapts the Baidu location SDK to LocationProvider and turns each accepted BDLocation into an
 * android Location with converted coordinates. registerListener attaches a repeating listener to
 * one shared client, stores it by callback in a synchronized map, and starts that client once the
 * map is non-empty. removeListener releases the stored listener and stops the shared client when
 * the map becomes empty. requestUpdates instead builds a fresh client per call, whose listener
 * stops it after the first fix. getLastLocation reads the shared client's last known result.
 */
package us.tallerio.location.provider.sdk;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import timber.log.Timber;
import us.tallerio.location.CoordinateConverter;
import us.tallerio.location.provider.source.LocationProvider;
import us.tallerio.location.provider.LocationCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repeating listeners share one long-lived client. Each one-shot request gets its own client,
 * which is stopped after the first fix.
 */
public class BaiduLocationProvider implements LocationProvider {
    /**
     * Binds one client to one LocationCallback. oneShot decides whether release() also stops the
     * client or leaves it to the provider's stopIfIdle().
     */
    private static class BaiduLocationListener implements BDLocationListener {
        private LocationClient client;
        private LocationCallback callback;
        private boolean oneShot;

        public BaiduLocationListener(LocationClient client, LocationCallback callback, boolean oneShot) {
            this.client = client;
            this.callback = callback;
            this.oneShot = oneShot;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null update, or one whose type is an error (only GPS, network and offline types
            // are fixes), does not release a one-shot listener, so its client keeps running until
            // a fix arrives.
            if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation)) {
                Timber.w("Location update is no fix !");
            } else {
                // callback is null once release() has run, so nothing is forwarded from a released
                // listener.
                if (callback != null) {
                    logLocation(location);
                    callback.update(toLocation(location));
                }

                if (oneShot) {
                    release();
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
        }

        /**
         * Detaches this listener from its client, then drops both references so the callback check
         * in onReceiveLocation skips any later forwarding.
         */
        public void release() {
            client.unRegisterLocationListener(this);
            // 共享的客户端由 stopIfIdle() 负责停止
            if (oneShot) {
                client.stop();
            }
            client = null;
            callback = null;
        }
    }

    private Context context;
    private LocationClient client;
    private boolean simulateGps;

    /**
     * Holds only repeating listeners, keyed by the caller's callback so removeListener can find
     * and release them. One-shot listeners are never stored. Each single call on the map is
     * synchronized.
     */
    private Map<LocationCallback, BaiduLocationListener> listeners;

    public BaiduLocationProvider(Context context, boolean simulateGps) {
        this.context = context;
        // simulateGps must be set before createClient runs, because buildOption reads the field.
        this.simulateGps = simulateGps;
        // The shared client is created here but not started until registerListener adds its first
        // listener.
        this.client = createClient(context);
        listeners = Collections.synchronizedMap(new HashMap<LocationCallback, BaiduLocationListener>());
    }

    private LocationClient createClient(Context context) {
        // Every client is built with a 1000 ms scan span and mode 1, which toLocationMode maps to
        // Hight_Accuracy.
        return new LocationClient(context, buildOption(1000, 1));
    }

    private LocationClientOption buildOption(long interval, int mode) {
        LocationClientOption option = new LocationClientOption();
        // Results come in gcj02 coordinates. toLocation passes them through CoordinateConverter
        // before handing them on.
        option.setCoorType("gcj02");
        // The scan span is clamped to at least 1000 ms. For example, 500 becomes 1000 and 3000
        // stays 3000. The int cast follows the clamp.
        option.setScanSpan((int) Math.max(interval, 1000));
        option.setLocationMode(toLocationMode(mode));
        option.setIsNeedAddress(false);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(simulateGps);

        return option;
    }

    @Override
    public Location getLastLocation() {
        // Uses the shared client even when it is stopped. toLocation yields null when the SDK
        // returns no location, and this call does not check the fix type.
        return toLocation(client.getLastKnownLocation());
    }

    @Override
    public void requestUpdates(LocationCallback callback) {
        // Each one-shot request gets a client of its own, so stopping it after the first fix
        // leaves the shared client and its repeating listeners running. The new listener is not
        // put in listeners, so removeListener cannot reach it.
        LocationClient client = createClient(context);
        client.registerLocationListener(new BaiduLocationListener(client, callback, true));
        client.start();
    }

    @Override
    public void registerListener(LocationCallback callback, long interval, int mode) {
        // A second registration of the same callback is logged and ignored, and the first listener
        // stays in place.
        if (isRegistered(callback)) {
            Timber.w("Callback has been registered!");
        } else {
            BaiduLocationListener listener = new BaiduLocationListener(client, callback, false);
            client.registerLocationListener(listener);
            listeners.put(callback, listener);
            // Runs after the put, so the isEmpty check in startIfNeeded sees the new listener.
            startIfNeeded();
        }
    }

    private void startIfNeeded() {
        if (!listeners.isEmpty() && !client.isStarted()) {
            client.start();
        }
    }

    /**
     * Stops the shared client only when no repeating listener is left. One-shot clients stop
     * themselves in release().
     */
    private void stopIfIdle() {
        if (client.isStarted() && listeners.isEmpty()) {
            client.stop();
        }
    }

    @Override
    public void removeListener(LocationCallback callback) {
        // remove returns the stored listener. Its release() unregisters it but does not stop the
        // shared client, because it is not one-shot.
        if (isRegistered(callback)) {
            listeners.remove(callback).release();
        }

        // Runs even when the callback was not registered, so stopping an idle client still
        // happens.
        stopIfIdle();
    }

    public boolean isRegistered(LocationCallback callback) {
        return listeners.containsKey(callback);
    }

    /**
     * Values 2 and 3 map to Battery_Saving. Any other value, for example 0 or 1, maps to
     * Hight_Accuracy.
     */
    private LocationClientOption.LocationMode toLocationMode(int mode) {
        LocationClientOption.LocationMode result;
        switch (mode) {
            case 2:
            case 3:
                result = LocationClientOption.LocationMode.Battery_Saving;
                break;
            default:
                result = LocationClientOption.LocationMode.Hight_Accuracy;
                break;
        }

        return result;
    }

    @Override
    public String getName() {
        return "Baidu";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Builds one multi-line debug message. The "error code" entry is the location type. Only the
     * three fix types and three error types add a describe line.
     */
    private static void logLocation(BDLocation location) {
        if (location != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("Baidu location update：");
            builder.append("\ntime : ");
            builder.append(location.getTime());
            builder.append("\nerror code : ");
            builder.append(location.getLocType());
            builder.append("\nlatitude : ");
            builder.append(location.getLatitude());
            builder.append("\nlongitude : ");
            builder.append(location.getLongitude());
            builder.append("\nradius : ");
            builder.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                builder.append("\nspeed : ");
                builder.append(location.getSpeed());
                builder.append("\nsatellite : ");
                builder.append(location.getSatelliteNumber());
                builder.append("\nheight : ");
                builder.append(location.getAltitude());
                builder.append("\ndirection : ");
                builder.append(location.getDirection());
                builder.append("\naddr : ");
                builder.append(location.getAddrStr());
                builder.append("\ndescribe : ");
                builder.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                builder.append("\naddr : ");
                builder.append(location.getAddrStr());
                //运营商信息
                builder.append("\noperationers : ");
                builder.append(location.getOperators());
                builder.append("\ndescribe : ");
                builder.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                builder.append("\ndescribe : ");
                builder.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                builder.append("\ndescribe : ");
                builder.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                builder.append("\ndescribe : ");
                builder.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                builder.append("\ndescribe : ");
                builder.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }

            builder.append("\nlocationdescribe : ");
            builder.append(location.getLocationDescribe());
            // The POI list is printed only when the SDK returns one, each entry as id, name and
            // rank.
            List<Poi> poiList = location.getPoiList();
            if (poiList != null) {
                builder.append("\npoilist size = : ");
                builder.append(poiList.size());
                for (Poi p : poiList) {
                    builder.append("\npoi= : ");
                    builder.append(p.getId()).append(" ").append(p.getName()).append(" ").append(p.getRank());
                }
            }

            Timber.d(builder.toString());
        }
    }

    /**
     * Copies radius into accuracy and direction into bearing, and uses getNetworkLocationType as
     * the provider string. The time is the local clock at conversion, not the SDK's fix time.
     * CoordinateConverter.convert takes longitude first and returns longitude at index 0 and
     * latitude at index 1.
     */
    private static Location toLocation(BDLocation location) {
        Location result;
        if (location == null) {
            result = null;
        } else {
            result = new Location(location.getNetworkLocationType());
            result.setAccuracy(location.getRadius());
            result.setSpeed(location.getSpeed());
            result.setAltitude(location.getAltitude());
            result.setBearing(location.getDirection());
            result.setTime(System.currentTimeMillis());
            double[] coords = CoordinateConverter.convert(location.getLongitude(), location.getLatitude());
            result.setLongitude(coords[0]);
            result.setLatitude(coords[1]);
        }
        return result;
    }
}
