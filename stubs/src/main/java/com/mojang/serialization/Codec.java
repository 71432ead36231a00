// Stand-in for DataFixerUpper's Codec: decodes a value from data in some DynamicOps format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Codec<A> {
    /** Returns the value and the part of the input left over. */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
}
