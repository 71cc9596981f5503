/*
 * Exposes a single int per list item; implementations choose the values.
 */
package com.meta.android.mpg.mix.model;

/**
 * 列表条目的类型（BaseMultiItemQuickAdapter 按它选择布局）
 */
public interface Sortable {

    int getSortOrder();
}
