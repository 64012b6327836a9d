/*
 * Models a tree of search filters with two-stage selection, where pending is the live tick and
 * applied is the confirmed one. applyPending copies pending into applied and, for price nodes,
 * copies the edited range into rangeMap, while restoreApplied copies back the other way and
 * discardPending drops pending edits. These methods recurse through children. The query methods on
 * a parent read only applied flags and rangeMap, so an edit counts only after applyPending runs.
 */
package com.rt.market.fresh.search.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.util.EmptyUtils;

public class FilterItem {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PRICE = 1;
    public static final int TYPE_OPTION = 2;
    public static final int TYPE_CATEGORY = 3;
    private String siSeq = "";
    private String cpSeq = "";
    private String name = "";
    private int type = TYPE_NONE;
    private boolean checked = false;
    private boolean applied = false; // 已确认
    private boolean pending = false; // 当前勾选
    private List<FilterItem> children = new ArrayList<>();

    /**
     * rangeMap holds the confirmed min and max written by applyPending, while range holds the pair
     * being edited through setRange; both stay null until first used or after clearRange.
     */
    private Map<String, String> rangeMap = null;
    private Map<String, String> range = null;

    public FilterItem(String name, String cpSeq) {
        setCpSeq(cpSeq);
        setName(name);
    }

    public FilterItem(String name, String cpSeq, int type) {
        setCpSeq(cpSeq);
        setName(name);
        setType(type);
    }

    public String getCpSeq() {
        return cpSeq;
    }

    public String getName() {
        return name;
    }

    /**
     * Null becomes an empty string, so getSelectedCpSeqs and collectSelectedSiSeqs never add a
     * null cpSeq.
     */
    public void setCpSeq(String cpSeq) {
        if (cpSeq == null) {
            cpSeq = "";
        }
        this.cpSeq = cpSeq;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Only negative values fall back to TYPE_NONE; any value above TYPE_CATEGORY is stored
     * unchanged.
     */
    public void setType(int type) {
        if (type < 0) {
            type = TYPE_NONE;
        }
        this.type = type;
    }

    public String getSiSeq() {
        return siSeq;
    }

    public void setSiSeq(String siSeq) {
        this.siSeq = siSeq;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Reads only the confirmed rangeMap. For example, min "10" and max "50" give "10-50", an empty
     * min with max "50" gives "0-50", min and max both "20" give "20", min "100" with no max gives
     * "100以上", and both empty give "".
     */
    public String getRangeText() {
        if (rangeMap != null) {
            String max = rangeMap.get("max");
            String min = rangeMap.get("min");
            boolean maxEmpty = EmptyUtils.isEmpty(max);
            boolean minEmpty = EmptyUtils.isEmpty(min);
            if (!maxEmpty) {
                if (minEmpty) {
                    return "0" + "-" + max;
                }
                return min.equals(max) ? max : min + "-" + max;
            } else if (!minEmpty) {
                return min + "以上";
            }
        }
        return "";
    }

    /**
     * Creates the edit map lazily and stores null bounds as given.
     */
    public void setRange(String min, String max) {
        if (range == null) {
            range = new HashMap<>();
        }
        range.put("min", min);
        range.put("max", max);
    }

    public Map<String, String> getRange() {
        return range;
    }

    /**
     * With rangeMap null, getRangeText returns "", the parent's selection queries skip this price
     * item, and restoreApplied clears any new edit.
     */
    public void clearRange() {
        if (rangeMap != null) {
            rangeMap.clear();
            rangeMap = null;
        }
        if (range != null) {
            range.clear();
            range = null;
        }
    }

    public void setChildren(List<FilterItem> children) {
        this.children = children;
    }

    public void addChild(FilterItem item) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(item);
    }

    public List<FilterItem> getChildren() {
        return this.children;
    }

    // 设置当前是否选中
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return this.pending;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    // 放弃当前勾选
    public void discardPending() {
        this.pending = false;
        if (this.type == TYPE_PRICE && this.range != null) {
            this.range.clear();
        }
        for (FilterItem item : children) {
            item.discardPending();
        }
    }

    // 恢复到上次应用状态
    public void restoreApplied() {
        // If nothing was ever applied, rangeMap is null and the edited range is emptied; otherwise
        // the edited range is reloaded from the applied bounds.
        this.pending = this.applied;
        if (this.type == TYPE_PRICE) {
            if (rangeMap == null) {
                if (this.range != null) {
                    this.range.clear();
                }
            } else {
                setRange(rangeMap.get("min"), rangeMap.get("max"));
            }
        }
        for (FilterItem item : children) {
            item.restoreApplied();
        }
    }

    // 应用当前勾选
    public void applyPending() {
        // A price node always gets a rangeMap here, even with no range, in which case both bounds
        // are stored as null.
        this.applied = this.pending;
        if (this.type == TYPE_PRICE) {
            if (rangeMap == null) {
                rangeMap = new HashMap<>();
            }
            rangeMap.put("min", range == null ? null : range.get("min"));
            rangeMap.put("max", range == null ? null : range.get("max"));
        }
        for (FilterItem item : children) {
            item.applyPending();
        }
    }

    // 重置所有选项
    public void resetSelection() {
        // Leaves both range maps untouched; resetRanges is what clears price bounds.
        this.pending = false;
        this.applied = false;
        this.checked = false;
        for (FilterItem item : children) {
            item.resetSelection();
        }
    }

    // 重置子项：价格项清空范围，其余项重置勾选
    public void resetRanges() {
        // Works on direct children only: price children lose both maps, and every other child is
        // reset recursively.
        for (FilterItem item : children) {
            if (item.type == TYPE_PRICE) {
                item.clearRange();
            } else {
                item.resetSelection();
            }
        }
    }

    /**
     * 获取筛选条件
     */
    public List<FilterItem> getSelectedItems() {
        // Scans two levels. A price child is returned itself when either applied bound is
        // non-empty, a category child contributes its applied grandchildren, and other children
        // are ignored. For example, a price child with max "30" plus a category with two of three
        // grandchildren applied gives three items.
        List<FilterItem> items = new ArrayList<>();
        for (FilterItem item : children) {
            if (item.type == TYPE_PRICE && item.rangeMap != null) {
                String min = item.rangeMap.get("min");
                String max = item.rangeMap.get("max");
                if (!EmptyUtils.isEmpty(min)
                        || !EmptyUtils.isEmpty(max)) {
                    items.add(item);
                }
            } else if (item.type == TYPE_CATEGORY) {
                for (FilterItem subItem : item.children) {
                    if (subItem.applied) {
                        items.add(subItem);
                    }
                }
            }
        }
        return items;
    }

    public boolean hasSelection() {
        // Uses the same rules as getSelectedItems but returns at the first match.
        for (FilterItem item : children) {
            if (item.type == TYPE_PRICE && item.rangeMap != null) {
                String min = item.rangeMap.get("min");
                String max = item.rangeMap.get("max");
                if (!EmptyUtils.isEmpty(min)
                        || !EmptyUtils.isEmpty(max)) {
                    return true;
                }
            } else if (item.type == TYPE_CATEGORY) {
                for (FilterItem subItem : item.children) {
                    if (subItem.applied) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public List<String> getSelectedCpSeqs() {
        // Checks only the applied flag of direct children, not pending ticks.
        List<String> cps = new ArrayList<>();
        for (FilterItem item : children) {
            if (item.applied) {
                cps.add(item.cpSeq);
            }
        }
        return cps;
    }

    public String collectSelectedSiSeqs(List<String> cpSeqs) {
        // Adds cpSeqs to the caller's list and joins the siSeqs with commas. For example, applied
        // children with siSeq "a" and "b" give "a,b", and no applied children give "".
        StringBuilder siBuf = new StringBuilder();
        for (FilterItem item : children) {
            if (item.applied) {
                cpSeqs.add(item.cpSeq);
                if (siBuf.length() == 0) {
                    siBuf.append(item.siSeq);
                } else {
                    siBuf.append(",").append(item.siSeq);
                }
            }
        }
        return siBuf.toString();
    }
}
