/*
 * A single SQLiteOpenHelper for the chat database file, with two tables of identical shape.
 * getInstance creates it lazily, once, and ContactDao reaches the tables through it.
 */
package net.belmelor.kfwknight.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.belmelor.kfwknight.global.KfwApplication;

/**
 * SQLite helper of the chat database (contacts and robots); close() releases it, and the next
 * getInstance() opens it again.
 */
public class MessageStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "kfw_chat.db";
    /**
     * Version 1. SQLiteOpenHelper runs onCreate only when the file is new, and raising this number
     * sends existing files to onUpgrade instead.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Package-private so ContactDao can name the tables without repeating the strings.
     */
    static final String TABLE_CONTACTS = "contacts";
    static final String TABLE_ROBOTS = "robots";
    private static MessageStore instance;

    private MessageStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This no-argument form takes its context from KfwApplication.
     */
    public static MessageStore getInstance() {
        return getInstance(KfwApplication.getContext());
    }

    /**
     * synchronized so two threads cannot each create a helper. The application context is
     * preferred so the singleton does not hold an Activity.
     */
    public static synchronized MessageStore getInstance(Context context) {
        if (instance == null) {
            // The context passed is used only on the first call. Later calls ignore it until close
            // clears the instance.
            instance = new MessageStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is PRIMARY KEY, which is what lets ContactDao's replace overwrite rows by
        // username.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ROBOTS + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        super.close();
        synchronized (MessageStore.class) {
            instance = null;
        }
    }
}
