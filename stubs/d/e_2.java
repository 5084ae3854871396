// Stand-in for the Kotlin stdlib's marker of a lazy value not yet computed
// (kotlin.UNINITIALIZED_VALUE).
package d;

public final class e_2 {

    public static final e_2 a = new e_2();

    private e_2() {
    }
}
