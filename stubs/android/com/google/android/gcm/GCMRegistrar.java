// Stand-in for the GCM client library's registrar (the push service cannot be had here): a
// registration hands the app's GCMIntentService a new registration id, as the push service would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra("registration_id", UUID.randomUUID().toString());
        context.startService(intent);
    }
}
