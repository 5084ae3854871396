/*
 * Holds one shared JDK8PlatformImplementations instance, created when this class is first loaded.
 */
package d.j;

import kotlin.internal.PlatformImplementations;
import kotlin.internal.jdk8.JDK8PlatformImplementations;

public final class PlatformImplementationsKt {
    public static final PlatformImplementations IMPLEMENTATIONS = new JDK8PlatformImplementations();
}
