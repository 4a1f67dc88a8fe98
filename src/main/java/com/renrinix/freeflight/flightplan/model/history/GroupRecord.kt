package com.renrinix.freeflight.flightplan.model.history

/**
 * An undo history: the records in the order they were made, and how many of them are applied.
 * Undo and redo go one step at a time; a new record drops the steps that were undone. As a record
 * itself, a group undoes and redoes all its applied steps at once.
 */
class GroupRecord : IRecordable {

    private val records = mutableListOf<IRecordable>()

    /** Number of records applied: records before it can be undone, from it on redone. */
    private var position = 0

    fun addRecord(record: IRecordable) {
        // A group with nothing to undo is no step of its own.
        if (record is GroupRecord && !record.canUndo()) return
        while (records.size > position) {
            records.removeAt(records.size - 1)
        }
        records.add(record)
        position = records.size
    }

    /** Drops every record, as for a new plan. */
    fun clear() {
        records.clear()
        position = 0
    }

    fun canUndo(): Boolean = position > 0

    fun canRedo(): Boolean = position < records.size

    /**
     * @return whether a step is left to undo
     */
    fun undoOneStep(): Boolean {
        if (canUndo()) {
            position--
            records[position].undo()
        }
        return canUndo()
    }

    /**
     * @return whether a step is left to redo
     */
    fun redoOneStep(): Boolean {
        if (canRedo()) {
            records[position].redo()
            position++
        }
        return canRedo()
    }

    override fun undo() {
        while (canUndo()) {
            undoOneStep()
        }
    }

    override fun redo() {
        while (canRedo()) {
            redoOneStep()
        }
    }

    @Throws(UnsupportedOperationException::class)
    override fun merge(other: IRecordable): IRecordable? {
        throw UnsupportedOperationException()
    }
}
