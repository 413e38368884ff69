/*
 * Robolectric runner that prepares each sandbox before handing over to the default test setup. It
 * turns on content-provider installation through reflection, then nulls static singleton fields
 * inside the sandbox's class loader, so that the app start for the next test builds them again.
 */
package com.custom;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Starts the app as Android does: the manifest's content providers (WorkManager's initialiser)
 * before MyApp.onCreate. The startup and WorkManager singletons are cleared first, since a sandbox
 * outlives its test.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The environment is typed only as Object here, so the setter is looked up by its name and
        // boolean parameter.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // The classes must come from the sandbox's loader. The same names loaded by the test's own
        // loader are different classes with separate statics.
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        clear(loader, "androidx.startup.AppInitializer", "sInstance");
        clear(loader, "androidx.work.impl.WorkManagerImpl", "sDefaultInstance");
        clear(loader, "androidx.work.impl.WorkManagerImpl", "sDelegatedInstance");
        // The clearing comes first, so the app start inside the default setup finds the singletons
        // empty.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    private static void clear(ClassLoader loader, String className, String fieldName) throws Exception {
        // Initialising the class runs its static initialisers before the field is set to null, so
        // they cannot overwrite the cleared value. The field is static, hence the null target
        // object.
        Field field = Class.forName(className, true, loader).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
