package com.zaldafen.x_fitness_app.adapter.callback;

/**
 * One sport mode tile: its drawable and its name, both resource ids.
 */
public class ModeItemEntity {
    private int img;
    private int modeName;

    public ModeItemEntity(int img, int modeName) {
        this.img = img;
        this.modeName = modeName;
    }

    public int getImg() {
        return img;
    }

    public int getModeName() {
        return modeName;
    }
}
