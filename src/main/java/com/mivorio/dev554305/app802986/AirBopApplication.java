package com.mivorio.dev554305.app802986;

import android.app.Application;

/**
 * The application base of the app; MivorioApplication adds its start-up.
 */
public class AirBopApplication extends Application {
}
