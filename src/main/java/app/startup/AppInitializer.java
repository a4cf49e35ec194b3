/*
 * Finds component initializer classes listed in manifest metadata and creates each one once,
 * dependencies first, caching every result by class. getInstance lazily builds a single shared
 * instance with double-checked locking on LOCK. discoverAndInitialize gathers the Initializer
 * classes whose metadata value matches the androidx_startup string and then initializes each of
 * them. doInitialize recurses through dependencies and uses a set of classes in progress to detect
 * cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.r_2;

import tracing.TraceCompat;

import com.lanrevo.android.jobfinder.usa.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    public static final Object LOCK;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile AppInitializer sInstance;
    /**
     * Holds the application context rather than the one passed in, and hands it to every
     * initializer's create.
     */
    public final Context appContext;
    /**
     * Grows across calls. Each discovery run initializes every class gathered so far, and classes
     * already created just return from the cache.
     */
    public final HashSet discoveredClasses;
    public final HashMap initializedComponents;

    static {
        LOCK = new Object();
    }

    public AppInitializer(Context context) {
        appContext = context.getApplicationContext();
        discoveredClasses = new HashSet<>();
        initializedComponents = new HashMap<>();
    }

    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            Object obj = AppInitializer.LOCK;
            synchronized (obj) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Only metadata entries whose value equals the androidx_startup string count, and a listed
     * class that is not an Initializer is ignored. Initialization starts only after all keys are
     * read and shares one in-progress set. A null bundle does nothing, and an unknown class name
     * is wrapped in r_2.
     */
    public final void discoverAndInitialize(Bundle discoveredMetadata) {
        String string = appContext.getString(R.string.androidx_startup);
        if (discoveredMetadata != null) {
            try {
                HashSet hashSet = new HashSet();
                Iterator<String> iterator = discoveredMetadata.keySet().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        for (Class cls : (HashSet<Class>) discoveredClasses) {
                            doInitialize(cls, hashSet);
                        }
                        return;
                    }
                    String next = iterator.next();
                    if (string.equals(discoveredMetadata.getString(next, null))) {
                        Class<Initializer> type = Initializer.class;
                        Class<?> cls2 = Class.forName(next);
                        if (type.isAssignableFrom(cls2)) {
                            discoveredClasses.add(cls2);
                        }
                    }
                }
            } catch (ClassNotFoundException cause) {
                throw new r_2(cause);
            }
        }
    }

    /**
     * hashSet holds the classes whose creation is under way. If A depends on B and B depends on A,
     * both enter the set, B's request for A finds A there, and an IllegalStateException is raised.
     * Because it is raised inside a caller's try, it reaches the top wrapped in r_2.
     */
    public final Object doInitialize(Class cls, HashSet hashSet) {
        HashMap hashMap = initializedComponents;
        boolean m = TraceCompat.isEnabled();
        try {
            if (m) {
                Trace.beginSection(TraceCompat.toSectionName(cls.getSimpleName()));
            }
            if (hashSet.contains(cls)) {
                String str3 = "Cannot initialize " + cls.getName() + ". Cycle detected.";
                throw new IllegalStateException(str3);
            } else if (!hashMap.containsKey(cls)) {
                Object obj = null;
                hashSet.add(cls);
                try {
                    // Needs a no-argument constructor. Any failure here, in dependencies or in
                    // create is wrapped in r_2.
                    Initializer initializer = (Initializer) cls.getDeclaredConstructor(null).newInstance(null);
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class cls2 : (List<Class>)dependencies) {
                            if (!hashMap.containsKey(cls2)) {
                                doInitialize(cls2, hashSet);
                            }
                        }
                    }
                    obj = initializer.create(appContext);
                    // The class leaves the in-progress set only after create returns, and is then
                    // cached so later requests return the same object.
                    hashSet.remove(cls);
                    hashMap.put(cls, obj);
                    return obj;
                } catch (Throwable cause2) {
                    throw new r_2(cause2);
                }
            } else {
                return hashMap.get(cls);
            }
        } finally {
            Trace.endSection();
        }
    }

}
