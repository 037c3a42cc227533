/*
 * Holds a title and a content list of rows, where each row is a list of key and value Items.
 */
package com.lanbenex.susong.entity;

import java.util.ArrayList;
import java.util.List;

public class Category {
    public String title;
    public ArrayList<List<Item>> content;

    public static class Item {
        public String key;
        public String value;
    }
}
