/*
 * Checks that ChartboostDelegateJoin hands every callback declared by ChartboostDelegate to the
 * wrapped responder with the same name, parameter types and arguments. It also checks that the
 * join returns the responder's boolean answers and throws NullPointerException once released.
 */
package com.welletec.android.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.a;

import org.junit.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ChartboostDelegateJoinTest {
    private final List<Method> calls = new ArrayList<>();
    private final List<Object[]> arguments = new ArrayList<>();
    /** The responder answers the should-display questions with true and the should-request ones with false. */
    private final a responder = (a) Proxy.newProxyInstance(a.class.getClassLoader(), new Class<?>[] { a.class },
            (proxy, method, args) -> {
                // Every call is recorded with its arguments, a null argument array being stored as
                // an empty one, so the last entry always matches the latest forwarded call.
                calls.add(method);
                arguments.add(args == null ? new Object[0] : args);
                // Void methods get null. A boolean method whose name contains Display answers
                // true; any other answers false.
                return method.getReturnType() == boolean.class ? method.getName().contains("Display") : null;
            });

    private static Object sample(Class<?> type, String name) {
        // An int parameter gets the length of the callback's name, for example 5 for a five-letter
        // name. Any type not listed here is given a String.
        if (type == int.class) return name.length();
        if (type == CBError.CBImpressionError.class) return CBError.CBImpressionError.NO_AD_FOUND;
        if (type == CBError.CBClickError.class) return CBError.CBClickError.URI_INVALID;
        return "location of " + name;
    }

    @Test
    public void everyCallbackAndItsAnswerPassesBetweenTheSdkAndTheResponder() throws Exception {
        ChartboostDelegateJoin join = ChartboostDelegateJoin.wrap(responder);
        Method[] callbacks = ChartboostDelegate.class.getDeclaredMethods();
        for (Method callback : callbacks) {
            Object[] args = new Object[callback.getParameterCount()];
            for (int i = 0; i < args.length; i++)
                args[i] = sample(callback.getParameterTypes()[i], callback.getName());
            Object answer = callback.invoke(join, args);
            if (callback.getReturnType() == boolean.class)
                assertEquals(callback.getName(), callback.getName().contains("Display"), answer);
            // Only the last recorded call is compared, so a callback that reached the responder
            // more than once would pass here but change the total below.
            Method received = calls.get(calls.size() - 1);
            assertEquals(callback.getName(), received.getName());
            assertArrayEquals(received.getParameterTypes(), callback.getParameterTypes());
            assertArrayEquals(args, arguments.get(arguments.size() - 1));
        }
        assertEquals(29, calls.size());

        join.release();
        // Reflection wraps the NullPointerException thrown inside the released join in an
        // InvocationTargetException.
        InvocationTargetException dropped = assertThrows(InvocationTargetException.class, () -> callbacks[0].invoke(join, new Object[callbacks[0].getParameterCount()]));
        assertEquals(NullPointerException.class, dropped.getCause().getClass());
    }
}
