/* Stand-in for the ads library, which no registry serves: only the names and members that the app calls. */
package a1;

/** Told about a full-screen ad; e() when it was shown. */
public abstract class k_2 {

    public void e() {
    }

}
