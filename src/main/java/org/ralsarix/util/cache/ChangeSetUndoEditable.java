/*
 * Wraps a list of change sets as one named step for the Swing undo framework. redo replays the
 * changes in recorded order, and undo reverts them in reverse order so the most recent change is
 * undone first. It always reports that it can undo and redo, and it never absorbs or replaces
 * other edits.
 */
package org.ralsarix.util.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class ChangeSetUndoEditable implements UndoableEdit {
    
	/**
	 * Reversed copy built on the first undo and reused afterwards, so later changes to the list
	 * are not reflected in it.
	 */
	private List<ChangeSet> changesReverse;
	
	private final String name;

	private final List<ChangeSet> changes;

    public ChangeSetUndoEditable(String name, List<ChangeSet> changes) {
        this.name = name;
		this.changes = changes;
    }
	
	public List<ChangeSet> getChanges() {
		return changes;
	}

    @Override
    public void die() {
        // no-op
    }

    @Override
    public boolean isSignificant() {
        return true;
    }

    @Override
    public String getPresentationName() {
        return name;
    }

    @Override
    public String getRedoPresentationName() {
        return name;
    }

    @Override
    public String getUndoPresentationName() {
        return name;
    }

    @Override
    public boolean replaceEdit(UndoableEdit anEdit) {
		return false;
    }

    @Override
    public boolean canUndo() {
        return true;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public void redo() throws CannotRedoException {
		for (ChangeSet change: changes) {
			change.redo();
		}
    }

    @Override
    public void undo() throws CannotUndoException {
		if (changesReverse == null) {
			changesReverse = new ArrayList<ChangeSet>(changes);
			Collections.reverse(changesReverse);
		}
		for (ChangeSet change: changesReverse) {
			change.undo();
		}
    }

    @Override
    public boolean addEdit(UndoableEdit anEdit) {
		return false;
    }

}
