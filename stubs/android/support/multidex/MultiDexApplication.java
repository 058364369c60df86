// Stands in for android.support.multidex.MultiDexApplication (multidex library): on a JVM or a
// modern Android there is nothing to install, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
