/*
 * Checks the cancellable coroutine start helpers against a dispatcher that runs tasks inline and
 * counts them. Each test records what the completion continuation is resumed with. It then asserts
 * the dispatch count and the value or failure delivered, and, for a refusing dispatcher, that the
 * caller and the completion see the same exception. The last test starts the helper through
 * Kotlin's $default bridge with a job that is already cancelled, comparing a mask that keeps
 * onCancellation with one that drops it.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.RejectedExecutionException;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.Test;

public class CoroutineStarterTest {

    /**
     * Runs each task at once and counts the dispatches. A refusing dispatcher throws instead.
     */
    static class TestDispatcher extends CoroutineDispatcher {
        final boolean refuse;
        /**
         * Counted only after the refusal check, so a refusing dispatcher leaves it at zero.
         */
        int dispatched;

        TestDispatcher(boolean refuse) {
            this.refuse = refuse;
        }

        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            if (refuse) {
                throw new RejectedExecutionException("refused");
            }
            dispatched++;
            // Runs inline, so results are recorded before the start call returns and the tests
            // need no waiting.
            block.run();
        }
    }

    /**
     * Records the results it is resumed with.
     */
    static class Completion implements Continuation<Object> {
        final CoroutineContext context;
        final List<Object> results = new ArrayList<>();

        /**
         * The context given here is what the coroutine sees; a dispatcher passed as the context is
         * itself a context element.
         */
        Completion(CoroutineContext context) {
            this.context = context;
        }

        @Override
        public CoroutineContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            // A success arrives as the plain value and a failure as Result.Failure, which is why
            // results compare to a plain list such as List.of(42).
            results.add(result);
        }

        Throwable failure() {
            // Exactly one resume is required, so a second resume also fails here.
            assertEquals(1, results.size());
            assertTrue(results.get(0) instanceof Result.Failure);
            return ((Result.Failure) results.get(0)).exception;
        }
    }

    /**
     * Never suspends: it ignores the continuation and returns the greeting at once, so the
     * coroutine finishes within one dispatch.
     */
    static final Function2<String, Continuation<? super Object>, Object> GREET = (name, c) -> "hello " + name;

    @Test
    public void cancellableWithRunsThroughDispatcher() {
        TestDispatcher dispatcher = new TestDispatcher(false);
        Completion completion = new Completion(dispatcher);
        CoroutineStarter.startCoroutineCancellableWith(GREET, "Lan", completion, null);
        assertEquals(1, dispatcher.dispatched);
        assertEquals(List.of("hello Lan"), completion.results);
    }

    @Test
    public void cancellableRunsThroughDispatcher() {
        TestDispatcher dispatcher = new TestDispatcher(false);
        Completion completion = new Completion(dispatcher);
        Function1<Continuation<? super Object>, Object> body = c -> 42;
        // Created without interception, so the single dispatch counted comes from
        // startCoroutineCancellable.
        Continuation<Unit> coroutine = IntrinsicsKt.createCoroutineUnintercepted(body, completion);
        CoroutineStarter.startCoroutineCancellable(coroutine, completion);
        assertEquals(1, dispatcher.dispatched);
        assertEquals(List.of(42), completion.results);
    }

    @Test
    public void failedStartReachesCompletionAndCaller() {
        Completion completion = new Completion(new TestDispatcher(true));
        RejectedExecutionException thrown = assertThrows(RejectedExecutionException.class,
                () -> CoroutineStarter.startCoroutineCancellableWith(GREET, "Lan", completion, null));
        // The same exception instance must reach both the completion and the caller.
        assertSame(thrown, completion.failure());

        Completion other = new Completion(new TestDispatcher(true));
        Function1<Continuation<? super Object>, Object> body = c -> 42;
        Continuation<Unit> coroutine = IntrinsicsKt.createCoroutineUnintercepted(body, other);
        thrown = assertThrows(RejectedExecutionException.class,
                () -> CoroutineStarter.startCoroutineCancellable(coroutine, other));
        assertSame(thrown, other.failure());
    }

    @Test
    public void defaultMaskBitFourDropsOnCancellation() {
        // With a cancelled job the coroutine does not run and onCancellation, if kept, is called.
        Job job = JobKt.Job(null);
        // Cancelled before either start, so both coroutines find a cancelled job in their context.
        job.cancel(null);
        List<Throwable> cancelled = new ArrayList<>();
        Function1<Throwable, Unit> onCancellation = e -> {
            cancelled.add(e);
            return Unit.INSTANCE;
        };

        // plus combines the dispatcher and the job into one context.
        Completion kept = new Completion(new TestDispatcher(false).plus(job));
        // Mask 0 keeps every argument passed, so the given onCancellation runs once.
        CoroutineStarter.startCoroutineCancellableWith$default(GREET, "Lan", kept, onCancellation, 0, null);
        assertTrue(kept.failure() instanceof CancellationException);
        assertEquals(1, cancelled.size());

        Completion dropped = new Completion(new TestDispatcher(false).plus(job));
        // Mask 4 makes the bridge use the default for onCancellation, so the count stays at 1. The
        // final null fills the bridge's unused marker argument.
        CoroutineStarter.startCoroutineCancellableWith$default(GREET, "Lan", dropped, onCancellation, 4, null);
        assertTrue(dropped.failure() instanceof CancellationException);
        assertEquals(1, cancelled.size());
    }
}
