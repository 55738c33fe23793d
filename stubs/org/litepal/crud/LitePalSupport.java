// Stand-in for LitePal's org.litepal.crud.LitePalSupport (not served): the base class of stored entities.
package org.litepal.crud;

import org.litepal.LitePal;

import java.util.HashSet;
import java.util.Set;

/**
 * save() writes every field; update/updateAll write only the fields that differ from a new
 * instance's values, plus those named in setToDefault, as LitePal does.
 */
public class LitePalSupport {

    /** Row id, set by save() and by queries (LitePal assigns it by reflection). */
    private long baseObjId;

    private final Set<String> fieldsToSetToDefault = new HashSet<>();

    public boolean save() {
        try {
            LitePal.save(this, baseObjId);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int update(long id) {
        return write("id = ?", String.valueOf(id));
    }

    /** conditions: a where clause with ? marks, then its arguments; none updates every row. */
    public int updateAll(String... conditions) {
        return write(conditions);
    }

    /** The named column (field name, any case) is written with its default value by the next update. */
    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName.toLowerCase());
    }

    private int write(String... conditions) {
        int rows = LitePal.update(this, fieldsToSetToDefault, conditions);
        fieldsToSetToDefault.clear();
        return rows;
    }
}
