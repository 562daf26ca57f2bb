// Stand-in for the crash reporter's start-up class, obfuscated as b.a.a.a.d: it logs the kits it is started with.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

public class d {
    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashReporter", "start " + kit.getClass().getName());
        }
    }
}
