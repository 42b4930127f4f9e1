package com.garvotor.epassbase.bean;

/**
 * An encrypted request or answer body: {"data":"<encrypted JSON>"}.
 */
public class EncrypteData {
    /**
     * data is the JSON key in both directions. Keep the name.
     */
    public String data;

    public EncrypteData(String data) {
        this.data = data;
    }
}
