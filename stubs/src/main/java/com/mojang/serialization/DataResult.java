// Stand-in for DataFixerUpper: a codec's result, either a value or an error message.
package com.mojang.serialization;

import java.util.function.Function;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * Keeps no partial result, which the library's error results can carry.
     */
    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (error != null) {
            throw exceptionSupplier.apply(error);
        }
        return value;
    }
}
