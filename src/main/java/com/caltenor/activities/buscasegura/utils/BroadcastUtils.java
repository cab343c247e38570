/*
 * Sends a broadcast whose action is eventName, carrying the given Intent as an extra stored under
 * that same name; receivers read it back with that key.
 */
package com.caltenor.activities.buscasegura.utils;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtils {
    public static void sendBroadcastEventLongData(Context context, String eventName, Intent intent) {
        Intent broadcastIntent = new Intent(eventName);
        broadcastIntent.putExtra(eventName, intent);
        context.sendBroadcast(broadcastIntent);
    }
}
