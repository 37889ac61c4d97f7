/*
 * Empty class with no fields or methods; it carries no data.
 */
package net.belmelor.kfwknight.bean;

public  class ModifyPhoneBean {
}
