/*
 * Contract for an object that exposes a DataBase through db().
 */
package com.zalsara.lbase.orm.application;

import com.zalsara.lbase.orm.db.DataBase;

public interface LApplication {

    DataBase db();

}
