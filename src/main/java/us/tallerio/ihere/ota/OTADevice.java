/*
 * Runs the update as a state machine. setOtaState records each new state, posts debug and progress
 * events, and for some states calls the next OTAFucker step; results reach this device through
 * onSupportOTA, onReadDataComplete and onServiceDiscovered, each of which sets a further state.
 * Every protocol read or write is queued through request, with OTARequestHandler as its callback.
 * Losing the link while switching to the boot loader triggers a new connect; losing it at any
 * other active step ends the run in STATE_ERROR.
 */
package us.tallerio.ihere.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.ble.device.BleDevice;
import app.ble.listener.Protocol;
import app.ble.request.GattOperation;
import ble.manager.ConnectionManager;

import de.greenrobot.event.EventBus;

import us.tallerio.ihere.ble.event.BleStateEvent;
import us.tallerio.ihere.ota.protocol.ChooseTargetOSProtocol;
import us.tallerio.ihere.ota.protocol.EnterBLProtocol;
import us.tallerio.ihere.ota.protocol.OTAProfile;
import us.tallerio.ihere.ota.protocol.ReadCSDataProtocol;
import us.tallerio.ihere.ota.protocol.SetCSKeyProtocol;
import us.tallerio.ihere.ota.protocol.SupportOTAProtocol;
import us.tallerio.ihere.ota.protocol.TransferStateProtocol;
import us.tallerio.ihere.ota.protocol.WriteOTAProtocol;
import us.tallerio.ihere.ota.request.OTARequestHandler;
import us.tallerio.ihere.ui.otau.OTADebugStateEvent;
import us.tallerio.ihere.ui.otau.OTAFinishEvent;
import us.tallerio.ihere.ui.otau.OTAProgressEvent;
import us.tallerio.ihere.ui.otau.SupportOTAEvent;

/**
 * A tag being updated. Each state change starts the next step (through its OTAFucker) and is
 * posted on the bus from the main thread, where OtauActivity changes its views.
 */
public class OTADevice extends BleDevice implements ReadCSDataProtocol.ReadDataCompleteListener,
        SupportOTAProtocol.SupportOTAListener {

    final SupportOTAProtocol supportOTAProtocol = new SupportOTAProtocol(this);
    final EnterBLProtocol enterBLProtocol = new EnterBLProtocol(this);
    final SetCSKeyProtocol setCSKeyProtocol = new SetCSKeyProtocol(this);
    final ReadCSDataProtocol readCSDataProtocol = new ReadCSDataProtocol(this);
    final ChooseTargetOSProtocol chooseTargetOSProtocol = new ChooseTargetOSProtocol(this);
    final TransferStateProtocol transferStateProtocol = new TransferStateProtocol(this);
    final WriteOTAProtocol writeOTAProtocol = new WriteOTAProtocol(this);

    /**
     * Every bus event is posted through this handler, so subscribers receive them on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This one handler is the callback of every request the device queues.
     */
    private final OTARequestHandler requestHandler = new OTARequestHandler(this);
    private final OTAFucker otaFucker;
    /**
     * Volatile because states are set from callbacks and can be read through getOtaState on any
     * thread.
     */
    private volatile OTAState otaState = OTAState.STATE_DEFAULT;
    /**
     * Set by each discovery and reported in the failure event, which then tells whether the tag
     * was in its boot loader.
     */
    private boolean inBootMode;

    public OTADevice(ConnectionManager connectionManager, BluetoothDevice device, Context context) {
        super(connectionManager, device);
        otaFucker = new OTAFucker(this, context.getApplicationContext());
        protocols.add(supportOTAProtocol);
        protocols.add(enterBLProtocol);
        protocols.add(setCSKeyProtocol);
        protocols.add(readCSDataProtocol);
        protocols.add(chooseTargetOSProtocol);
        protocols.add(transferStateProtocol);
        protocols.add(writeOTAProtocol);
    }

    public OTAState getOtaState() {
        return otaState;
    }

    public OTAFucker getOtaFucker() {
        return otaFucker;
    }

    /**
     * After STATE_ERROR only STATE_DEFAULT (a new run) is taken, so a run reports its end once.
     */
    public void setOtaState(OTAState state) {
        // For example, once STATE_ERROR is set, a late onReadDataComplete cannot move the state on
        // to STATE_CS_READ, although mergeImage still runs because the argument is evaluated
        // first.
        if (otaState == OTAState.STATE_ERROR && state != OTAState.STATE_DEFAULT) {
            return;
        }
        otaState = state;
        post(new OTADebugStateEvent(state.name()));
        // Only STATE_TRANSFERRING carries OTAFucker's progress and total; every other state is
        // sent alone.
        post(state == OTAState.STATE_TRANSFERRING
                ? new OTAProgressEvent(state, otaFucker.getProgress(), otaFucker.getTotal())
                : new OTAProgressEvent(state));
        // States without a case here are only reported.
        switch (state) {
            case STATE_DISCOVERED_NORMAL:
                otaFucker.isSupportOTA();
                break;
            case STATE_SUPPORT_OTA:
                otaFucker.enterBootLoader();
                break;
            case STATE_DISCOVERED_BL:
                otaFucker.readCSKeys();
                break;
            case STATE_IMAGE_CREATED:
                otaFucker.chooseTarget();
                break;
            case STATE_TRANS_FINISH:
                post(new OTAFinishEvent(getAddress(), true, false));
                break;
            case STATE_ERROR:
                clearTask();
                post(new OTAFinishEvent(getAddress(), false, inBootMode));
                break;
        }
    }

    @Override
    public void onSupportOTA(boolean supportOTA) {
        post(new SupportOTAEvent(getAddress(), supportOTA));
        // An unsupported tag only gets a SupportOTAEvent: the state is left unchanged and no
        // further step follows.
        if (supportOTA) {
            setOtaState(OTAState.STATE_SUPPORT_OTA);
        }
    }

    @Override
    public void onReadDataComplete(SparseArray<byte[]> otaImageExtra) {
        // STATE_CS_READ is reported on its own first; then the merge result decides between
        // STATE_IMAGE_CREATED, which goes on to choose the target, and STATE_ERROR.
        setOtaState(OTAState.STATE_CS_READ);
        setOtaState(otaFucker.mergeImage(otaImageExtra) ? OTAState.STATE_IMAGE_CREATED : OTAState.STATE_ERROR);
    }

    /**
     * The tag in normal mode shows the normal OTA service, in its boot loader the boot loader
     * service; a tag with neither cannot be updated.
     */
    @Override
    public void onServiceDiscovered(int status) {
        super.onServiceDiscovered(status);
        if (status != BluetoothGatt.GATT_SUCCESS || gatt == null) {
            setOtaState(OTAState.STATE_ERROR);
        } else if (gatt.getService(OTAProfile.SERVICE_MODE_BOOTLOADER) != null) {
            inBootMode = true;
            setOtaState(OTAState.STATE_DISCOVERED_BL);
        } else if (gatt.getService(OTAProfile.SERVICE_MODE_NORMAL) != null) {
            inBootMode = false;
            setOtaState(OTAState.STATE_DISCOVERED_NORMAL);
        } else {
            // With neither service, the tag is reported as not supporting an update, without
            // entering an error state.
            onSupportOTA(false);
        }
    }

    @Override
    public void onConnect() {
        super.onConnect();
        post(new BleStateEvent(getAddress(), true));
    }

    /**
     * The tag drops the link when it restarts into its boot loader: connect again. Losing it at
     * any other step ends the run as failed.
     */
    @Override
    public void onDisconnect(boolean hadConnected) {
        super.onDisconnect(hadConnected);
        post(new BleStateEvent(getAddress(), false));
        // Example: the tag restarts after enterBootLoader, so in STATE_SUPPORT_OTA or
        // STATE_ENTER_BL_COMPLETE it is connected again; a later discovery that finds the boot
        // loader service continues the run at STATE_DISCOVERED_BL.
        switch (otaState) {
            case STATE_SUPPORT_OTA:
            case STATE_ENTER_BL_COMPLETE:
                connectSafely();
                break;
            case STATE_DEFAULT:
            case STATE_TRANS_FINISH:
            case STATE_ERROR:
                break;
            default:
                // Any other step, for example STATE_TRANSFERRING, fails the run.
                setOtaState(OTAState.STATE_ERROR);
        }
    }

    /**
     * Queues a read of the target's characteristic, or a write when a value is given.
     */
    void request(Protocol target, byte[] value) {
        // A null value reads the target's characteristic and any other value writes it; the gatt
        // is taken at the moment the operation is queued.
        GattOperation operation = value == null
                ? new GattOperation(gatt, target)
                : new GattOperation(gatt, target, value);
        operation.setCallback(requestHandler);
        connectionManager.addTask(operation);
    }

    /**
     * The event is delivered on a later turn of the main loop, not during this call.
     */
    private void post(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
