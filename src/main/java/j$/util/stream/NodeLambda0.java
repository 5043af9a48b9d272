/*
 * Packs several small stream helpers into one class and picks behaviour by classId: int and long
 * reducers (min, max, sum), summary-statistics accumulators and combiners, boxing functions, and
 * an object consumer that does nothing. Callers build an instance with the right id and pass it as
 * whichever functional interface they need. Methods that never read classId, such as the accept
 * and apply overloads, act the same for every id.
 */
package j$.util.stream;

import j$.util.IntSummaryStatistics;
import j$.util.LongSummaryStatistics;
import j$.util.function.BiConsumer;
import j$.util.function.Consumer;
import j$.util.function.IntBinaryOperator;
import j$.util.function.IntFunction;
import j$.util.function.LongBinaryOperator;
import j$.util.function.LongFunction;
import j$.util.function.ObjIntConsumer;
import j$.util.function.ObjLongConsumer;

public final class NodeLambda0 implements IntBinaryOperator, ObjIntConsumer, BiConsumer, IntFunction, LongBinaryOperator, LongFunction, ObjLongConsumer, Consumer {
    // Selects which of the merged lambdas this instance stands for.
    public final int classId;

    public final void accept(Object obj) {
    }

    /**
     * Every id takes the same path, the default composition from BiConsumer.
     */
    public final BiConsumer andThen(BiConsumer biConsumer) {
        switch (this.classId) {
            case 4:
                return BiConsumer.super.andThen(biConsumer);
            default:
                return BiConsumer.super.andThen(biConsumer);
        }
    }

    public NodeLambda0(int i) {
        this.classId = i;
    }

    public final void accept(Object obj, int i) {
        ((IntSummaryStatistics) obj).accept(i);
    }

    public final void accept(Object obj, long j) {
        ((LongSummaryStatistics) obj).accept(j);
    }

    /**
     * With id 4 both arguments must be IntSummaryStatistics and the second is folded into the
     * first; any other id treats them as LongSummaryStatistics, so a mismatched type throws
     * ClassCastException.
     */
    public final void accept(Object obj, Object obj2) {
        switch (this.classId) {
            case 4:
                ((IntSummaryStatistics) obj).combine((IntSummaryStatistics) obj2);
                return;
            default:
                ((LongSummaryStatistics) obj).combine((LongSummaryStatistics) obj2);
                return;
        }
    }

    public final Object apply(int i) {
        return Integer.valueOf(i);
    }

    public final Object apply(long j) {
        return Long.valueOf(j);
    }

    /**
     * Id 1 gives the minimum, 2 the sum (wrapping on overflow), anything else the maximum; for 3
     * and 5 these are 3, 8 and 5.
     */
    public final int applyAsInt(int i, int i2) {
        switch (this.classId) {
            case 1:
                return Math.min(i, i2);
            case 2:
                return i + i2;
            default:
                return Math.max(i, i2);
        }
    }

    /**
     * Id 7 gives the maximum, 9 the sum, and any other id the minimum, so the default here is min,
     * unlike the int variant.
     */
    public final long applyAsLong(long j, long j2) {
        switch (this.classId) {
            case 7:
                return Math.max(j, j2);
            case 9:
                return j + j2;
            default:
                return Math.min(j, j2);
        }
    }
}
