/* Stand-in for the ads library, which no registry serves: only the names and members that the app calls. */
package a1;

/** An ad request, made by its builder a_2. */
public class f_2 {

    public static class a_2 {

        public f_2 c() {
            return new f_2();
        }

    }

}
