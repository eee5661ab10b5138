/*
 * Replaces a hidden platform static with one that always answers false, so under Robolectric every
 * started intent counts as an ordinary activity launch. It holds no state and is bound by class
 * name, since the class is not part of the public SDK.
 */
package com.midetia.manual;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets ActivityGroup's LocalActivityManager start child activities under Robolectric on SDK 35:
 * without it, ActivityThread asks a package manager that Robolectric does not provide whether the
 * intent is an SDK-sandbox one, and startActivity fails. Named in robolectric.properties:
 *   sdk=35
 *   shadows=com.midetia.manual.ShadowSdkSandboxActivityAuthority
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
