// Stand-in for DataFixerUpper: Codec, coding a value to and from a tag's plain Java value.
package com.mojang.serialization;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<T> {
    Codec<Double> DOUBLE = of(v -> v, o -> o instanceof Number n ? Optional.of(n.doubleValue()) : Optional.empty());

    /**
     * Works on plain Java objects and Optional, not on DynamicOps and DataResult as in
     * DataFixerUpper.
     */
    Object encode(T value);

    Optional<T> decode(Object encoded);

    default <U> Codec<U> xmap(Function<? super T, ? extends U> to, Function<? super U, ? extends T> from) {
        Objects.requireNonNull(to);
        Objects.requireNonNull(from);
        return of(u -> encode(from.apply(u)), o -> decode(o).map(to));
    }

    static <T> Codec<T> of(Function<T, Object> enc, Function<Object, Optional<T>> dec) {
        Objects.requireNonNull(enc);
        Objects.requireNonNull(dec);
        return new Codec<T>() {
            @Override public Object encode(T value) { return enc.apply(value); }
            @Override public Optional<T> decode(Object encoded) {
                return encoded == null ? Optional.empty() : dec.apply(encoded);
            }
        };
    }
}
