/* Stand-in for the ads library, which no registry serves: only the names and members that the app calls. */
package g1;

/** The initialisation status. */
public class b_2 {
}
