package net.belmelor.kfwknight.bean;

/**
 * The plain-user profile of a Profile answer (key "b"); the app reads none of its fields.
 */
public class UserProfile {
}
