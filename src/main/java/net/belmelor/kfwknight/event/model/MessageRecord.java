/*
 * Row of the message_pool table: an auto-incremented id, an integer type compared against the
 * three constants, text content and a status that starts at 1.
 */
package net.belmelor.kfwknight.event.model;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.io.Serializable;

@Table("message_pool")
public class MessageRecord implements Serializable {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id;
    public int type;
    public String content;
    public int status = 1;
}
