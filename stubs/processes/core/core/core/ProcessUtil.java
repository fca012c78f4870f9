/*
 * Stand-in for the process helper the app was built with: hands on to the served
 * android-processes library.
 */
package processes.core.core.core;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

public class ProcessUtil {

    public static List<AndroidAppProcess> getRunningAppProcesses() {
        return AndroidProcesses.getRunningAppProcesses();
    }
}
