/*
 * Supplies an int consumer whose accept discards its value. Its andThen fails fast on a null
 * argument, then pairs this instance with the given consumer in an IntConsumerLambda0. The same
 * steps run for every classId.
 */
package j$.util.stream;

import j$.util.function.IntConsumer;
import j$.util.function.IntConsumerLambda0;

import java.util.Objects;

public final class NodeOfIntLambda0 implements IntConsumer {
    // Selects which of the merged lambdas this instance stands for.
    public final int classId;

    public final void accept(int i) {
    }

    public final IntConsumer andThen(IntConsumer intConsumer) {
        switch (this.classId) {
            default:
                Objects.requireNonNull(intConsumer);
                return new IntConsumerLambda0(this, intConsumer);
        }
    }

    public NodeOfIntLambda0(int i) {
        this.classId = i;
    }
}
