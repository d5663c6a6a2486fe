package com.hp.common.dao;

import com.hp.common.model.BaseVO;

/**
 * Test value object: an employee with a many-to-one to its Dept.
 */
public class Emp extends BaseVO {

    public Long id;
    public String name;
    /**
     * Several Emps may share one Dept instance.
     */
    public Dept dept;

    public Emp() {
    }

    public Emp(String name, Dept dept) {
        this.name = name;
        this.dept = dept;
    }
}
