/*
 * Receives an upload outcome; url holds the uploaded file's address when success is true.
 */
package net.belmelor.kfwknight.utils.upload;

public interface UploadCallback {
    void onResult(boolean success, String url);
}
