// Stand-in for the game's native engine: receives doCallback of PlatformUtils' WebRequest and
// DownloaderRequest and prints the result fields that the engine would read (see Engine).
package engine;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

public class ShadowAsyncRequest {
    static void report(Object request) throws IllegalAccessException {
        List<Object> fields = new ArrayList<>();
        for (Field field : request.getClass().getDeclaredFields()) {
            if (field.isSynthetic()) continue;
            field.setAccessible(true);
            Object value = field.get(request);
            if (value instanceof byte[]) value = new String((byte[]) value, StandardCharsets.UTF_8);
            fields.add(field.getName() + "=" + value);
        }
        Engine.received(request.getClass().getSimpleName(), "doCallback", fields.toArray());
    }

    @Implements(className = "com.quaratra.griffin.PlatformUtils$WebRequest")
    public static class ShadowWebRequest {
        @RealObject private Object request;

        @Implementation
        protected void doCallback() throws IllegalAccessException {
            report(request);
        }
    }

    @Implements(className = "com.quaratra.griffin.PlatformUtils$DownloaderRequest")
    public static class ShadowDownloaderRequest {
        @RealObject private Object request;

        @Implementation
        protected void doCallback() throws IllegalAccessException {
            report(request);
        }
    }
}
