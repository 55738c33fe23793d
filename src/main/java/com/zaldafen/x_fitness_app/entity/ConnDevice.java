package com.zaldafen.x_fitness_app.entity;

/** A remembered device with its live connection state and battery level (%). */
public class ConnDevice {

    private final String name;
    private final String mac;
    /** 1 rope, 2 heart rate belt or wearable, 6 cycling sensor. */
    private final int type;
    private int battery;
    private boolean conn;

    public ConnDevice(String name, String mac, int type, int battery) {
        this.name = name;
        this.mac = mac;
        this.type = type;
        this.battery = battery;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getType() {
        return type;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isConn() {
        return conn;
    }

    public void setConn(boolean conn) {
        this.conn = conn;
    }
}
