package com.hp.common.dao;

import com.hp.common.model.BaseVO;

/**
 * Test value object: a department, the one side of Emp's many-to-one, with a parent Dept. The
 * mappings use field access.
 */
public class Dept extends BaseVO {

    /**
     * Null until the DAO inserts the row, which then sets it.
     */
    public Long id;
    public String label;
    public Dept parent;

    public Dept() {
    }

    public Dept(String label) {
        this.label = label;
    }
}
