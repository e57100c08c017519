/*
 * Holds the whiteboard's books, sorted by index, and applies live Comet events to them. An
 * addBookEvent that names an existing book renames it. Any other addBookEvent inserts a
 * placeholder book and returns NEED_RELOAD at once, so the caller has to refetch. saveChangeEvent
 * messages go to the matching book's page. updateBook swaps in a freshly loaded book that has the
 * same index. Each change to the list re-sorts it.
 */
package com.lanneria.android.client.model.whiteboard;

import android.support.annotation.Nullable;

import com.lanneria.android.client.service.Comet;
import com.lanneria.android.client.soap.whiteboard.dto.WbBookDTO;
import com.lanneria.android.client.soap.whiteboard.dto.WhiteboardDTO;
import com.lanneria.android.client.util.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Whiteboard {

	public static final int FIRST_BOOK_INDEX = 1;


	public enum CometUpdateResult {
		NONE,
		CONSUMED,
		NEED_RELOAD
	}

	private final List<WhiteboardBook> books;

	public Whiteboard(WhiteboardDTO serviceModel) {
		books = new ArrayList<>(serviceModel.mBookDTO.size());

		for (WbBookDTO book : serviceModel.mBookDTO) {
			books.add(new WhiteboardBook(book));
		}

		Collections.sort(books);
	}

	@Nullable
	public WhiteboardPage getPage(int bookIndex) {
		// Each book carries a single page, so this returns that page for the first book with a
		// matching index.
		WhiteboardPage res = null;

		for (WhiteboardBook book : books) {
			if (book.getIndex() == bookIndex) {
				res = book.getPage();
				break;
			}
		}

		return res;
	}

	@Nullable
	public WhiteboardBook getBook(int bookIndex) {
		WhiteboardBook res = null;

		for (WhiteboardBook book : books) {
			if (book.getIndex() == bookIndex) {
				res = book;
				break;
			}
		}

		return res;
	}

	public boolean hasBook(int bookIndex) {
		boolean res = false;

		for (WhiteboardBook book : books) {
			if (book.getIndex() == bookIndex) {
				res = true;
				break;
			}
		}

		return res;
	}

	public boolean hasPage(int bookIndex, int pageIndex) {
		boolean res = false;

		for (WhiteboardBook book : books) {
			if (book.getIndex() == bookIndex &&
					book.getPage().getIndex() == pageIndex) {
				res = true;
				break;
			}
		}

		return res;
	}

	public int getBooksCount() {
		return books.size();
	}

	public List<WhiteboardBook> getBooks() {
		// Callers get a read-only view; changes go through updateFromComet and updateBook.
		return Collections.unmodifiableList(books);
	}

	public CometUpdateResult updateFromComet(Comet comet) {
		boolean updated = false;

		for (Comet.Message msg : comet.getMessages()) {
			if ("addBookEvent".equals(msg.getName())) {
				int bookIndex = Integer.parseInt(msg.getPayload().node("bookIndex").value());
				String name = msg.getPayload().node("bookName").exists()
						? msg.getPayload().node("bookName").value() : null;

				// Present book.
				if (name != null && getBook(bookIndex) != null) {
					getBook(bookIndex).setName(name);
					updated = true;
				}
				// New book was added. Need to reload whiteboard.
				else {
					books.add(new WhiteboardBook(bookIndex));
					Debug.log(Whiteboard.class, "Book added");
					Collections.sort(books);
					// Returns at once, so any messages after this one in the batch are not
					// processed.
					return CometUpdateResult.NEED_RELOAD;
				}
			} else if ("saveChangeEvent".equals(msg.getName())) {
				try {
					// A non-numeric index skips only this message.
					int bookIndex = Integer.parseInt(msg.getPayload().node("bookIndex").value());
					WhiteboardPage page = getPage(bookIndex);
					if (page != null) {
						page.updateByCometMessage(msg.getPayload());
						updated = true;
					}
				} catch (NumberFormatException exc) {
					// ignoring
				}
			}
		}

		// NONE means no message changed anything, for example an empty batch or saveChangeEvents
		// for books that are absent.
		return updated ? CometUpdateResult.CONSUMED : CometUpdateResult.NONE;
	}

	public void updateBook(WhiteboardBook book) {
		WhiteboardBook presentBook = getBook(book.getIndex());
		// A book whose index is not present is ignored, not added.
		if (presentBook != null) {
			books.remove(presentBook);
			books.add(book);
			Collections.sort(books);
		}
	}
}
