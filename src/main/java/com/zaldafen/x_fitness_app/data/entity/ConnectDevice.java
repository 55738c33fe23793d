package com.zaldafen.x_fitness_app.data.entity;

import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal entity: the remembered devices of one user (uid) as parallel lists, position i of each
 * list describing the same device. Lists left null are not written by updateAll.
 */
public class ConnectDevice extends LitePalSupport {

    private long uid;

    private List<String> names;

    private List<String> macs;

    private List<Integer> types;

    /**
     * Battery levels in %.
     */
    private List<Integer> mBattery;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<String> getMacs() {
        return macs;
    }

    public void setMacs(List<String> macs) {
        this.macs = macs;
    }

    public List<Integer> getTypes() {
        return types;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    public List<Integer> getBattery() {
        return mBattery;
    }

    public void setBattery(List<Integer> battery) {
        this.mBattery = battery;
    }
}
