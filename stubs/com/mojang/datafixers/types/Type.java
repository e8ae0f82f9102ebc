// Stand-in for DataFixerUpper's com.mojang.datafixers.types.Type: a data-fixer type (unused here).
package com.mojang.datafixers.types;

public interface Type<A> {
}
