/*
 * Callback KnightService uses to report a status requested from its notification, passing both the
 * shown and the requested value.
 */
package net.belmelor.kfwknight.services;

public interface StatusListener {
  void onStatusChanged(int oldStatus, int newStatus);
}
