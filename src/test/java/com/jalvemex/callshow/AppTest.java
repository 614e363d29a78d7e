/*
 * Before each test the Backend is started and reset, and app statics are returned to their
 * defaults by reflection, so no state leaks from one test into the next. Subclasses drive the main
 * looper through waitFor and idleFor and check exits through expectExit, which swaps in a
 * temporary SecurityManager.
 */
package com.jalvemex.callshow;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.jalvemex.callshow.backend.Backend;
import com.jalvemex.callshow.ui.modules.base.UIPublisher;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the Robolectric tests: starts and resets the backend stand-in and the app's statics
 * that outlive a test; helpers to wait for xUtils callbacks and to catch System.exit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Classes whose static fields outlive a test: each non-final one goes back to its default. */
    private static final String[] STATIC_HOLDERS = {"utils.PublicStaticData", "ar.Utils", "db.UserInfoDao", "db.CardDao",
            "db.SmsStatDao", "db.MMSStatDao", "db.MMSDao", "db.StrangerContactDao", "db.InterceptionRecord",
            "ui.modules.base.listener.OnClickFastListener", "ui.modules.base.BaseActivity", "ui.modules.base.BasicActivity",
            "ui.modules.main.NewMainActivity", "ui.modules.personal.ModifyCardActivity"};
    /** Defaults other than 0 / false / "" (String) / null. */
    private static final Map<String, Object> DEFAULTS = Map.of("PublicStaticData.codeType", "-1",
            "PublicStaticData.isAddColumn", true);

    /**
     * Subclasses add accounts to it and read its accounts and recorded calls.
     */
    protected Backend backend;

    @Before
    public void setUpAppTest() throws Exception {
        backend = Backend.start();
        backend.reset();
        for (String name : STATIC_HOLDERS) {
            // Object.class admits every field type, so all non-final statics of these classes are
            // reset; a class name that does not resolve is skipped.
            resetStatics(name, Object.class);
        }
        // Only fields typed as Dialog are reset here, so SystemUtils' other statics keep their
        // values.
        resetStatics("utils.SystemUtils", Dialog.class); // the progress dialog of an earlier test
        // Emptied too, because the UIPublisher instance survives from test to test.
        UIPublisher.getInstance().list.clear();
    }

    /**
     * Each static, non-final field whose type fits only gets its DEFAULTS entry, keyed like
     * "PublicStaticData.codeType", or else false, 0, 0L, "" or null by type.
     */
    private static void resetStatics(String name, Class<?> only) throws Exception {
        Class<?> c;
        try {
            c = Class.forName("com.jalvemex.callshow." + name);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && only.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                Class<?> t = f.getType();
                Object zero = t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0)
                        : t == long.class ? Long.valueOf(0) : t == String.class ? "" : null;
                f.set(null, DEFAULTS.getOrDefault(c.getSimpleName() + "." + f.getName(), zero));
            }
        }
    }

    /** Runs the main looper and lets worker threads run until cond holds; fails after 20 s. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The looper runs before cond is checked, so callbacks posted by workers are seen, and
            // a condition met on the final pass still succeeds.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 20 s");
            }
            try {
                // The short sleep gives background threads time to progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Advances the main looper's clock (postDelayed, countdowns, animations). */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs r and asserts it tried System.exit, which is stopped so the test JVM lives on. */
    @SuppressWarnings("removal")
    protected static void expectExit(Runnable r) {
        // An array, so the anonymous SecurityManager can set the flag from inside checkExit.
        boolean[] exited = {false};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both permission checks allow everything, so this manager restricts nothing but exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                // Throwing cancels the exit; the exception travels back out through r.
                throw new SecurityException("System.exit(" + status + ") stopped by the test");
            }
        });
        try {
            r.run();
        } catch (RuntimeException | Error e) {
            // Exceptions are swallowed only after an exit was attempted; any other failure is
            // rethrown.
            if (!exited[0]) {
                throw e;
            }
        } finally {
            // Restored in finally, so later tests run under the previous manager even when r
            // fails.
            System.setSecurityManager(old);
        }
        assertTrue("System.exit was not called", exited[0]);
    }
}
