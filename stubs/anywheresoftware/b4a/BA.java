// Stand-in for the app runtime's BA, which hosts this library in an app; written from
// MediaBrowser's calls alone. raiseEvent calls the target's public method "_" + event.
package anywheresoftware.b4a;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Locale;

public class BA {
    public static final Locale cul = Locale.US;
    public final Context context;
    private final Object target;

    public BA(Context context, Object target) {
        this.context = context;
        this.target = target;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals("_" + event)) {
                try {
                    return m.invoke(target, params);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    public @interface Version { float value(); }
    public @interface ShortName { String value(); }
    public @interface Author { String value(); }
    public @interface ActivityObject {}
}
