// Stands in for android-gif-drawable's obfuscated GIF drawable class, which the GIF grid cell
// only keeps a field of.
package pl.droidsonroids.gif;

public class a_2 {
}
