/*
 * Looks up the platform instance, and reads or stores an Android Context on the current platform
 * when it is a ContextPlatform.
 */
package okhttp3.internal.platform;

import android.content.Context;
import android.os.Build;

import platformcontext.ContextPlatform;
import setup.PlatformSetup;

public final class d_2 {
    public static final d_2 a = new d_2();

    private d_2() {
    }

    public final c_2 a() {
        // Setup runs before either lookup. a_2.f.a() is tried first, and b_2.f.a() only when the
        // first returns null.
        PlatformSetup.INSTANCE.prepare();
        c_2 platform = a_2.f.a();

        if (platform == null) {
            platform = b_2.f.a();
        }

        if (platform == null) {
            int version = Build.VERSION.SDK_INT;
            // When both lookups return null, the method throws an exception that includes the
            // device's SDK level instead of returning null.
            throw new IllegalStateException("Expected Android API level 21+ but was " + version);
        } else {
            return platform;
        }
    }

    public final Context b() {
        c_2 platform = c_2.a.e();
        ContextPlatform contextPlatform = null;
        if (platform instanceof ContextPlatform) {
            contextPlatform = (ContextPlatform) platform;
        }
        ContextPlatform contextPlatform1 = contextPlatform;
        // Null when the current platform from c_2.a.e() is not a ContextPlatform.
        Context context = contextPlatform1 != null ? contextPlatform1.getContext() : null;
        return context;
    }

    public final boolean c() {
        return true;
    }

    public final void d(Context context) {
        c_2 platform = c_2.a.e();
        ContextPlatform contextPlatform = null;
        if (platform instanceof ContextPlatform) {
            contextPlatform = (ContextPlatform) platform;
        }
        ContextPlatform contextPlatform1 = contextPlatform;
        // If the current platform is not a ContextPlatform, the context is silently dropped.
        if (contextPlatform1 != null) {
            contextPlatform1.setContext(context);
        }
    }
}
