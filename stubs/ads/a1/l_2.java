/* Stand-in for the ads library, which no registry serves: only the names and members that the app calls. */
package a1;

/** Why an ad failed to load. */
public class l_2 {
}
