/*
 * Data access over MessageStore's two tables, contacts and robots, which share one shape and are
 * keyed by username. Reads turn every row into a User or RobotUser in a map keyed by username.
 * Writes use replace, so a row with an existing username overwrites the old one instead of
 * failing. List saves wipe the table and write the new rows in one transaction, so a failure part
 * way leaves the old rows in place.
 */
package net.belmelor.kfwknight.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.belmelor.kfwknight.huanxin.domain.RobotUser;
import net.belmelor.kfwknight.huanxin.domain.User;

/**
 * Reads and writes chat contacts and robots in the chat database, keyed by username.
 */
public class ContactDao {
    /**
     * The process-wide MessageStore, fetched once here. Every DAO shares its database connection.
     */
    private final MessageStore store;

    public ContactDao(Context context) {
        store = MessageStore.getInstance(context);
    }

    public Map<String, User> getContactList() {
        Map<String, User> users = new HashMap<>();
        // try-with-resources closes the cursor even if reading a row throws. Columns are requested
        // as username, nick, avatar, so indexes 0 to 2 below match that order.
        try (Cursor cursor = store.getReadableDatabase().query(MessageStore.TABLE_CONTACTS,
                new String[]{"username", "nick", "avatar"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                User user = new User(cursor.getString(0));
                user.setNick(cursor.getString(1));
                user.setAvatar(cursor.getString(2));
                // username is the table's primary key, so no two rows share a key and put never
                // overwrites an entry here.
                users.put(user.getUsername(), user);
            }
        }
        return users;
    }

    public Map<String, RobotUser> getRobotList() {
        Map<String, RobotUser> robots = new HashMap<>();
        // Same walk as getContactList, over the robots table.
        try (Cursor cursor = store.getReadableDatabase().query(MessageStore.TABLE_ROBOTS,
                new String[]{"username", "nick", "avatar"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // RobotUser is created empty and filled through its setters.
                RobotUser robot = new RobotUser();
                robot.setUsername(cursor.getString(0));
                robot.setNick(cursor.getString(1));
                robot.setAvatar(cursor.getString(2));
                robots.put(robot.getUsername(), robot);
            }
        }
        return robots;
    }

    public void saveContact(User user) {
        // replace inserts the row, or removes a stored row with the same username and inserts this
        // one, so nick and avatar are updated in one call.
        store.getWritableDatabase().replace(MessageStore.TABLE_CONTACTS, null,
                row(user.getUsername(), user.getNick(), user.getAvatar()));
    }

    /** Replaces the stored contacts with the given list. */
    public void saveContactList(List<User> users) {
        SQLiteDatabase db = store.getWritableDatabase();
        // The delete and the inserts run in one transaction. If any step throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back, keeping
        // the previous contacts.
        db.beginTransaction();
        try {
            // Clears the whole table first, so an empty list leaves it empty.
            db.delete(MessageStore.TABLE_CONTACTS, null, null);
            for (User user : users) {
                // Using replace means a username repeated in the list keeps its last entry instead
                // of aborting the save.
                db.replace(MessageStore.TABLE_CONTACTS, null, row(user.getUsername(), user.getNick(), user.getAvatar()));
            }
            db.setTransactionSuccessful();
        } finally {
            // Sits in finally so the transaction always ends. It commits only if it was marked
            // successful.
            db.endTransaction();
        }
    }

    /** Replaces the stored robots with the given list. */
    public void saveRobotList(List<RobotUser> robots) {
        SQLiteDatabase db = store.getWritableDatabase();
        // Same wipe-and-write transaction as saveContactList, on the robots table.
        db.beginTransaction();
        try {
            db.delete(MessageStore.TABLE_ROBOTS, null, null);
            for (RobotUser robot : robots) {
                db.replace(MessageStore.TABLE_ROBOTS, null, row(robot.getUsername(), robot.getNick(), robot.getAvatar()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds the column map both tables use. Its keys must match the column names created in
     * MessageStore.onCreate.
     */
    private static ContentValues row(String username, String nick, String avatar) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("nick", nick);
        values.put("avatar", avatar);
        return values;
    }
}
