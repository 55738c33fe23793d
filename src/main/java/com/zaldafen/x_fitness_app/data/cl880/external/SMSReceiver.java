/*
 * Turns an incoming SMS broadcast into message notifications for SpecManager, one per sender, with
 * the sender's address as the title and the message text as the content.
 */
package com.zaldafen.x_fitness_app.data.cl880.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // One spec object is reused for every sender. Only its title and content change between
        // calls, so all of them share the type and timestamp set here.
        NotificationSpec spec = new NotificationSpec();
        spec.type = NotificationType.SMS;
        spec.stamp = System.currentTimeMillis();

        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus != null) {
                int len = pdus.length;
                SmsMessage[] messages = new SmsMessage[len];

                // A long message arrives as several PDUs, and the parts are joined by originating
                // address in arrival order. For example, two parts from one sender become one body
                // and one notification.
                Map<String, StringBuilder> sms = new LinkedHashMap<>();
                for (int i = 0; i < len; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    String adr = messages[i].getOriginatingAddress();
                    if (!sms.containsKey(adr)) {
                        sms.put(adr, new StringBuilder());
                    }
                    sms.get(adr).append(messages[i].getMessageBody());
                }

                for (Map.Entry<String, StringBuilder> item : sms.entrySet()) {
                    String adr = item.getKey();
                    // Parts whose sender address is null are collected but never sent.
                    if (adr != null) {
                        spec.title = adr;
                        StringBuilder sb = item.getValue();
                        spec.content = sb.toString();

                        SpecManager.getInstance().onMessageNotification(spec);
                    }
                }
            }

        }
    }
}
