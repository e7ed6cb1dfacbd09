package org.apache.http.b;

import android.support.v4.a.x;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpInetConnection;

/**
 * Declares no members; implementers must satisfy all three parent interfaces together.
 */
@Deprecated
public abstract interface a_2 extends x, HttpClientConnection, HttpInetConnection {}
