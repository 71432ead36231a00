// Stand-in for DataFixerUpper's DynamicOps: marks a data format (e.g. NBT) a Codec can decode from.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
