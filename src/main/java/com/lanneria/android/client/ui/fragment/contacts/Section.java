/*
 * Immutable holder of a section name and two int indexes fixed at construction; toString returns
 * the name for display.
 */
package com.lanneria.android.client.ui.fragment.contacts;

class Section
{
    public final String name;
    public final int indexInAllList;
    public final int indexInSectionList;

    Section(final String name, final int indexInAllList, final int indexInSectionList)
    {
        this.name = name;
        this.indexInAllList = indexInAllList;
        this.indexInSectionList = indexInSectionList;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
