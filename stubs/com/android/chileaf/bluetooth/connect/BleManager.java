// Stand-in for the device SDK's connection manager (com.android.chileaf, not served): one GATT client over
// android.bluetooth with a queue that runs one request at a time.
package com.android.chileaf.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.callback.DataReceivedCallback;
import com.android.chileaf.bluetooth.connect.data.Data;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * Lifecycle: connect → connected → service discovery → isRequiredServiceSupported → isOptionalServiceSupported →
 * initialize (which queues requests) → the queued requests run → onDeviceReady. Notifications go to the callback
 * set for their characteristic.
 */
public abstract class BleManager<T extends BleManagerCallbacks> {
    /** Fail status when the characteristic is missing or the request could not start. */
    public static final int REASON_REQUEST_FAILED = -1;

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CONNECT = 0, READ = 1, WRITE = 2, NOTIFY = 3, READY = 4;

    protected final Context mContext;
    protected T mCallbacks;
    private BleManagerGattCallback mGattCallback;
    private BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    private boolean mConnected;
    private boolean mAutoConnect;
    private boolean mUserDisconnected;
    private final Queue<Request> mQueue = new ArrayDeque<>();
    private Request mCurrent;
    private final Map<BluetoothGattCharacteristic, DataReceivedCallback> mNotificationCallbacks = new HashMap<>();

    public BleManager(@NonNull final Context context) {
        mContext = context;
    }

    @NonNull
    protected abstract BleManagerGattCallback getGattCallback();

    public void setManagerCallbacks(T callbacks) {
        mCallbacks = callbacks;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** The device of the last connect, kept after it disconnects. */
    public BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }

    public void log(int priority, @NonNull String message) {
        Log.println(priority, getClass().getSimpleName(), message);
    }

    public Request connect(@NonNull BluetoothDevice device) {
        Request request = new Request(CONNECT, null, null);
        request.mTarget = device;
        return request;
    }

    protected Request readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return new Request(READ, characteristic, null);
    }

    protected Request writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        return new Request(WRITE, characteristic, value);
    }

    /** Turns on notifications (or indications, if that is all the characteristic has) with its CCC descriptor. */
    protected Request enableNotifications(BluetoothGattCharacteristic characteristic) {
        return new Request(NOTIFY, characteristic, null);
    }

    /** Where values notified on this characteristic go; a null characteristic is ignored. */
    protected NotificationCallback setNotificationCallback(BluetoothGattCharacteristic characteristic) {
        return new NotificationCallback(characteristic);
    }

    /** Drops the link; the disconnection callback follows. */
    protected synchronized void disconnect() {
        mUserDisconnected = true;
        if (mGatt == null) {
            return;
        }
        if (mConnected) {
            mGatt.disconnect();
        } else {
            close();
        }
    }

    /** Ignored while this device is connected or being connected; another device replaces the current one. */
    private synchronized void internalConnect(BluetoothDevice device, boolean autoConnect) {
        if (mGatt != null && device.equals(mDevice)) {
            return;
        }
        close();
        if (mGattCallback == null) {
            mGattCallback = getGattCallback();
        }
        mDevice = device;
        mAutoConnect = autoConnect;
        mUserDisconnected = false;
        if (mCallbacks != null) {
            mCallbacks.onDeviceConnecting(device);
        }
        mGatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? device.connectGatt(mContext, autoConnect, mPlatformCallback, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(mContext, autoConnect, mPlatformCallback);
    }

    private void close() {
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        mConnected = false;
        mQueue.clear();
        mCurrent = null;
        mNotificationCallbacks.clear();
    }

    private synchronized void enqueue(Request request) {
        if (request.mType == CONNECT) {
            internalConnect(request.mTarget, request.mAutoConnect);
            return;
        }
        mQueue.add(request);
        next();
    }

    /** Starts the next request unless one is running. The platform may answer before start returns. */
    private synchronized void next() {
        if (mCurrent != null || mQueue.isEmpty()) {
            return;
        }
        Request request = mCurrent = mQueue.poll();
        if (!start(request) && mCurrent == request) {
            complete(false, REASON_REQUEST_FAILED);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean start(Request request) {
        if (request.mType == READY) {
            if (mGattCallback != null) {
                mGattCallback.onDeviceReady();
            }
            if (mCallbacks != null) {
                mCallbacks.onDeviceReady(mDevice);
            }
            complete(true, BluetoothGatt.GATT_SUCCESS);
            return true;
        }
        final BluetoothGattCharacteristic characteristic = request.mCharacteristic;
        if (mGatt == null || !mConnected || characteristic == null) {
            return false;
        }
        switch (request.mType) {
            case READ:
                return mGatt.readCharacteristic(characteristic);
            case WRITE:
                characteristic.setWriteType((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0
                        ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                characteristic.setValue(request.mValue);
                return mGatt.writeCharacteristic(characteristic);
            default:
                final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null || !mGatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                descriptor.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                return mGatt.writeDescriptor(descriptor);
        }
    }

    private synchronized void complete(boolean success, int status) {
        final Request request = mCurrent;
        if (request == null) {
            return;
        }
        mCurrent = null;
        if (success && request.mDone != null) {
            request.mDone.onRequestCompleted(mDevice);
        } else if (!success && request.mFail != null) {
            request.mFail.onRequestFailed(mDevice, status);
        }
        next();
    }

    private synchronized boolean isCurrent(int type, BluetoothGattCharacteristic characteristic) {
        return mCurrent != null && mCurrent.mType == type && mCurrent.mCharacteristic == characteristic;
    }

    private synchronized void onRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        if (gatt != mGatt || !isCurrent(READ, characteristic)) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && mCurrent.mWith != null) {
            mCurrent.mWith.onDataReceived(mDevice, new Data(value));
        }
        complete(status == BluetoothGatt.GATT_SUCCESS, status);
    }

    private void onChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        final DataReceivedCallback callback;
        synchronized (this) {
            callback = gatt == mGatt ? mNotificationCallbacks.get(characteristic) : null;
        }
        if (callback != null) {
            callback.onDataReceived(mDevice, new Data(value));
        }
    }

    private final BluetoothGattCallback mPlatformCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (BleManager.this) {
                if (gatt != mGatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnected = true;
                    if (mCallbacks != null) {
                        mCallbacks.onDeviceConnected(mDevice);
                    }
                    if (!gatt.discoverServices()) {
                        log(Log.WARN, "Service discovery could not start");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    mConnected = false;
                    mQueue.clear();
                    mCurrent = null;
                    mNotificationCallbacks.clear();
                    mGattCallback.onDeviceDisconnected();
                    // With autoConnect the platform reconnects this same GATT when the device comes back.
                    if (mUserDisconnected || !mAutoConnect) {
                        close();
                    }
                    if (mCallbacks != null) {
                        mCallbacks.onDeviceDisconnected(mDevice);
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            synchronized (BleManager.this) {
                if (gatt != mGatt) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS || !mGattCallback.isRequiredServiceSupported(gatt)) {
                    log(Log.WARN, "Device not supported");
                    disconnect();
                    return;
                }
                mGattCallback.isOptionalServiceSupported(gatt);
                mGattCallback.initialize();
                mQueue.add(new Request(READY, null, null));
                next();
            }
        }

        @Override
        public void onCharacteristicRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic,
                                         @NonNull byte[] value, int status) {
            onRead(gatt, characteristic, value, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onRead(gatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BleManager.this) {
                if (gatt == mGatt && isCurrent(WRITE, characteristic)) {
                    complete(status == BluetoothGatt.GATT_SUCCESS, status);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            synchronized (BleManager.this) {
                if (gatt == mGatt && isCurrent(NOTIFY, descriptor.getCharacteristic())) {
                    complete(status == BluetoothGatt.GATT_SUCCESS, status);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic,
                                            @NonNull byte[] value) {
            onChanged(gatt, characteristic, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onChanged(gatt, characteristic, characteristic.getValue());
        }
    };

    public interface SuccessCallback {
        void onRequestCompleted(@NonNull BluetoothDevice device);
    }

    public interface FailCallback {
        void onRequestFailed(@NonNull BluetoothDevice device, int status);
    }

    /** One queued operation; set its callbacks, then enqueue it. */
    public final class Request {
        private final int mType;
        private final BluetoothGattCharacteristic mCharacteristic;
        private final byte[] mValue;
        private BluetoothDevice mTarget;
        private boolean mAutoConnect;
        private DataReceivedCallback mWith;
        private SuccessCallback mDone;
        private FailCallback mFail;

        private Request(int type, BluetoothGattCharacteristic characteristic, byte[] value) {
            mType = type;
            mCharacteristic = characteristic;
            mValue = value;
        }

        /** For connect: let the platform reconnect by itself whenever the device is in range. */
        public Request useAutoConnect(boolean autoConnect) {
            mAutoConnect = autoConnect;
            return this;
        }

        /** For reads: receives the value read. */
        public Request with(DataReceivedCallback callback) {
            mWith = callback;
            return this;
        }

        public Request done(SuccessCallback callback) {
            mDone = callback;
            return this;
        }

        public Request fail(FailCallback callback) {
            mFail = callback;
            return this;
        }

        public void enqueue() {
            BleManager.this.enqueue(this);
        }
    }

    public final class NotificationCallback {
        private final BluetoothGattCharacteristic mCharacteristic;

        private NotificationCallback(BluetoothGattCharacteristic characteristic) {
            mCharacteristic = characteristic;
        }

        public void with(DataReceivedCallback callback) {
            if (mCharacteristic != null) {
                synchronized (BleManager.this) {
                    mNotificationCallbacks.put(mCharacteristic, callback);
                }
            }
        }
    }

    /** The manager's part of the GATT lifecycle; subclasses find their characteristics and queue requests. */
    protected abstract class BleManagerGattCallback {

        protected abstract boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt);

        protected boolean isOptionalServiceSupported(@NonNull BluetoothGatt gatt) {
            return false;
        }

        protected void initialize() {
        }

        protected void onDeviceReady() {
        }

        protected abstract void onDeviceDisconnected();
    }
}
