/*
 * Generic base declaring final resolve overloads over a model list and an index, or over a length.
 */
package com.meta.android.mpg.mix.index;

import java.util.List;

public abstract class Indexer<T> {

    public final int resolve(List<T> models, int index) {
        throw null;
    }

    public final int resolve(int length) {
        throw null;
    }
}
