// Stand-in for an obfuscated library type: the card view delegate interface.
package m;

public interface a_2 {
}
