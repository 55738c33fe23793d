/*
 * Holds one call event for SpecManager: a number, a name and a command constant.
 */
package com.zaldafen.x_fitness_app.data.cl880.external;

public class PhoneCallSpec {
    public static final int CALL_END = 0;
    public static final int CALL_INCOMING = 1;
    /**
     * PhoneCallReceiver sends nothing when the command is still this value.
     */
    public static final int CALL_UNDEFINED = -1;

    public String number;
    public String name;
    public int command;

    @Override
    public String toString() {
        return "PhoneCallSpec{" +
                "number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", command=" + command +
                '}';
    }
}
