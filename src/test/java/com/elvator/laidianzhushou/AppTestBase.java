package com.elvator.laidianzhushou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvator.laidianzhushou.dialog.ServiceAgreementDialog;
import com.elvator.laidianzhushou.service.EndCallReceiver;
import com.elvator.laidianzhushou.utils.GreenDaoContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives each test a new Application but keeps the app's statics: point them back at
 * this test's application before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetAppStatics() throws Exception {
        // A new GreenDaoContext for this test's application; the old one still belongs to the
        // previous test's.
        setStatic(GreenDaoContext.class, "greenDaoContext", new GreenDaoContext());
        // Cleared so a dialog kept from an earlier test is not reused.
        setStatic(ServiceAgreementDialog.class, "dialog", null);
        // The call receiver's clock and last call state go back to zero, so one test's call cannot
        // hold back or shape the next.
        setStatic(EndCallReceiver.class, "time", 0L);
        setStatic(EndCallReceiver.class, "lastCallState", 0);
    }

    /** Opens the screen that {@code from} started last, which must be a {@code type}. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Null when nothing was started, and the next line then throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        // Runs what setup posted to the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, by exact name.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
