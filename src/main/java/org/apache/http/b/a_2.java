/*
 * Combines the release-trigger, client-connection and inet-connection interfaces into one
 * deprecated type without adding members.
 */
package org.apache.http.b;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpInetConnection;
import org.apache.http.conn.ConnectionReleaseTrigger;

@Deprecated
public abstract interface a_2 extends ConnectionReleaseTrigger, HttpClientConnection, HttpInetConnection {}
