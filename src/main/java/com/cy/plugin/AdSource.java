package com.cy.plugin;

public class AdSource {
    public String key;
    public String name;
    public String type;
    public String url;
}
