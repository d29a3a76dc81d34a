// Stand-in for Fast Android Networking (not served here): ResponseType. The app asks only for
// JSON objects.
package d.c.a;

public enum j_2 {
    JSON_OBJECT
}
