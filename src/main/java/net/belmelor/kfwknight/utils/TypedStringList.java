/*
 * Pairs a list of strings with an int type tag; both can be changed through setters, and the list
 * is stored and returned by reference, not copied.
 */
package net.belmelor.kfwknight.utils;

import java.util.List;

/**
 * 一个包含类型信息的字符串列表类
 */
public class TypedStringList {
    private List<String> items;
    private int type;
    
    public TypedStringList(List<String> items, int type) {
        this.items = items;
        this.type = type;
    }
    
    public List<String> getItems() {
        return items;
    }
    
    public void setItems(List<String> items) {
        this.items = items;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public int getType() {
        return type;
    }
}
