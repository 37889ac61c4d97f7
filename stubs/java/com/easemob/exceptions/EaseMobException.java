// Stand-in for the Easemob chat SDK 2.x (com.easemob.exceptions.EaseMobException): thrown for a
// missing message attribute or an unknown group.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
