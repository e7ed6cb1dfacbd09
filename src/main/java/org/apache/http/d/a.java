/*
 * Deprecated class whose toString always throws a RuntimeException instead of returning text.
 */
package org.apache.http.d;

@Deprecated
public final class a {
  @Override
  public final String toString() {
    throw new RuntimeException("Stub!");
  }
}
