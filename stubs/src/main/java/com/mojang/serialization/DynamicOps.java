// Stand-in for DataFixerUpper: the data format a codec writes to and reads from.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
