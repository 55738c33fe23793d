package com.zaldafen.x_fitness_app.data.entity;

import org.litepal.crud.LitePalSupport;

/**
 * The single settings row: the chosen language and whether the terms were accepted.
 */
public class Protocol extends LitePalSupport {
    private int id;
    /**
     * 0 follows the system, 1 Chinese, 2 English.
     */
    private int language;
    /**
     * 1 once the terms are accepted.
     */
    private int agree;

    public int getId() {
        return id;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }
}
