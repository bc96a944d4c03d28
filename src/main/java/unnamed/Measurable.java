/*
 * Declares width and height queries for things that report their size.
 */
package unnamed;

interface Measurable {
    int getWidth();

    int getHeight();
}
