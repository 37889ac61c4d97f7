/*
 * A plain pair of key strings, one for each side of the mapping.
 */
package com.zalsara.lbase.orm.db.model;

/**
 * One row of a mapping between two entity tables: the key on each side.
 */
public class Relation {
    public String key1;
    public String key2;
}
