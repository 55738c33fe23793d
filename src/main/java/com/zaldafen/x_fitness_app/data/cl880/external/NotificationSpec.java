package com.zaldafen.x_fitness_app.data.cl880.external;

/** A phone notification to show on the wearable; stamp in ms gives the time shown. */
public class NotificationSpec {

    public String title;
    public String content;
    public NotificationType type;
    public long stamp;
}
