/*
 * Holds a one-entry int array with an attribute id, shared as a public constant.
 */
package news.readerapp;

public final class AttributeIds {
    public static final int[] attributeIds = {2130969371};
}
