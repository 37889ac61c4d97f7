/*
 * List of adverts with public fields; each Advert has an id, three picture strings, a description
 * and a URL.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class AdvertBean {
  public List<Advert> data;

  public class Advert {
    public int aid;
    public String pic1;
    public String pic2;
    public String pic3;
    public String desc;
    public String url;
  }
}
