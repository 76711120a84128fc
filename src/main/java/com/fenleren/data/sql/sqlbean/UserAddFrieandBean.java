/*
 * Holds only a nullable Long id, set through the constructor or setId and returned unchanged.
 */
package com.fenleren.data.sql.sqlbean;

public class UserAddFrieandBean {

    private Long id;

    public UserAddFrieandBean(Long id) {
        this.id = id;
    }

    public UserAddFrieandBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
