// Stand-in for Fast Android Networking (not served here): Priority. Kept on the request only.
package d.c.a;

public enum i_2 {
    MEDIUM
}
