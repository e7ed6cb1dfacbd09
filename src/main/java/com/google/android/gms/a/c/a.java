/*
 * Holds eleven int values and three strings in private fields, and exposes each one through its
 * own getter without computing anything. Besides the getters, the only code is a static
 * initializer that reads ae.aoh.
 */
package com.google.android.gms.a.c;

import com.google.android.gms.cipher.ae;

public final class a
{
    private int aoB;
    private int aoC;
    private int aoD;
    private int aoE;
    private int aoF;
    private int aoG;
    private int aoH;
    private int aoI;
    private String aoJ;
    private int aoK;
    private String aoL;
    private int aoM;
    private int aoN;
    private String aoO;

    static
    {
        // Reads the shared constant from ae; the value is not kept.
        String value = ae.aoh;
    }

    public final int getBackgroundColor()
    {
        return this.aoC;
    }

    public final String getQuery()
    {
        return this.aoO;
    }

    public final int qA()
    {
        return this.aoN;
    }

    /**
     * The q getters follow field order but skip aoC, which getBackgroundColor returns: qp gives
     * aoB, qq gives aoD, qw gives aoJ and qA gives aoN.
     */
    public final int qp()
    {
        return this.aoB;
    }

    public final int qq()
    {
        return this.aoD;
    }

    public final int qr()
    {
        return this.aoE;
    }

    public final int qs()
    {
        return this.aoF;
    }

    public final int qt()
    {
        return this.aoG;
    }

    public final int qu()
    {
        return this.aoH;
    }

    public final int qv()
    {
        return this.aoI;
    }

    public final String qw()
    {
        return this.aoJ;
    }

    public final int qx()
    {
        return this.aoK;
    }

    public final String qy()
    {
        return this.aoL;
    }

    public final int qz()
    {
        return this.aoM;
    }
}
