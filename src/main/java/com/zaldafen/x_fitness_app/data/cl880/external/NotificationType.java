package com.zaldafen.x_fitness_app.data.cl880.external;

/** Kinds of forwarded notification; key is the type byte sent with command 0x07. */
public enum NotificationType {
    MISSEDCALL(1, "Missed call"),
    SMS(2, "SMS");

    public final int key;
    public final String title;

    NotificationType(int key, String title) {
        this.key = key;
        this.title = title;
    }
}
