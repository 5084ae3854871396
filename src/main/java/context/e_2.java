package context;

public interface e_2 extends f.a {
    /**
     * a_4 is always 0.
     */
    int a_4 = begin$a_4();

    static int begin$a_4() {
        return 0;
    }

    final class a implements f.b_2<e_2> {
        /**
         * A single shared key instance; g looks elements up by this exact object.
         */
        public static final e_2.a d = new e_2.a();
    }
}
