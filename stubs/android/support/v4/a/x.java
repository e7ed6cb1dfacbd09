package android.support.v4.a;

/**
 * Stand-in for the empty marker interface that org.apache.http.b.a_2 extends.
 */
public interface x
{
}
