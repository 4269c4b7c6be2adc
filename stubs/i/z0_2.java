// Stand-in for an obfuscated library type: a view that offers a hint text.
package i;

public interface z0_2 {
    CharSequence a();
}
