/*
 * Holds a birthday, an int gender code, a keyword set and a testing flag in public final fields.
 * The constructor assigns each one once, and the getters return them as stored, with gk returning
 * the gender code.
 */
package com.google.android.gms.a.b;

import java.util.Date;
import java.util.Set;

public class a_2
{
    public final Date d;
    public final int aoy;
    public final Set f;
    public final boolean g;

    // The last argument is accepted but not stored.
    public a_2(Date birthday, int gender, Set keywords, boolean testing, int unused)
    {
        this.d = birthday;
        this.aoy = gender;
        this.f = keywords;
        this.g = testing;
    }

    public Date getBirthday()
    {
        return this.d;
    }

    public Set getKeywords()
    {
        return this.f;
    }

    public int gk()
    {
        return this.aoy;
    }

    public boolean isTesting()
    {
        return this.g;
    }
}
