/*
 * Turns phone-call broadcasts into call events and missed-call messages for SpecManager. onReceive
 * records the dialed number for outgoing calls. For broadcasts that carry an incoming number, it
 * passes the current call state to onCallStateChanged, which compares that state with the one seen
 * last. The saved number and the last state live in static fields, so every receiver instance
 * reads and updates the same values.
 */
package com.zaldafen.x_fitness_app.data.cl880.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Static, because the system makes a new receiver for every broadcast and the state must
     * outlive it.
     */
    private static String mSavedNumber;
    private static int mLastState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            mSavedNumber = bundle.getString(Intent.EXTRA_PHONE_NUMBER);

        } else if (intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
            String phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            onCallStateChanged(telephony.getCallState(), phoneNumber);
        }

    }


    public void onCallStateChanged(int state, String number) {

        int command = PhoneCallSpec.CALL_UNDEFINED;

        // Repeated broadcasts for an unchanged state are dropped, so each transition is reported
        // once.
        if (mLastState == state) {
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                mSavedNumber = number;
                command = PhoneCallSpec.CALL_INCOMING;
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:

                // After a ringing call is answered, the number saved at RINGING is kept, and no
                // command is sent for OFFHOOK.
                if (mLastState != TelephonyManager.CALL_STATE_RINGING) {
                    mSavedNumber = number;

                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                // RINGING going straight to IDLE means the call was never answered. RINGING then
                // IDLE sends a missed-call message plus CALL_END, while RINGING, OFFHOOK, IDLE
                // sends only CALL_END.
                if (mLastState == TelephonyManager.CALL_STATE_RINGING) {
                    //发送未接电话
                    NotificationSpec notificationSpec = new NotificationSpec();
                    notificationSpec.content = mSavedNumber;
                    notificationSpec.type = NotificationType.MISSEDCALL;
                    notificationSpec.title = NotificationType.MISSEDCALL.title;
                    notificationSpec.stamp = System.currentTimeMillis();
                    SpecManager.getInstance().onMessageNotification(notificationSpec);
                }
                command = PhoneCallSpec.CALL_END;
                break;
        }

        if (command != PhoneCallSpec.CALL_UNDEFINED) {

            PhoneCallSpec callSpec = new PhoneCallSpec();
            callSpec.number = mSavedNumber;
            callSpec.command = command;
            SpecManager.getInstance().onCallNotification(callSpec);
        }

        // Stored last so the switch above still sees the previous state; it is not reached when
        // the state is unchanged.
        mLastState = state;

    }


}
