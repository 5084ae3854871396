// Stand-in for the Kotlin stdlib's lazily computed value type (kotlin.Lazy).
package d;

public interface a<T> {

    T getValue();
}
