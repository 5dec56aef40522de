/*
 * Drives DispatchRunnable directly, without a started core, for jobs that need no running app.
 * Each test builds its own targets and checks the effect right after run(). The bounded dispatcher
 * is tested by sending its dispatches into a queue and running them by hand, so the number of
 * hand-offs can be counted.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import ads.AdEventForwarder;
import channel.MethodChannel;
import coroutines.Dispatcher;
import coroutines.ResumableTask;
import futures.AdjustableLimit;
import futures.LimitIncrease;
import internal.ContinuationTarget;
import scheduling.BoundedDispatcher;

/** Plain jobs: the ad event (15), the limit (18), resuming (19, 20) and the bounded dispatcher's worker. */
public class ConcurrencyJobsTest {
    @Test
    public void adEventGoesToTheChannel() {
        List<Object> calls = new ArrayList<>();
        AdEventForwarder forwarder = new AdEventForwarder(new MethodChannel((method, arguments, result) -> {
            calls.add(method);
            calls.add(arguments);
        }));
        Map<String, Object> event = new HashMap<>();
        event.put("type", "loaded");
        // Case 15 with the forwarder as target hands the map to the channel under "onAdEvent". The
        // asserted list is the method, then the arguments, in the order the lambda records them.
        new DispatchRunnable(15, forwarder, event).run();
        assertEquals(List.of("onAdEvent", event), calls);
    }

    @Test
    public void limitDoublesOnlyFromTheValueItHeld() {
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // The logger is static, so the handler is removed in finally; otherwise it would keep
        // collecting records in later tests.
        AdjustableLimit.logger.addHandler(handler);
        try {
            AdjustableLimit limit = new AdjustableLimit("maxRequests", 100);
            // The increase carries 100 as the value it expects the limit to hold. The limit does
            // hold 100, so it doubles to 200 and one WARNING is logged with the name and the new
            // value as a long.
            new DispatchRunnable(18, null, new LimitIncrease(limit, 100)).run();
            assertEquals(200, limit.value.get());
            assertEquals(Level.WARNING, records.get(0).getLevel());
            assertEquals(List.of("maxRequests", 200L), List.of(records.get(0).getParameters()));
            // The same increase again finds 200 rather than the expected 100, so the value stays
            // and no second record appears.
            new DispatchRunnable(18, null, new LimitIncrease(limit, 100)).run();
            assertEquals(200, limit.value.get());
            assertEquals(1, records.size());
        } finally {
            AdjustableLimit.logger.removeHandler(handler);
        }
    }

    @Test
    public void taskResumesOnceOnTheCallingThread() {
        List<Object> resumed = new ArrayList<>();
        ResumableTask task = new ResumableTask(with -> {
            resumed.add(with);
            resumed.add(Thread.currentThread());
        });
        // Runnable::run executes dispatched work at once on the caller's thread, so resumption can
        // be checked without waiting.
        Dispatcher dispatcher = new Dispatcher(Runnable::run);
        // Case 19 resumes the task with the dispatcher as its value, on the test thread.
        new DispatchRunnable(19, task, dispatcher).run();
        assertEquals(List.of(dispatcher, Thread.currentThread()), resumed);
        // This task was already resumed once, so resuming it again through case 20 throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new DispatchRunnable(20, new ContinuationTarget(), task).run());
        ContinuationTarget target = new ContinuationTarget();
        ResumableTask other = new ResumableTask(resumed::add);
        // A fresh task resumed through case 20 receives the target itself, which lands as the
        // third entry after the two from the first task.
        new DispatchRunnable(20, target, other).run();
        assertSame(target, resumed.get(2));
    }

    @Test
    public void boundedWorkerRunsAllInOrderAndYields() {
        Queue<Runnable> underlying = new ArrayDeque<>();
        // A limit of 1 allows one worker, and every dispatch to the underlying dispatcher only
        // joins the queue.
        BoundedDispatcher bounded = new BoundedDispatcher(new Dispatcher(underlying::add), 1);
        List<Integer> ran = new ArrayList<>();
        List<Throwable> handled = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            int index = i;
            bounded.dispatch(null, () -> {
                ran.add(index);
                if (index == 5) {
                    throw new IllegalStateException("task 5");
                }
            });
        }
        // Forty dispatches give one underlying dispatch: the worker is already scheduled, so the
        // other tasks wait behind it.
        assertEquals(1, underlying.size());
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        // Task 5's exception goes to the thread's uncaught handler. It is captured here, and the
        // previous handler is restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> handled.add(error));
        int dispatches = 0;
        try {
            while (!underlying.isEmpty()) {
                underlying.poll().run();
                dispatches++;
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(previous);
        }
        assertEquals(IntStream.range(0, 40).boxed().collect(Collectors.toList()), ran);
        assertEquals("task 5", handled.get(0).getMessage());
        // Three underlying runs for forty tasks show that the worker posted itself again twice
        // rather than running everything in one turn. Task 5's failure did not stop the tasks
        // after it.
        assertEquals(3, dispatches);
    }
}
