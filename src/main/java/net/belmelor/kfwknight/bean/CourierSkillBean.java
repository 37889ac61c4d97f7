/*
 * Read-only holder of one skill title. Nothing in it sets the field.
 */
package net.belmelor.kfwknight.bean;

/**
 * A skill shown on a courier's home page.
 */
public class CourierSkillBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
