// Stand-in for an obfuscated library type: the card view implementation interface.
package m;

public interface b_2 {
}
