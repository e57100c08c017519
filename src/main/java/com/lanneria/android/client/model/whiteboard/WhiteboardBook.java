/*
 * Describes one whiteboard book: its index, its name, its page count and the single page it
 * currently holds. Books order by ascending index. A book built from a bare index is a placeholder
 * with an empty page, a null name and a page count of 0, and Whiteboard inserts one when a Comet
 * event announces an unknown book.
 */
package com.lanneria.android.client.model.whiteboard;

import android.support.annotation.NonNull;

import com.lanneria.android.client.soap.whiteboard.dto.WbBookDTO;

public class WhiteboardBook implements Comparable<WhiteboardBook> {

	public static final int FIRST_PAGE_INDEX = 1;

	private final int mIndex;
	private String mName;
	private int mPageCount;
	private final WhiteboardPage mPage;

	public WhiteboardBook(@NonNull WbBookDTO serviceModel) {
		mIndex = serviceModel.mIndex;
		mPage = new WhiteboardPage(serviceModel.mPage);
		mName = serviceModel.mName;
		mPageCount = serviceModel.mPageCount;
	}

	public WhiteboardBook(int index) {
		mIndex = index;
		mPage = new WhiteboardPage();
	}


	public int getIndex() {
		return mIndex;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Package-private, so only Whiteboard's Comet handling renames books.
	 */
	void setName(String name) {
		mName = name;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public WhiteboardPage getPage() {
		return mPage;
	}

	@Override
	public int compareTo(@NonNull WhiteboardBook another) {
		// Sorts by ascending index through subtraction: index 2 against 5 gives -3.
		return this.mIndex - another.mIndex;
	}
}
