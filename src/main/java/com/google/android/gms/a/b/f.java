/*
 * Callback interface with one method that takes an int and four that take no arguments.
 */
package com.google.android.gms.a.b;

public abstract interface f
{
    public abstract void dS(int value);

    public abstract void ql();

    public abstract void qm();

    public abstract void qn();

    public abstract void qo();
}
