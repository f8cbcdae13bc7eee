/*
 * Static fields holding an application Context and Application, null until assigned.
 */
package app.tinker.manager;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {

    public static Context context = null;
    public static Application application = null;

}
