/*
 * Pairs a button label and description with the AppTestHandler for that item, stored and returned
 * as given.
 */
package net.belmelor.kfwknight.bean;

import net.belmelor.kfwknight.ui.apptest.handler.AppTestHandler;

public class AppTestItem {
  private String btnText;
  private String des;
  /**
   * Null until set.
   */
  private AppTestHandler handler;

  public String getBtnText() {
    return btnText;
  }

  public String getDes() {
    return des;
  }

  public AppTestHandler getHandler() {
    return handler;
  }

  public void setBtnText(String btnText) {
    this.btnText = btnText;
  }

  public void setDes(String des) {
    this.des = des;
  }

  public void setHandler(AppTestHandler handler) {
    this.handler = handler;
  }
}
