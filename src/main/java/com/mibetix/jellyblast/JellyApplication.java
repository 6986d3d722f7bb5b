/*
 * Declares an Application subclass that adds nothing to Application's own behaviour.
 */
package com.mibetix.jellyblast;

import android.app.Application;

public class JellyApplication extends Application {
}
