// Stand-in for the Kotlin stdlib's platform implementations for newer JDKs (kotlin.internal.jdk8
// JDK8PlatformImplementations); the app only creates one.
package d.j.d;

public class a extends d.j.a {
}
