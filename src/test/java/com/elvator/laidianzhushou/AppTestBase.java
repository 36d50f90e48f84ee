package com.elvator.laidianzhushou;

import com.elvator.laidianzhushou.dialog.ServiceAgreementDialog;
import com.elvator.laidianzhushou.service.EndCallReceiver;
import com.elvator.laidianzhushou.utils.GreenDaoContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps the app's statics: point them back at
 * this test's application before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetAppStatics() throws Exception {
        setStatic(GreenDaoContext.class, "greenDaoContext", new GreenDaoContext());
        setStatic(ServiceAgreementDialog.class, "dialog", null);
        setStatic(EndCallReceiver.class, "time", 0L);
        setStatic(EndCallReceiver.class, "lastCallState", 0);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
