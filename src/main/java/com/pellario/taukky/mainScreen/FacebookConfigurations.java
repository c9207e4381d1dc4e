/*
 * Configures the Simple Facebook library once, when the application starts. onCreate turns on
 * stack-trace logging, builds a configuration from the app id, the namespace, an everyone default
 * audience and a fixed set of five permissions, and then installs it with a static setter.
 */
package com.pellario.taukky.mainScreen;

import android.app.Application;

import com.facebook.SessionDefaultAudience;
import com.sromku.simple.fb.Permissions;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.utils.Logger;

public class FacebookConfigurations extends Application {

    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";  // Replace with your App ID

    private static String NAMESPACE = "taukkyapp";
    @Override
    public void onCreate() {
        // The base Application set-up runs first, before the library is configured.
        super.onCreate();

        // enable logging output when in DEBUG mode
        Logger.DEBUG_WITH_STACKTRACE = true;

        // Set up the configuration for facebook
        Permissions[] permissions = new Permissions[] {
                Permissions.BASIC_INFO,
                Permissions.EMAIL,
                Permissions.FRIENDS_ABOUT_ME,
                Permissions.PUBLISH_ACTION,
                Permissions.PUBLISH_STREAM,

        };

        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(APP_ID)
                .setNamespace(NAMESPACE)
                .setDefaultAudience(SessionDefaultAudience.EVERYONE)
                .setPermissions(permissions)
                .build();

        // set the configuration
        SimpleFacebook.setConfiguration(configuration);
    }
}
