/*
 * Supplies a double consumer whose accept ignores its value. Its andThen rejects a null argument
 * first, then wraps this instance and the given consumer in a DoubleConsumerLambda0. Because the
 * switch has only a default branch, classId does not change this behaviour.
 */
package j$.util.stream;

import j$.util.function.DoubleConsumer;
import j$.util.function.DoubleConsumerLambda0;

import java.util.Objects;

public final class NodeOfDoubleLambda0 implements DoubleConsumer {
    // Selects which of the merged lambdas this instance stands for.
    public final int classId;

    public final void accept(double d) {
    }

    public final DoubleConsumer andThen(DoubleConsumer doubleConsumer) {
        switch (this.classId) {
            default:
                Objects.requireNonNull(doubleConsumer);
                return new DoubleConsumerLambda0(this, doubleConsumer);
        }
    }

    public NodeOfDoubleLambda0(int i) {
        this.classId = i;
    }
}
