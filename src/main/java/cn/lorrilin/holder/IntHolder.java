/*
 * Wraps a mutable int so that code can pass it around and change the one value.
 */
package cn.lorrilin.holder;

public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
