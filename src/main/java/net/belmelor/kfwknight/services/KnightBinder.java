/*
 * Binder handed to clients of KnightService. It exposes the service's status-listener registration
 * and the setters for the status and income shown in the notification.
 */
package net.belmelor.kfwknight.services;

import android.os.Binder;

public class KnightBinder extends Binder {
  private KnightService service;

  /**
   * Package-private, so only code in this package, such as KnightService.onBind, can create it.
   */
  KnightBinder(KnightService service) {
    this.service = service;
  }

  public void addStatusListener(StatusListener listener) {
    service.addStatusListener(listener);
  }

  public void removeStatusListener(StatusListener listener) {
    service.removeStatusListener(listener);
  }

  /**
   * Sets the status and then reposts the notification, because setCourierStatus only edits the
   * views.
   */
  public void updateCourierStatus(int status) {
    service.setCourierStatus(status);
    service.updateNotification();
  }

  public void updateTodayIncome(float income) {
    service.setTodayIncome(income);
  }

  public void setLocationReporting(boolean running) {
  }
}
