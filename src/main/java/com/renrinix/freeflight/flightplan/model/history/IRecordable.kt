/*
 * Contract for undoable history entries that may combine with later ones.
 */
package com.renrinix.freeflight.flightplan.model.history

interface IRecordable {
    fun undo()
    fun redo()

    @Throws(UnsupportedOperationException::class)
    fun merge(other: IRecordable): IRecordable?
}
