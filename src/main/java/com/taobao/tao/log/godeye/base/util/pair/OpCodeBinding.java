/*
 * Immutable pair of an op code and a value, built through of, and usable as a map key or set
 * member.
 */
package com.taobao.tao.log.godeye.base.util.pair;

import java.util.Objects;

/**
 * An op code bound to a value; equal when both are equal.
 */
public final class OpCodeBinding<T> {
    private final String opCode;
    private final T value;

    private OpCodeBinding(String opCode, T value) {
        this.opCode = opCode;
        this.value = value;
    }

    public static <T> OpCodeBinding<T> of(String opCode, T value) {
        return new OpCodeBinding<>(opCode, value);
    }

    public String getOpCode() {
        return opCode;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Generics are erased, so bindings with different type arguments compare by their
        // contents; Objects.equals lets either field be null.
        if (!(o instanceof OpCodeBinding)) {
            return false;
        }
        OpCodeBinding<?> other = (OpCodeBinding<?>) o;
        return Objects.equals(opCode, other.opCode) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal bindings share a hash.
        return Objects.hash(opCode, value);
    }
}
