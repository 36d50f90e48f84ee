package com.elvator.laidianzhushou.utils;

/**
 * EventBus event posted when the user accepts the agreement.
 */
public class UserEvent {
    private String name;
    private String password;

    public UserEvent(String name, String password) {
        // Both values are stored as given, null included.
        this.name = name;
        this.password = password;
    }
}
