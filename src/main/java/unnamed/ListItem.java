/*
 * Holds an index, starting at -1, plus a title and text.
 */
package unnamed;

final class ListItem {
    int index = -1;
    String title;
    String text;

    ListItem(Holder owner) {}
}
