package coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CoroutineStarter {
    /**
     * Intercepts the given coroutine and resumes it cancellably with Unit;
     * a failure is passed to the completion and rethrown.
     */
    public static final void startCoroutineCancellable(
            Continuation<? super Unit> coroutine,
            Continuation<?> completion)
    {
        try {
            // Intercepting makes the resume go through the context's dispatcher rather than
            // running inline.
            Continuation intercepted = IntrinsicsKt.intercepted(coroutine);
            // Null is passed for onCancellation.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Creates a coroutine from block with the given receiver and starts it cancellably;
     * a failure is passed to the completion and rethrown.
     */
    public static final <R, T> void startCoroutineCancellableWith(
            Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
            R receiver,
            Continuation<? super T> completion,
            Function1<? super Throwable, Unit> onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }

    }

    /**
     * Same as startCoroutineCancellableWith; bit 4 of mask drops onCancellation.
     */
    public static void startCoroutineCancellableWith$default(Function2 block,
                                                     Object receiver,
                                                     Continuation completion,
                                                     Function1 onCancellation,
                                                     int mask,
                                                     Object ignored)
    {
        // Example: mask 6 has bit 4 set, so null is passed even when onCancellation is given. Mask
        // 0 passes it through.
        startCoroutineCancellableWith(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }


    // Resumes the continuation with the failure, then rethrows it unchecked.
    private static final void resumeWithException(Continuation<?> continuation, Throwable e) {
        try {
            continuation.resumeWith(ResultKt.createFailure(e));
            // The completion sees the failure, and the starter's caller still gets the exception.
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
