// Stand-in for the platform's attribution API, which registers trigger URIs with the device.
// It records each URI and answers with a completed future: a success, or the failure that a
// test's own call to failNext set.
package attribution;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AttributionManager {
    private static final Map<Context, AttributionManager> MANAGERS = Collections.synchronizedMap(new WeakHashMap<>());
    public final List<Uri> registered = new CopyOnWriteArrayList<>();
    private final Queue<Throwable> failures = new ConcurrentLinkedQueue<>();

    public static AttributionManager get(Context context) {
        return MANAGERS.computeIfAbsent(context.getApplicationContext(), key -> new AttributionManager());
    }

    public void failNext(Throwable failure) {
        failures.add(failure);
    }

    public CompletableFuture<Object> registerTrigger(Uri uri) {
        registered.add(uri);
        Throwable failure = failures.poll();
        return failure == null ? CompletableFuture.completedFuture(null) : CompletableFuture.failedFuture(failure);
    }
}
