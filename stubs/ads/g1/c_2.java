/* Stand-in for the ads library, which no registry serves: only the names and members that the app calls. */
package g1;

/** Told when initialisation is complete. */
public interface c_2 {

    void a(b_2 initializationStatus);

}
