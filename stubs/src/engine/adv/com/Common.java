// Stand-in for the cyvatro SDK maker's engine.adv.com.Common: startJobs does nothing visible.
package engine.adv.com;

import android.content.Context;

public class Common {
    public static void startJobs(Context context) {
    }
}
