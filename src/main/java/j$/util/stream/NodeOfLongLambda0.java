/*
 * Supplies a long consumer whose accept discards its value. Its andThen fails fast on a null
 * argument, then pairs this instance with the given consumer in a LongConsumerLambda0. The same
 * steps run for every classId.
 */
package j$.util.stream;

import j$.util.function.LongConsumer;
import j$.util.function.LongConsumerLambda0;

import java.util.Objects;

public final class NodeOfLongLambda0 implements LongConsumer {
    // Selects which of the merged lambdas this instance stands for.
    public final int classId;

    public final void accept(long j) {
    }

    public final LongConsumer andThen(LongConsumer longConsumer) {
        switch (this.classId) {
            default:
                Objects.requireNonNull(longConsumer);
                return new LongConsumerLambda0(this, longConsumer);
        }
    }

    public NodeOfLongLambda0(int i) {
        this.classId = i;
    }
}
