// Stand-in for the Kotlin stdlib's platform-implementations type (kotlin.internal
// PlatformImplementations); the app only creates one.
package d.j;

public class a {
}
