// Stand-in for the game's native side of BaseAdModule.c (Unity's C# scripts over JNI), as a
// Robolectric shadow: records each response code with its arguments in order, and returns what a
// caller set for a code.
package com.unity3d.player;

import com.welletec.android.modules.BaseAdModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(BaseAdModule.class)
public class ShadowBaseAdModule {
    public static class Response {
        public final int code;
        public final Object[] arguments;

        Response(int code, Object[] arguments) {
            this.code = code;
            this.arguments = arguments;
        }
    }

    public static final List<Response> responses = new ArrayList<>();
    private static final Map<Integer, Object[]> answers = new HashMap<>();

    /**
     * Sets what c returns for the code from now on.
     */
    public static void answer(int code, Object... values) {
        answers.put(code, values);
    }

    @Implementation
    protected Object[] c(int request, Object[] arguments) {
        responses.add(new Response(request, arguments));
        return answers.get(request);
    }

    /**
     * Forgets the responses and answers. Robolectric does not reset a shadow registered in
     * robolectric.properties, so each test class that reads them calls this where its tests start.
     */
    public static void reset() {
        responses.clear();
        answers.clear();
    }
}
