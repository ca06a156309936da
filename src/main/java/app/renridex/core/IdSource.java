/*
 * Supplies string identifiers built from a prefix and a time value; implementations decide the
 * format.
 */
package app.renridex.core;

public interface IdSource {
    String next(String prefix, long time);
}
