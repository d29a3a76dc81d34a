/*
 * Stores the simple name of the runtime class, so a subclass reports its own name.
 */
package app.helpers;

public class NamedBase {
    public final String simpleName;

    public NamedBase(){
        simpleName = this.getClass().getSimpleName();
    }
}
