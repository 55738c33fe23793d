/*
 * Keeps one count in a static field, shared by all instances and callers.
 */
package com.zaldafen.x_fitness_app.data.cl880.model;

public  class Wear {
    private static int Count;

    /**
     * This instance method writes the static field, so a setCount call on any instance changes
     * what GetCount returns everywhere.
     */
    public   void setCount(int count) {
        Count = count;
    }

    public static int GetCount() {
        return Count;
    }
}
