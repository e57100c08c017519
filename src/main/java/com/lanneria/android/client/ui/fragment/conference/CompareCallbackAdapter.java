/*
 * Collects item-level change callbacks from a collection diff into a log of deferred RecyclerView
 * notifications, then simplifies and performs them in one batch. The onItem* callbacks only append
 * commands. processAndDumpChangeLog first rewrites the log: adjacent remove/add pairs of the same
 * item type become in-place changes, runs of adds or removes become range commands, and any
 * removal replaces everything with a full data-set refresh. It then classifies what is left,
 * performs the commands and clears the log. Subclasses supply the adapter data and the item-type
 * test.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.support.v7.widget.RecyclerView;

import com.lanneria.android.client.util.CollectionDifference;
import com.lanneria.android.client.util.Debug;

import java.util.ArrayList;

public abstract class CompareCallbackAdapter<VH extends RecyclerView.ViewHolder, IT> extends RecyclerView.Adapter<VH> implements CollectionDifference.CompareCallback<IT> {

	/**
	 * Summary of a processed batch: NOT_CHANGED when no add, remove or refresh command remains,
	 * INSERT_AT_TOP or INSERT_AT_BOTTOM for a single add or range-add at an edge, and OTHER for
	 * everything else, including every full refresh.
	 */
	public enum ChangeType {
		NOT_CHANGED,
		INSERT_AT_TOP,
		INSERT_AT_BOTTOM,
		OTHER
	}

	public static class ChangeCharacteristics {
		private final ChangeType changeType;
		private final int count;

		public ChangeCharacteristics(ChangeType changeType) {
			this.changeType = changeType;
			// Without an explicit count the count is 0; only the two insert types are built with a
			// real count.
			this.count = 0;
		}

		public ChangeCharacteristics(ChangeType changeType, int count) {
			this.changeType = changeType;
			this.count = count;
		}

		public ChangeType getType() {
			return changeType;
		}

		public int getCount() {
			return count;
		}
	}

	/**
	 * A deferred adapter notification; position and item are kept for logging and for the pairing
	 * and classification rules in processChangeLog.
	 */
	private abstract class ChangeCommand {

		private final int position;

		private final IT item;

		protected ChangeCommand(IT item, int position) {
			this.position = position;
			this.item = item;
		}

		protected int getPosition() {
			return position;
		}

		public IT getItem() {
			return item;
		}

		abstract void perform();
	}

	private class NotifyDataSetChangedCommand extends ChangeCommand {
		protected NotifyDataSetChangedCommand() {
			// The item is null and the position is 0; only perform() matters for this command.
			super(null, 0);
		}

		@Override
		void perform() {
			Debug.log(CompareCallbackAdapter.class, "Change is too complex, dropping everything");
			notifyDataSetChanged();
		}
	}

	private class NotifyAddedCommand extends ChangeCommand {
		protected NotifyAddedCommand(IT item, int position) {
			super(item, position);
		}

		@Override
		void perform() {
			Debug.log(CompareCallbackAdapter.class, "Item added at " + getPosition() + ": " + getItem());
			notifyItemInserted(getPosition());
		}
	}

	private class NotifyChangedCommand extends ChangeCommand {

		protected NotifyChangedCommand(IT item, int position) {
			super(item, position);
		}

		@Override
		void perform() {
			Debug.log(CompareCallbackAdapter.class, "Item changed at " + getPosition() + ": " + getItem());
			notifyItemChanged(getPosition());
		}
	}

	private class NotifyRemovedCommand extends ChangeCommand {
		private NotifyRemovedCommand(IT item, int position) {
			super(item, position);
		}

		@Override
		void perform() {
			Debug.log(CompareCallbackAdapter.class, "Item deleted at " + getPosition() + ": " + getItem());
			notifyItemRemoved(getPosition());
		}
	}

	private class NotifyRangeRemovedCommand extends ChangeCommand {

		private final int amount;

		private NotifyRangeRemovedCommand(IT item, int position, int amount) {
			super(item, position);
			this.amount = amount;
		}

		@Override
		void perform() {
			Debug.log(CompareCallbackAdapter.class, "Items deleted from " + getPosition() + " to " + (getPosition() + amount));
			notifyItemRangeRemoved(getPosition(), amount);
		}
	}

	private class NotifyRangeAddedCommand extends ChangeCommand {

		private final int amount;

		private NotifyRangeAddedCommand(IT item, int position, int amount) {
			super(item, position);
			this.amount = amount;
		}

		@Override
		void perform() {
			Debug.log(CompareCallbackAdapter.class, "Items added from " + getPosition() + " to " + (getPosition() + amount));
			notifyItemRangeInserted(getPosition(), amount);
		}
	}

	/**
	 * Filled by the callbacks and emptied by dumpChangeLog. During processing, entries may be set
	 * to null, and later loops skip them.
	 */
	private ArrayList<ChangeCommand> changeLog = new ArrayList<>();

	@Override
	public void onItemAdded(IT newItem, int positionInOriginal, int positionInNew) {
		// Added items are recorded at their position in the original list, the same reference
		// frame used for removals.
		changeLog.add(new NotifyAddedCommand(newItem, positionInOriginal));
	}

	@Override
	public void onItemRemoved(IT removedItem, int positionInOriginal, int positionInNew) {
		changeLog.add(new NotifyRemovedCommand(removedItem, positionInOriginal));
	}

	@Override
	public void onItemChanged(IT changedItem, int positionInOriginal, int positionInNew) {
		changeLog.add(new NotifyChangedCommand(changedItem, positionInOriginal));
	}

	/**
	 * Processing must come before dumping, because it rewrites the log that dumpChangeLog
	 * performs. Call it once the diff has delivered all its callbacks.
	 */
	protected ChangeCharacteristics processAndDumpChangeLog() {
		ChangeCharacteristics changes = processChangeLog();
		dumpChangeLog();
		return changes;
	}

	private ChangeCharacteristics processChangeLog() {
		Debug.log(CompareCallbackAdapter.class, "Processing changeLog of " + changeLog.size() + " elements. " + (getItemCount()) + " currently in adapter.");
		//If it is just deleting-insertion of items that are of the same type - probably change
		for (int i = 0; i < changeLog.size() - 1; i++) {
			ChangeCommand a = changeLog.get(i);
			ChangeCommand b = changeLog.get(i + 1);
			// Example: [Removed(A,2), Added(B,2)] with isSameItemType(A,B) true becomes
			// [Changed(A,2), null], which later performs notifyItemChanged(2) and classifies as
			// NOT_CHANGED.
			if ((NotifyRemovedCommand.class.isInstance(a) && NotifyAddedCommand.class.isInstance(b))
				|| NotifyAddedCommand.class.isInstance(a) && NotifyRemovedCommand.class.isInstance(b)) {
				IT aItem = a.getItem();
				IT bItem = b.getItem();

				if (isSameItemType(aItem, bItem)) {
					//Replace with changed command
					changeLog.set(i, new NotifyChangedCommand(aItem, a.getPosition()));
					changeLog.set(i + 1, null);
					// Skipping the consumed neighbour keeps the null slot from being paired again.
					i++;
				}
			}
		}

		//Merge runs of single additions and removals into range commands
		for (int i = 0; i < changeLog.size() - 1; i++) {
			ChangeCommand a = changeLog.get(i);
			if (NotifyRemovedCommand.class.isInstance(a)) {
				// The run stops at the first entry of another class or at a null, so pairs
				// collapsed in the first pass split runs.
				int[] adds = searchForShakingPattern(NotifyRemovedCommand.class, i, changeLog.size() - 1);
				if (adds[1] > 1) {
					for (int j = adds[0]; j < adds[0] + adds[1]; j++) {
						changeLog.set(j, null);
					}
					changeLog.set(i, new NotifyRangeRemovedCommand(null, adds[0], adds[1]));
					// Nulling starts at index i, so the range command written afterwards replaces
					// the run's first entry. The jump plus the loop's i++ moves past the run.
					// Example: three add entries at log indexes 0 to 2 become one range-add with
					// position 0 and amount 3.
					i = adds[0] + adds[1] - 1;
				}
			}

			if (NotifyAddedCommand.class.isInstance(a)) {
				int[] adds = searchForShakingPattern(NotifyAddedCommand.class, i, changeLog.size());
				if (adds[1] > 1) {
					for (int j = adds[0]; j < adds[0] + adds[1]; j++) {
						changeLog.set(j, null);
					}
					changeLog.set(i, new NotifyRangeAddedCommand(null, adds[0], adds[1]));
					i = adds[0] + adds[1] - 1;
				}
			}
		}

		//Any removal falls back to a full data set change
		int deleteCount = 0;
		// The count stops at two, but only whether it exceeds zero is used. A single removal
		// therefore discards the whole log, including adds and changes, in favour of one refresh.
		for (ChangeCommand command : changeLog) {
			if (NotifyRemovedCommand.class.isInstance(command)
				|| NotifyRangeRemovedCommand.class.isInstance(command)) {
				deleteCount++;

				if (deleteCount > 1) {
					break;
				}
			}
		}

		if (deleteCount > 0) {
			changeLog = new ArrayList<>();
			changeLog.add(new NotifyDataSetChangedCommand());
		}

		//Filtering unnecessary changings;
		ArrayList<ChangeCommand> filteredChangelog = new ArrayList<>(changeLog.size());
		// This filtered copy only drives classification. dumpChangeLog still performs the change
		// commands left in changeLog.
		for (ChangeCommand com : changeLog) {
			if (com != null && !NotifyChangedCommand.class.isInstance(com)) {
				filteredChangelog.add(com);
			}
		}

		ChangeCharacteristics change;
		if (filteredChangelog.isEmpty()) {
			change = new ChangeCharacteristics(ChangeType.NOT_CHANGED);
		} else if (filteredChangelog.size() == 1
			&& (NotifyRangeAddedCommand.class.isInstance(filteredChangelog.get(0)) || NotifyAddedCommand.class.isInstance(filteredChangelog.get(0)))) {
			int changesCount = NotifyRangeAddedCommand.class.isInstance(filteredChangelog.get(0)) ? ((NotifyRangeAddedCommand) filteredChangelog.get(0)).amount : 1;
			// Example: a single add at position 9 with getItemCount() returning 10 gives 9 + 1 >=
			// 9, so INSERT_AT_BOTTOM with count 1. Position 0 always wins as INSERT_AT_TOP.
			if (filteredChangelog.get(0).getPosition() <= 0) {
				change = new ChangeCharacteristics(ChangeType.INSERT_AT_TOP, changesCount);
			} else if (filteredChangelog.get(0).getPosition() + changesCount >= getItemCount() - 1) {
				change = new ChangeCharacteristics(ChangeType.INSERT_AT_BOTTOM, changesCount);
			} else {
				change = new ChangeCharacteristics(ChangeType.OTHER);
			}
		} else {
			change = new ChangeCharacteristics(ChangeType.OTHER);
		}
		return change;
	}

	private void dumpChangeLog() {
		for (ChangeCommand command : changeLog) {
			if (command != null) {
				command.perform();
			}
		}
		// Clearing here leaves the next diff starting from an empty log.
		changeLog.clear();
	}

	// Returns {start index, length} of the run of commands of the given class starting at i, scanning below limit
	private int[] searchForShakingPattern(Class<?> classToSearch, int i, int limit) {
		int amount = 1;
		int j;

		// Example: for the log [Add, Add, Remove] with i = 0 and limit 3, the result is {0, 2}.
		for (j = i + 1; j < limit && classToSearch.isInstance(changeLog.get(j)); j++) {
			amount++;
		}

		return new int[]{i, amount};
	}

	/**
	 * A true result turns an adjacent remove/add pair into an in-place change instead of a removal
	 * that would force a full refresh.
	 */
	protected abstract boolean isSameItemType(IT itemA, IT itemB);
}
