/*
 * Orders AdUrlBean items by descending status; compare casts both arguments to AdUrlBean, so any
 * other type throws ClassCastException.
 */
package com.dorterel.xianqianbao.helper;

import com.dorterel.xianqianbao.models.bean.AdUrlBean;

import java.util.Comparator;

/**
 * 按照adUrl的status进行排序
 */
public class AdUrlStatusComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByStatus((AdUrlBean) lhs, (AdUrlBean) rhs);
    }

    public int compareByStatus(AdUrlBean lhs, AdUrlBean rhs) {
        // Higher status sorts first; for example, statuses 3 and 1 give -1, putting 3 ahead.
        if (lhs.status > rhs.status)
            return -1;
        if (lhs.status == rhs.status)
            return 0;
        else
            return 1;
    }
}
