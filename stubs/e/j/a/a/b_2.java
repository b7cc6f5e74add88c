// Stand-in for a class of the guide-overlay library that the app only names as a field type.
package e.j.a.a;

public class b_2 {
}
